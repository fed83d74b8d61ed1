/*
 * Opens the editor properties dialog for the active editor of the page that holds the active part.
 * If the user confirms with OK, the chosen property bits are wrapped in a command, and that
 * command is executed through the editor.
 */
package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.wizard.command.EditorPropertiesChangeCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.actions.LabelRetargetAction;

public class EditorPropertiesChangeAction extends LabelRetargetAction {

	public static String ID = "DetailedComponentAction_ID"; //$NON-NLS-1$

	public EditorPropertiesChangeAction() {
		super(ID, Messages.EditorPropertiesChangeAction_EditorPropertiesChangeActionText);
		this.setImageDescriptor(AutegStyleRegistry
				.getImageDescriptor("editor.BUTTONDETAILS")); //$NON-NLS-1$
		this.setEnabled(true);
	}

	public void runWithEvent(Event event) {
		// The page's active editor must be an AutegEditor, because it is cast without a check.
		AutegEditor editor = (AutegEditor) this.getActivePart().getSite()
				.getPage().getActiveEditor();
		EditorPropertiesChangeDialog dialog = new EditorPropertiesChangeDialog(
				editor);
		dialog.open();
		// Cancelling or closing the dialog leaves the properties untouched, since a command is
		// built only when the return code is OK.
		int result = dialog.getReturnCode();
		if (result == Dialog.OK) {
			// Edit the properties
			Command command = new EditorPropertiesChangeCommand(editor, dialog
					.getPropertieBits());
			editor.executeCommand(command);
		}
	}

}
