/*
 * Provides a combo editor for a string that must be one of the attribute's allowed values. Item 0
 * is the empty string, followed by the allowed values in sorted order, and the current value is
 * preselected when it matches one of them. A selection takes the item text directly as the new
 * value, or resets the attribute for item 0. It then commits the edit and notifies the model.
 */
package de.nordavan.creditor.util.typeRows;

import de.nordavan.creditor.MainController;
import de.nordavan.creditor.MainModel;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.Helper;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.SingleEnumStringProperty;
import de.nordavan.util.CollTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * This row handles a single string, which can only be one object out of a
 * range.
 */
public class SingleEnumStringRow extends TypeRow<SingleEnumStringProperty> {


	protected SingleEnumStringRow(MainModel model, CRSearch source, SingleEnumStringProperty attribute, MainController.Mode mode, DialogFactory df) {
		super(model, source, attribute, mode, df);
	}


	
	@Override
	public Control createEditorControl(final Table attributesTable, int selectionIndex) {
		final Combo editor = new Combo(attributesTable, SWT.DROP_DOWN | SWT.READ_ONLY);

		editor.add(emptyString);
		// select the empty string by default
		editor.select(0);

		// Holds the combo index of the next value; it starts at 1 because of the empty entry.
		int i = 1;

		// The values are sorted so the combo order does not depend on the order getAllowedValues
		// returns.
		for (final String value : CollTools.sorted(getAttribute().getAllowedValues())) {
			editor.add(value);
			// If the stored value is not among the allowed values, the empty entry stays selected.
			if (getAttribute().hasInitializedValue() && getAttribute().getValue().equals(value)) {
				editor.select(i);
			}

			i++;
		}

		editor.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Index 0 is the empty entry, so the attribute is reset instead of being set to an
				// empty string.
				if (editor.getSelectionIndex() == 0) {
					// empty string selected, clear the attribute
					localAttribute.reset();
				} else {
					// another value selected, set it
					localAttribute.setValue(editor.getItem(editor.getSelectionIndex()));
				}
				
				// commit editing, a value was chosen
				commitEdit();
				
				model.notifyAttributeValueChanged(localAttribute);
			}
		});

		focusRelatedSettings(editor);
		
		return editor;
	}

	@Override
	public Image getValueIcon(int selectionIndex) {
        if (getAttribute().isReadOnly())
        	return Helper.getImage("/icons/read_only.png");
        
        return Helper.getImage("/icons/edit.png");
	}
}
