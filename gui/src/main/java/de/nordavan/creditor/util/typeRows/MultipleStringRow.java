/*
 * Edits a property holding any number of free-text strings, with one table row per value in sorted
 * order plus an optional add row. createEditorControl opens a text field and stores it in the
 * editor field, and applyEditorValue later reads it, so it depends on that earlier call for the
 * same row. Enter commits and Escape cancels through the inherited commitEdit and cancelEdit.
 */
package de.nordavan.creditor.util.typeRows;

import de.nordavan.creditor.MainController.Mode;
import de.nordavan.creditor.MainModel;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.Helper;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.MultipleStringProperty;
import de.nordavan.util.CollTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class MultipleStringRow extends TypeRow<MultipleStringProperty> {

	protected MultipleStringRow(final MainModel model, final CRSearch owner, final MultipleStringProperty localAttribute, Mode mode, DialogFactory df) {
		super(model, owner, localAttribute, mode, df);
	}

	/**
	 * Set by createEditorControl and read by applyEditorValue; null until the first editor is
	 * created.
	 */
	private Text editor = null;
	
	@Override
	public void applyEditorValue(int index) {
		// Editing an existing row removes its old value first, where index is the sorted position
		// the editor was opened for. Empty text then leaves the value removed, so clearing a row
		// deletes it.
		if(this.localAttribute.hasInitializedValue() && index < this.localAttribute.getValues().size()) {
			this.localAttribute.removeValue(CollTools.sorted(this.localAttribute.getValues()).get(index));
		}
		if(!editor.getText().isEmpty()) {
			this.localAttribute.addValue(editor.getText());
		}
		this.model.notifyAttributeValueChanged(localAttribute);
	}
	@Override
	public Control createEditorControl(Table attributesTable, int index) {
		editor = new Text(attributesTable, SWT.NONE);
		if(this.getAttribute().hasInitializedValue() && index < this.getAttribute().getValues().size()) {
			editor.setText(CollTools.sorted(this.getAttribute().getValues()).get(index));
		}
		editor.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				switch(e.character) {
					case SWT.CR:
						commitEdit();
						break;
					case SWT.ESC:
						cancelEdit();
						break;
				}
			}
			public void keyReleased(KeyEvent e) { }
		});
		// Selects the text so that typing replaces the current value.
		editor.selectAll();
		focusRelatedSettings(editor);
		return editor;
	}

	@Override
	public int getValueRowCount(Mode mode) {
		// Unlike the enum rows, the add row is never dropped, because free text has no fixed set
		// of choices.
		int add = ((mode == Mode.EDIT && getAttribute().isReadOnly()) || mode == Mode.BROWSE) ? 0 : 1;
		return getAttribute().hasInitializedValue() ? getAttribute().getValues().size()+add : 1;
	}
	
	@Override
	public String getValueLine(int index) {
		if(this.getAttribute().hasInitializedValue() && index != getAttribute().getValues().size())
			return CollTools.sorted(getAttribute().getValues()).get(index);
		return "...";
	}
			
	@Override
	public void removeValue(int index) {
		if(!localAttribute.hasInitializedValue()) return;
		if(index >= localAttribute.getValues().size()) return;
		// Removes from localAttribute directly, resolving the index against its own sorted values.
		localAttribute.removeValue(CollTools.sorted(localAttribute.getValues()).get(index));		
		this.model.notifyAttributeValueChanged(localAttribute);
	}

	@Override
	public Image getValueIcon(int index) {
		if(getAttribute().isReadOnly())
			return Helper.getImage("/icons/read_only.png");
		if(getAttribute().hasInitializedValue() && index >= getAttribute().getValues().size())
			return Helper.getImage("/icons/add_2.png");
		else
			return Helper.getImage("/icons/edit.png");
	}
}
