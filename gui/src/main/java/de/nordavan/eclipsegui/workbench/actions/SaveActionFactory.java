/*
 * Creates the Save action, which saves the whole project through the model provider's saveProject.
 * The action starts disabled and is registered with SaveManager. It is bound to Ctrl+S both as its
 * own accelerator and through the workbench save command.
 */
package de.nordavan.eclipsegui.workbench.actions;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;

class SaveActionFactory extends AutegActionFactory {
	SaveActionFactory(String id) {
		super(id);
	}

	@Override
	public Action create(IWorkbenchWindow window) {
		Action action = new Action() {
			@Override
			public void runWithEvent(Event event) {
				// Saves the project as a whole, not just the active editor's content.
				AutegWorkbenchModelProvider.getInstance().saveProject();
			}
		};
		action.setId(this.getId());
		action.setImageDescriptor(AutegStyleRegistry
				.getImageDescriptor("menu.SAVE"));
		action.setText(Messages.AutegActionFactory_SAVE_ACTION);
		action.setEnabled(false);
		action.setToolTipText(Messages.AutegActionFactory_SAVE_ACTION_TOOLTIP);
		action.setAccelerator(SWT.CTRL | 'S');
		// the workbench's key bindings run commands: as the save command's handler, Ctrl+S saves
		// the project, not only the active editor
		action.setActionDefinitionId("org.eclipse.ui.file.save");

		// Each call to create builds a new action and registers that instance with SaveManager.
		SaveManager.getInstance().registerSaveAction(action);

		return action;
	}
}
