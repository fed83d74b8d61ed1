/*
 * Provides a combo editor for a property that references one individual out of a range. Item 0 of
 * the combo is the empty string, and items 1 to n are labels for the range individuals in sorted
 * order. rangeCRSearches holds the same individuals in the same order, so combo index k maps to
 * list index k-1. Choosing an item commits the edit at once and notifies the model. getValueLine
 * looks up the referenced individual and renders its label.
 */
package de.nordavan.creditor.util.typeRows;

import de.nordavan.creditor.MainController;
import de.nordavan.creditor.MainModel;
import de.nordavan.creditor.util.CRSearchTree;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.Helper;
import de.nordavan.model.componentrepository.CRBrowse;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.CRSearchProperty;
import de.nordavan.model.componentrepository.SingleEnumStringReferenceProperty;
import de.nordavan.util.CollTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

public class SingleEnumStringReferenceRow extends TypeRow<SingleEnumStringReferenceProperty> {

	protected SingleEnumStringReferenceRow(MainModel model, CRSearch source, SingleEnumStringReferenceProperty attribute, MainController.Mode mode, DialogFactory df) {
		super(model, source, attribute, mode, df);
	}

	
	
	@Override
	public Control createEditorControl(Table attributesTable, int selectedIndex) {
		final Combo editor = new Combo(attributesTable, SWT.DROP_DOWN | SWT.READ_ONLY);
			editor.add(emptyString);
			// select the empty string by default
			editor.select(0);
			
		// Holds the combo index of the next added item; it starts at 1 because the empty entry
		// sits at index 0.
		int i = 1;
		final Collection<String> range = model.getReferencePropertyRange(getAttribute());
		
		final List<CRSearch> rangeCRSearches = new ArrayList<>();
		
		// With a null range the combo holds only the empty entry.
		if (range != null) {
			rangeCRSearches.addAll(CollTools.map(range, new CollTools.Function<String, CRSearch>() {
				@Override
				public CRSearch apply(String id) {
					return model.getIndividual(id);
				}
			}));
			
			if (rangeCRSearches.size() > 0) {
				// The holder and owner are taken from the first element and then used to sort and
				// label every element.
				final CRSearchProperty prop = model.getHolder(rangeCRSearches.get(0));
				final CRSearch parent = model.getOwner(prop);
				// The list is sorted before the items are added, so combo order and list order
				// match, which the index mapping in the selection listener relies on.
				Collections.sort(rangeCRSearches, new CRSearchTree.CRSearchComparator(parent, prop, mode, df));
				
				for (final CRSearch crSearch: rangeCRSearches) {
					final CRSearchTree.LabelInfo info = CRSearchTree.getLabel(prop, crSearch, mode, df);
					editor.add(info.label); 
					
					// An item is preselected only if it is a CRBrowse whose ID equals the
					// referenced URI; otherwise the empty entry stays selected.
					if (getAttribute().hasInitializedValue() && crSearch instanceof CRBrowse && getAttribute().getReferencedIndividualURI().equals(((CRBrowse) crSearch).getIndividualID()))
						editor.select(i);
					i++;
				}
			}
		}

		editor.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (editor.getSelectionIndex() == 0) {
					// empty string selected, clear the attribute
					localAttribute.reset();
				} else {
					// another value selected, set it [-1 because of empty string]
					final int selectedIndex = editor.getSelectionIndex() - 1;
					// For example, selecting combo index 3 picks rangeCRSearches.get(2).
					localAttribute.setReferencedIndividualURI(((CRBrowse) rangeCRSearches.get(selectedIndex)).getIndividualID());
				}
				
				// commit editing, a value was chosen
				commitEdit();
				
				// The model is notified after commitEdit, with the updated localAttribute.
				model.notifyAttributeValueChanged(localAttribute);
			}
		});

		focusRelatedSettings(editor);
		
		return editor;
	}
	
	
	@Override
	public String getValueLine(int selectionMode) {
		// When no reference is set, the row shows "..." instead of a label.
		if (!getAttribute().hasInitializedValue()) { 
			return "..."; //$NON-NLS-1$
		}
		
		CRSearch crSearch = model.getIndividual(getAttribute().getReferencedIndividualURI());
		final CRSearchProperty prop = model.getHolder(crSearch);
		CRSearchTree.LabelInfo info = CRSearchTree.getLabel(prop, crSearch, mode, df);
		
		return info.label;
	}
	
	
	
    @Override
    public Image getValueIcon(int selectionIndex) {
        if (getAttribute().isReadOnly())
        	return Helper.getImage("/icons/read_only.png");
        
        return Helper.getImage("/icons/edit.png");
    }
}
