/*
 * Edits a property that holds a set of references to individuals, with one table row per reference
 * plus an optional trailing add row. Rows are ordered by sorting the referenced individuals with
 * CRSearchTree.CRSearchComparator, so a row index means a position in that sorted list;
 * getReferencedIndividual rebuilds that order for getValueLine, removeValue and the editor. The
 * editor combo offers an empty entry and the range members not yet referenced elsewhere. Its
 * listener writes the changed URI set back to the property, commits the edit and notifies the
 * model.
 */
package de.nordavan.creditor.util.typeRows;

import de.nordavan.creditor.MainController.Mode;
import de.nordavan.creditor.MainModel;
import de.nordavan.creditor.util.CRSearchTree;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.Helper;
import de.nordavan.model.componentrepository.CRBrowse;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.CRSearchProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringReferenceProperty;
import de.nordavan.util.CollTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

public class MultipleEnumStringReferenceRow extends TypeRow<MultipleEnumStringReferenceProperty> {
	
	protected MultipleEnumStringReferenceRow(final MainModel model, final CRSearch owner, final MultipleEnumStringReferenceProperty localAttribute, Mode mode, DialogFactory df) {
		super(model, owner, localAttribute, mode, df);
	}

	/**
	 * Rebuilds the sorted list from the referenced URIs and returns the entry at index. It returns
	 * null for the add row (index equal to the reference count) or when no value is set. The
	 * comparator context comes from the holder and owner of the first referenced individual, so
	 * all references are ordered as children of that one property. The cast assumes each
	 * referenced individual is a CRBrowse.
	 */
	private CRBrowse getReferencedIndividual(int index) {
		if(getAttribute().hasInitializedValue() && index != getAttribute().getReferencedIndividualURIs().size()) {
			List<CRSearch> rangeCRSearches = CollTools.map(this.getAttribute().getReferencedIndividualURIs(), new CollTools.Function<String, CRSearch>() {
				public CRSearch apply(String id) {
					return model.getIndividual(id);
				}
			});
			CRSearchProperty prop = model.getHolder(model.getIndividual(this.getAttribute().getReferencedIndividualURIs().iterator().next()));
			CRSearch parent = model.getOwner(prop);
			Collections.sort(rangeCRSearches, new CRSearchTree.CRSearchComparator(parent,prop,mode, df));
			return (CRBrowse) rangeCRSearches.get(index);
		}
		return null;
	}
	
