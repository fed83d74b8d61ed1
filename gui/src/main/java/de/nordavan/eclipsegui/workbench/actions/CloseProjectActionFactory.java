/*
 * Builds the Close Project action. It asks whether to save only when SaveManager reports unsaved
 * changes, and then passes the decision to the model provider's closeProject. The action is
 * created disabled and is registered with SaveManager.
 */
package de.nordavan.eclipsegui.workbench.actions;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

class CloseProjectActionFactory extends AutegActionFactory {
	CloseProjectActionFactory(String id) {
		super(id);
	}

	@Override
	public Action create(final IWorkbenchWindow window) {
		Action action = new Action() {
			@Override
			public void runWithEvent(Event event) {
				Shell currentShell = window.getShell();
				String dialogCaption = AutegActionFactory.PROJECT_CLOSE_ACTION_DIALOG_CAPTION;
				String dialogText = AutegActionFactory.PROJECT_CLOSE_ACTION_DIALOG_TEXT;
				// button index: 0 = yes (save), 1 = no, 2 = cancel
				int result = 1;
				if (SaveManager.getInstance().isAnythingDirty()) {
					MessageDialog msgDialog = new MessageDialog(currentShell, dialogCaption, null, dialogText, MessageDialog.QUESTION,
							new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 2);
					result =  msgDialog.open();
				}
				// Only YES (0) and NO (1) close the project, and the argument is true only for
				// YES. CANCEL (2) or dismissing the prompt (-1) leaves the project open.
				if (result == 0 || result == 1) {
					AutegWorkbenchModelProvider.getInstance().closeProject(result == 0);
				}				
			}
		};
		action.setId(this.getId());
		action.setText(Messages.AutegActionFactory_CLOSE_ACTION);
		action.setEnabled(false);
		action.setToolTipText(Messages.AutegActionFactory_CLOSE_ACTION_TOOLTIP);
		
		SaveManager.getInstance().registerCloseAction(action);
		
		return action;
	}
}
