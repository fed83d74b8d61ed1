package de.nordavan.eclipsegui.workbench.actions;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.pmw.tinylog.Logger;

/**
 * Factory for the action that creates a new, empty project. It first offers to save unsaved
 * changes, then asks for the project's name. The new project has no file until it is saved.
 */
class NewProjectActionFactory extends AutegActionFactory {
	NewProjectActionFactory(String id) {
		super(id);
	}

	@Override
	public Action create(final IWorkbenchWindow window) {
		Action action = new Action() {
			@Override
			public void runWithEvent(Event event) {
				// step 1: Check if there are dirty editors; Cancel stops here.
				if (!AutegActionFactory.saveIfDirty()) {
					return;
				}
				// step 2: Ask for the name; Cancel creates nothing.
				InputDialog dialog = new InputDialog(window.getShell(),
						Messages.AutegActionFactory_NEW_PROJECT_DIALOG_TITLE, NEW_PROJECT_DIALOG_MSG,
						Messages.AutegActionFactory_DEFAULT_NEW_PROJECTNAME, newProjectNameValidator);
				if (dialog.open() != Window.OK) {
					return;
				}
				final String projectName = dialog.getValue();
				// step 3: Create the project off the UI thread, without a cancel button.
				try {
					window.getWorkbench().getProgressService().run(true, false, new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException {
							monitor.beginTask(Messages.AutegActionFactory_CREATING_NEW_PROJECT_PROGRESS_MESSAGE,
									IProgressMonitor.UNKNOWN);
							try {
								AutegWorkbenchModelProvider.getInstance().createNewProject(projectName);
							} catch (IOException e) {
								throw new InvocationTargetException(e);
							}
							monitor.done();
						}
					});
				} catch (InvocationTargetException e) {
					Logger.error(e.getCause(), "Project {} could not be created", projectName);
					MessageDialog.openError(window.getShell(),
							Messages.AutegActionFactory_NEW_PROJECT_ERROR_DIALOG_TITLE,
							Messages.AutegActionFactory_NEW_PROJECT_ERROR_DIALOG_TEXT);
				} catch (InterruptedException e) {
					Logger.error(e);
				}
			}
		};
		action.setText(Messages.AutegActionFactory_NEW_PROJECT_ACTION_TEXT);
		action.setToolTipText(Messages.AutegActionFactory_NEW_PROJECT_ACTION_TOOLTIP);
		action.setId(this.getId());
		return action;
	}
}