	@Override
	public Control createEditorControl(Table attributesTable, int index) {
		Combo editor = new Combo(attributesTable, SWT.DROP_DOWN | SWT.READ_ONLY);
		//def label
		final CRBrowse curRef = getReferencedIndividual(index);
		// Item 0 is the empty entry and is selected by default; choosing it removes the row's
		// reference. Range items therefore start at combo index 1, which is why i starts there and
		// the listener subtracts one.
		editor.add(this.emptyString);
		editor.select(0);
		//other labels
		int i = 1;
		// Keeps a range id unless another row already references it. With references {a, b},
		// editing the row of a offers a and every unreferenced id, but not b, so the current
		// reference can still be re-selected.
		Collection<String> rangeIds = CollTools.filter(this.model.getReferencePropertyRange(localAttribute), new CollTools.Predicate<String>() {
			public boolean test(String id) {
				if(curRef == null || ! curRef.getIndividualID().equals(id)) {
					if(getAttribute().hasInitializedValue() && getAttribute().getReferencedIndividualURIs().contains(id)) {
						return false;
					}
				}
				return true;
			}			
		});
		final List<CRSearch> rangeCRSearches = new ArrayList<CRSearch>();
		if(rangeIds != null) {
			rangeCRSearches.addAll(CollTools.map(rangeIds, new CollTools.Function<String, CRSearch>() {
				public CRSearch apply(String id) {
					return model.getIndividual(id);
				}
			}));
			if(rangeCRSearches.size() > 0) {
				CRSearchProperty prop = model.getHolder(rangeCRSearches.get(0));
				CRSearch parent = model.getOwner(prop);
				Collections.sort(rangeCRSearches, new CRSearchTree.CRSearchComparator(parent,prop,mode, df));
				for (CRSearch crSearch : rangeCRSearches) {
					CRSearchTree.LabelInfo info = CRSearchTree.getLabel(prop, crSearch, mode, df);
					editor.add(info.label);
					// Selects the row's current reference; i is the combo index, one ahead of the
					// list position.
					if(curRef == crSearch) editor.select(i);
					i++;
				}
			}
		}
		//add listener
		editor.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Starts from an empty set when the property has no value yet, otherwise from the
				// property's current URIs.
				Set<String> values = !localAttribute.hasInitializedValue() ? new HashSet<String>() : localAttribute.getReferencedIndividualURIs();
					// Replacing means dropping the row's old reference and adding the chosen one;
					// combo index k maps to rangeCRSearches[k-1] because of the empty item 0.
					if(curRef != null) {
						values.remove(curRef.getIndividualID());
					}
					if(editor.getSelectionIndex() > 0) {
						values.add(((CRBrowse) rangeCRSearches.get(editor.getSelectionIndex()-1)).getIndividualID());						
					}
					// An empty set resets the property instead of storing it, so choosing the
					// empty entry on the only row leaves the property uninitialized.
					if(values.isEmpty()) {
						localAttribute.reset();
					} else {
						localAttribute.setReferencedIndividualURIs(values);
					}
					commitEdit();
					model.notifyAttributeValueChanged(localAttribute);
			}
		});
		focusRelatedSettings(editor);
		//return
		return editor;
	}
	
	@Override
	public int getValueRowCount(Mode mode) {
		// One extra add row is shown except in BROWSE mode or when editing a read-only attribute,
		// and it is dropped once every range member is referenced. Example: 2 references from a
		// range of 5 in EDIT mode give 3 rows, while 5 of 5 give 5. With no value set there is one
		// row.
		int add = ((mode == Mode.EDIT && getAttribute().isReadOnly()) || mode == Mode.BROWSE) ? 0 : 1;
		if(add == 1 && getAttribute().hasInitializedValue() && getAttribute().getReferencedIndividualURIs().size() == this.model.getReferencePropertyRange(localAttribute).size()) add=0;
		return getAttribute().hasInitializedValue() ? getAttribute().getReferencedIndividualURIs().size()+add : 1;
	}
	
	@Override
	public String getValueLine(int index) {
		if(this.getAttribute().hasInitializedValue() && index != getAttribute().getReferencedIndividualURIs().size()) {
			CRSearch crSearch = getReferencedIndividual(index);
			CRSearchProperty prop = model.getHolder(crSearch);
			CRSearchTree.LabelInfo info = CRSearchTree.getLabel(prop, crSearch, mode, df);
			return info.label;
		}
		// The add row and an unset property show an ellipsis placeholder.
		return "...";
	}
	
	@Override
	public void removeValue(int index) {
		if(!localAttribute.hasInitializedValue()) return;
		Set<String> values = localAttribute.getReferencedIndividualURIs();
		if(index >= values.size()) return;
		// Resolves the row to its URI through the same sorted order the rows were labelled with;
		// unlike the editor listener, this path does not call commitEdit.
		values.remove(getReferencedIndividual(index).getIndividualID());
		if(values.isEmpty()) localAttribute.reset();
		this.model.notifyAttributeValueChanged(localAttribute);
	}
	
	@Override
	public Image getValueIcon(int index) {
		if(getAttribute().isReadOnly())
			return Helper.getImage("/icons/read_only.png");
		// The add icon marks the trailing row; with no value set, the single row gets the edit
		// icon instead.
		if(getAttribute().hasInitializedValue() && index >= getAttribute().getReferencedIndividualURIs().size())
			return Helper.getImage("/icons/add_2.png");
		else
			return Helper.getImage("/icons/edit.png");
	}
	
}
