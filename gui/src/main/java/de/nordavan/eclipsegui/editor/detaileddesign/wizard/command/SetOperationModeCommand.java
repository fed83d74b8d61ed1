/*
 * Lets the user choose an operation mode for a component's local functional profile instance
 * through a dialog. The mode before and after the choice is kept so that undo and redo can swap
 * between them and repaint the component's edit part children. execute must run first, because
 * undo and redo use the modes it stores.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.wizard.command;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.DDComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.workbench.dialog.SetOperationModeDialog;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Shell;

public class SetOperationModeCommand extends Command {

	private DDComponent component;
	private Shell shell;
	private DDComponentBaseEditPart componentEditPart;
	private String oldOperationMode = null;
	/**
	 * execute sets this to the old mode first, so after a cancelled dialog redo sets the same mode
	 * again.
	 */
	private String newOperationMode = null;

	public SetOperationModeCommand(DDComponent component, DDComponentBaseEditPart componentEditPart, Shell shell){
		this.shell = shell;
		this.componentEditPart = componentEditPart;
		this.component = component;
		setLabel(Messages.SetOperationModeCommand_Label);
	}

	@Override
	/**
	 * Returns true if the component is set, its functional profile instance
	 * is not referenced in the loaded project and its functional profile
	 * has operation modes.
	 */
	public boolean canExecute() {

		AutegWorkbenchModelProvider modelProvider = AutegWorkbenchModelProvider.getInstance();
		if( component == null )
			return false;

		// Any reference to the profile instance from the loaded project blocks the change.
		if( component.getLocalFunctionalProfileInstance().getAllReferences(modelProvider.getLoadedProject()).size() > 0 )
			return false;

		return component.getLocalFunctionalProfileInstance().getFunctionalProfile().hasOpModes();
	}

	@Override
	public void execute() {

		oldOperationMode  = component.getLocalFunctionalProfileInstance().getOpModeURI();
		newOperationMode = oldOperationMode;
		SetOperationModeDialog dialog = new SetOperationModeDialog(shell, component.getFuncProfileIns());

		// Only return code 0 counts as confirmation; any other code leaves the model and view
		// untouched.
		if(dialog.open() == 0){
			newOperationMode = dialog.getSelectedOperationMode();
			component.getLocalFunctionalProfileInstance().setOperationMode(newOperationMode);
			componentEditPart.repaintChildren();
		}
	}

	@Override
	public void redo() {
		component.getLocalFunctionalProfileInstance().setOperationMode(newOperationMode);
		componentEditPart.repaintChildren();
	}

	@Override
	public void undo() {
		component.getLocalFunctionalProfileInstance().setOperationMode(oldOperationMode);
		componentEditPart.repaintChildren();
	}

}
