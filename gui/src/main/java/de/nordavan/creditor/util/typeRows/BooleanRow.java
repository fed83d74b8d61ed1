/*
 * Presents a boolean attribute as a three-entry read-only drop-down inside the attributes table
 * and writes each choice straight back to the local attribute. The combo index is the encoding: 0
 * resets the value, 1 is false and 2 is true. The initial selection mirrors what getAttribute()
 * reports. Every selection is committed and then reported to the model. Search supports equality
 * only, and values not shown from localAttribute get their own mixed color.
 */
package de.nordavan.creditor.util.typeRows;

import de.nordavan.creditor.MainController;
import de.nordavan.creditor.MainModel;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.Helper;
import de.nordavan.model.componentrepository.BooleanProperty;
import de.nordavan.model.componentrepository.CRSearch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * This represents an attribute value dealing with values of boolean.
 * 
 *
 */
public class BooleanRow extends TypeRow<BooleanProperty> {
	/**
	 * Mixed from blue and white with the weights 1 and 1; it is computed once and shared by every
	 * boolean row.
	 */
	private static final Color COLOR_INHERITED = Helper.mixColors(Helper.COLOR_BLUE, Helper.COLOR_WHITE, 1, 1);

	/**
	 * @param model
	 * @param localAttribute
	 * @param mode
	 * @param df
	 */
	protected BooleanRow(MainModel model, CRSearch owner, BooleanProperty localAttribute, MainController.Mode mode,
			DialogFactory df) {
		super(model, owner, localAttribute, mode, df);
	}

	@Override
	public Control createEditorControl(Table attributesTable, int index) {
		final Combo editor = new Combo(attributesTable, SWT.DROP_DOWN | SWT.READ_ONLY);

		// Both flags are read once, when the combo is built, and captured by the listener. A later
		// change to the attribute does not alter the reset label or the reset behavior of this
		// combo.
		final boolean wasInitialized = getAttribute().hasInitializedValue();
		final boolean wasInherited = getAttribute().isInherited();

		// entry 0 is reserved for resetting / deleting the value
		if (wasInherited)
			editor.add(df.get("attr_resetInherited"));
		else
			editor.add(df.get("attr_EmptyValueOrUseInherited"));
		// entry 1 is 'false'
		editor.add(String.valueOf(false));
		// entry 2 is 'true'
		editor.add(String.valueOf(true));
		// Example: an initialized value of true selects index 2 and false selects index 1. An
		// attribute without an initialized value shows entry 0.
		if (wasInitialized)
			editor.select(getAttribute().getValue() ? 2 : 1); // select true or
																// false
		else
			editor.select(0); // reset
		editor.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int selectedIndex = editor.getSelectionIndex();
				if (selectedIndex == 0) {
					// reset option
					BooleanRow.this.localAttribute.reset();
					// The flag passed on reset is true exactly when the attribute was inherited at
					// the time the editor opened.
					if (wasInherited)
						setPreferLocalOverInherited(true);
					else
						setPreferLocalOverInherited(false);
				} else {
					// value true or false, index 2 corresponds to 'true'
					BooleanRow.this.localAttribute.setValue(selectedIndex == 2);
				}
				// Reached for every choice, including the reset entry, so a reset is committed and
				// notified like a real value.
				commitEdit();
				model.notifyAttributeValueChanged(localAttribute);
			}
		});
		focusRelatedSettings(editor);
		return editor;
	}

	@Override
	public String[] getSearchOptions() {
		// The single label sits at index 0, which is the only index getCurrentSearchOption
		// returns, so both must stay in step.
		return new String[] { df.get("num_eq") }; // only equality comparison
	}

	@Override
	public int getCurrentSearchOption() {
		return 0; // only equality option available
	}

	@Override
	public Image getValueIcon(int index) {
		if (getAttribute().isReadOnly()) {
			return Helper.getImage("/icons/read_only.png");
		} else {
			return Helper.getImage("/icons/edit.png");
		}
	}

	@Override
	public Color getValueColor(int index) {
		// This is an identity check: the base color is used only when the displayed attribute is
		// the very same object as localAttribute.
		if (getAttribute() == localAttribute)
			return super.getValueColor(index);
		else
			// getAttribute() == inheritedAttribute
			return COLOR_INHERITED;
	}

}
