/*
 * Creates the Save As action, which calls the model provider's saveProjectAs. Like the Save
 * action, it starts disabled, uses the same save icon and is registered with SaveManager.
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

class SaveAsActionFactory extends AutegActionFactory {
	SaveAsActionFactory(String id) {
		super(id);
	}

	@Override
	public Action create(IWorkbenchWindow window) {
		Action action = new Action() {
			@Override
			public void runWithEvent(Event event) {
				AutegWorkbenchModelProvider.getInstance().saveProjectAs();
			}
		};
		action.setId(this.getId());
		// TODO Replace with a SaveAs image?
		action.setImageDescriptor(AutegStyleRegistry
				.getImageDescriptor("menu.SAVE"));
		action.setText(Messages.AutegActionFactory_SAVEAS_ACTION);
		action.setEnabled(false);
		action.setToolTipText(Messages.AutegActionFactory_SAVEAS_ACTION_TOOLTIP);
		// Ctrl + Shift + S
		action.setAccelerator(SWT.CTRL | SWT.SHIFT | 'S');

		// Each call to create builds a new action and registers that instance with SaveManager.
		SaveManager.getInstance().registerSaveAsAction(action);

		return action;
	}
}
