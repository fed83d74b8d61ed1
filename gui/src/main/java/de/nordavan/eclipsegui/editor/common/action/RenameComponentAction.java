/*
 * Renames the single selected component, whether selected in the diagram or in either outline
 * tree. Enablement demands exactly one selection of an accepted edit part type. Running the action
 * opens an input dialog prefilled with the current name and checked by a name validator. On OK it
 * executes a rename command with the trimmed text.
 */
package de.nordavan.eclipsegui.editor.common.action;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.ComponentTreeEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentRenameCommand;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.util.ComponentNameCellEditorValidator;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.DDComponentTreeEditPart;

import java.text.MessageFormat;

import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action to rename a {@link AbstractComponent} in or over the outline
 * editor
 * 
 */
public class RenameComponentAction extends SelectionAction {
	/**
	 * Construct {@link RenameComponentAction} with workbench part
	 * 
	 * @param part
	 *            the workbench part
	 */
	public RenameComponentAction(IWorkbenchPart part) {
		super(part);
		// Enablement is recomputed on every selection change instead of only when it is queried.
		setLazyEnablementCalculation(false);
	}

	@Override
	protected boolean calculateEnabled() {
		// Check selection
		if (getSelectedObjects().isEmpty())
			return false;
		// A multi-selection disables the action, since one dialog renames one component.
		if (getSelectedObjects().size() > 1)
			return false;
		final Object selected = getSelectedObjects().get(0);
		if (selected instanceof AbstractComponentEditPart)
			return true;
		if (selected instanceof ComponentTreeEditPart)
			return true;
		if (selected instanceof DDComponentTreeEditPart)
			return true;
		return false;
	}

	@Override
	public String getId() {
		// Uses the workbench's standard rename id, so this action can serve as the handler for the
		// global rename action.
		return ActionFactory.RENAME.getId();
	}

	@Override
	public void run() {
		// Relies on calculateEnabled having ensured exactly one selected object.
		final Object selected = getSelectedObjects().get(0);
		if (!(selected instanceof AbstractEditPart))
			return;
		final AbstractEditPart selectedPart = (AbstractEditPart) selected;
		// Assumes every accepted edit part has an AbstractComponent as its model.
		final AbstractComponent selectedComponent = (AbstractComponent) selectedPart.getModel();
		Shell current = getWorkbenchPart().getSite().getShell();
		String oldComponentName = selectedComponent.getName();
		// The title embeds the old name. While the validator reports an error, the dialog's OK
		// button stays disabled.
		InputDialog dialog = new InputDialog(current,
				MessageFormat.format(Messages.RenameComponentAction_DIALOG_TITLE, oldComponentName),
				Messages.RenameComponentAction_DIALOG_MESSAGE, oldComponentName,
				new ComponentNameCellEditorValidator(selectedComponent));
		if (dialog.open() == InputDialog.OK) {
			// Surrounding spaces are dropped, e.g. " Pump " becomes "Pump".
			String newComponentName = dialog.getValue().trim();
			// Runs on the editor's command stack, so the rename can be undone.
			execute(new ComponentRenameCommand(selectedComponent, newComponentName));
		}
	}

}
