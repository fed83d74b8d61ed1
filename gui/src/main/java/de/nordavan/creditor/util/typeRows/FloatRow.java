/*
 * Edits a float attribute through an in-table text field and offers less-or-equal, equal and
 * greater-or-equal search modes. createEditorControl stores the field that applyEditorValue later
 * reads, so it must run first. Enter commits and Escape cancels. Applying empty text resets the
 * attribute, unparsable text leaves the old value, and the model is notified in every case.
 */
package de.nordavan.creditor.util.typeRows;

import de.nordavan.creditor.MainController;
import de.nordavan.creditor.MainModel;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.Helper;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.FloatProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * This represents an attribute value dealing with values of float.
 * 
 *
 */
public class FloatRow extends TypeRow<FloatProperty> {

	/**
	 * @param model
	 * @param localAttribute
	 * @param mode
	 * @param df
	 */
	protected FloatRow(MainModel model, CRSearch owner, FloatProperty localAttribute, MainController.Mode mode,
			DialogFactory df) {
		super(model, owner, localAttribute, mode, df);
	}

	/**
	 * Holds the most recently created field; it stays null until createEditorControl runs.
	 */
	private Text editor = null;

	@Override
	public void applyEditorValue(int index) {
		// Empty text is how the user clears the value, so it resets instead of going to the
		// parser.
		if (editor.getText().isEmpty()) {
			localAttribute.reset();
		} else {
			try {
				// Example: "2.5" stores 2.5f, while "abc" throws NumberFormatException, which is
				// caught, so the stored value stays as before.
				localAttribute.setValue(Float.parseFloat(editor.getText()));
			} catch (NumberFormatException e) {
				// silent ignore
			}
		}
		// Reached on all paths, including a failed parse, so listeners are told even when nothing
		// changed.
		model.notifyAttributeValueChanged(localAttribute);
	}

	@Override
	public Control createEditorControl(Table attributesTable, int index) {
		editor = new Text(attributesTable, SWT.NONE);
		// For an uninitialized attribute the field starts empty, so applying it untouched resets
		// the attribute.
		if (getAttribute().hasInitializedValue())
			editor.setText(String.valueOf(getAttribute().getValue()));
		editor.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.character) {
				case SWT.CR:
					commitEdit();
					break;
				case SWT.ESC:
					cancelEdit();
					break;
				}
			}
		});
		// With the text selected, the first keystroke replaces the shown value.
		editor.selectAll();
		this.focusRelatedSettings(editor);
		return editor;
	}

	@Override
	public String[] getSearchOptions() {
		// Index 0 is less-or-equal, 1 is equal and 2 is greater-or-equal; the getter and setter
		// below use the same indices.
		return new String[] { df.get("num_leq"), df.get("num_eq"), df.get("num_geq") };
	}

	@Override
	public int getCurrentSearchOption() {
		if (getAttribute().isLessOrEqualProperty())
			return 0;
		if (getAttribute().isEqualProperty())
			return 1;
		// Any attribute that is neither less-or-equal nor equal reports index 2.
		return 2;
	}

	@Override
	public void setCurrentSearchOption(int option) {
		// Any value other than 0 or 1, including negative or out-of-range ones, selects
		// greater-or-equal.
		if (option == 0)
			localAttribute.setLessOrEqualProperty();
		else if (option == 1)
			localAttribute.setEqualProperty();
		else
			localAttribute.setGreaterOrEqualProperty();
	}

	@Override
	public Image getValueIcon(int index) {
		if (getAttribute().isReadOnly()) {
			return Helper.getImage("/icons/read_only.png");
		} else {
			return Helper.getImage("/icons/edit.png");
		}
	}

}
