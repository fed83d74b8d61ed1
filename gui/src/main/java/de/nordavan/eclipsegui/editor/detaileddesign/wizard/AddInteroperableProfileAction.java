/*
 * An action bound to one input connector that runs AddInteroperableProfileCommand for it.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDInputConnector;
import de.nordavan.eclipsegui.editor.detaileddesign.wizard.command.AddInteroperableProfileCommand;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

public class AddInteroperableProfileAction extends Action {

	private Shell shell;
	private EditPartViewer viewer;
	private DDInputConnector inCon;

	/** Action ID */
	public static final String actionID = "auteg.action.interoperableProfile";

	public AddInteroperableProfileAction(EditPartViewer viewer, DDInputConnector connector) {
		this.inCon = connector;
		this.viewer = viewer;
		// The shell is read once from the viewer's control here and handed to the command on every
		// run.
		this.shell = viewer.getControl().getShell();

		// Properties
		setText(Messages.AddInteroperableProfileAction_Text);
		setToolTipText(Messages.AddInteroperableProfileAction_ToolTipText);
		setId(actionID);

	}

	@Override
	public void run() {
		if (inCon != null) {
			// Executing through the edit domain's command stack makes the change undoable along
			// with the editor's other commands; a null connector makes the action do nothing.
			viewer.getEditDomain().getCommandStack().execute(new AddInteroperableProfileCommand(inCon, shell));
		}
	}
}
