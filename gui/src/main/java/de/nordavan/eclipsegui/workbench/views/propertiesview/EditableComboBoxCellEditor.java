package de.nordavan.eclipsegui.workbench.views.propertiesview;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A cell editor with a combo box whose text may be typed freely or picked from the given items.
 * Unlike the ComboBoxCellEditor of JFace, its value is the text itself (a String), not the index
 * of an item, so a value that is not among the items can be entered.
 */
public class EditableComboBoxCellEditor extends CellEditor {

	/**
	 * The items offered in the drop-down list.
	 */
	private String[] items;

	/**
	 * The combo box control; created by createControl.
	 */
	private CCombo comboBox;

	/**
	 * Creates an editable combo box cell editor offering the given items.
	 * 
	 * @param parent
	 *            The parent control.
	 * @param items
	 *            The items offered; the value may also be any other text.
	 */
	public EditableComboBoxCellEditor(Composite parent, String[] items) {
		super(parent, SWT.NONE);
		setItems(items);
	}

	/**
	 * Sets the items offered in the drop-down list.
	 * 
	 * @param items
	 *            The items offered.
	 */
	public void setItems(String[] items) {
		this.items = items;
		if (comboBox != null && items != null) {
			comboBox.setItems(items);
		}
	}

	@Override
	protected Control createControl(Composite parent) {
		comboBox = new CCombo(parent, getStyle());
		comboBox.setFont(parent.getFont());
		if (items != null) {
			comboBox.setItems(items);
		}

		comboBox.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				keyReleaseOccured(e);
			}
		});

		comboBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				// Enter in the text applies the typed value.
				applyEditorValueAndDeactivate();
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Picking an item from the list applies it.
				applyEditorValueAndDeactivate();
			}
		});

		comboBox.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				EditableComboBoxCellEditor.this.focusLost();
			}
		});

		return comboBox;
	}

	/**
	 * @return The text of the combo box, a String.
	 */
	@Override
	protected Object doGetValue() {
		return comboBox.getText();
	}

	@Override
	protected void doSetFocus() {
		comboBox.setFocus();
	}

	/**
	 * @param value
	 *            The text to show; null shows the empty text.
	 */
	@Override
	protected void doSetValue(Object value) {
		comboBox.setText(value == null ? "" : value.toString());
	}

	/**
	 * Applies the current text as the new value and closes the editor.
	 */
	private void applyEditorValueAndDeactivate() {
		markDirty();
		fireApplyEditorValue();
		deactivate();
	}

	@Override
	protected void focusLost() {
		if (isActivated()) {
			applyEditorValueAndDeactivate();
		}
	}

	@Override
	protected void keyReleaseOccured(KeyEvent keyEvent) {
		if (keyEvent.character == '\u001b') {
			// Escape leaves the value as it was.
			fireCancelEditor();
		} else if (keyEvent.character == '\t') {
			applyEditorValueAndDeactivate();
		}
	}
}
