/*
 * Builds the context menu of the outline tree. GEF's standard action groups are added first, and
 * undo, redo, rename and delete from the registry always appear. Only when exactly one part is
 * selected and it is an FPTreeEditPart is the shared cut action, in its external context, added to
 * the edit group.
 */
package de.nordavan.eclipsegui.editor.detaileddesign;

import de.nordavan.eclipsegui.editor.common.wizard.GenericComponentCopyAction;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.FPTreeEditPart;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.actions.ActionFactory;

public class DDEOutlineMenuProvider extends ContextMenuProvider {
	/**
	 * Source of the shared actions; the constructor refuses null.
	 */
	private ActionRegistry actionRegistry;
	private EditPartViewer viewer;

	public DDEOutlineMenuProvider(EditPartViewer viewer, ActionRegistry registry) {
		super(viewer);
		if (registry == null) {
			throw new IllegalArgumentException();
		}
		this.actionRegistry = registry;
		this.viewer = viewer;
	}

	public void buildContextMenu(IMenuManager menu) {
		// Creates the standard group separators that the appendToGroup calls below target.
		GEFActionConstants.addStandardActionGroups(menu);
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, getAction(ActionFactory.UNDO.getId()));
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, getAction(ActionFactory.REDO.getId()));
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, getAction(ActionFactory.RENAME.getId()));
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, getAction(ActionFactory.DELETE.getId()));

		switch (viewer.getSelectedEditParts().size()) {
		case 1: { // one element selected
			AbstractEditPart selectedEditPart = (AbstractEditPart) viewer.getSelectedEditParts().get(0);
			// Cut is offered only for a single functional profile item; other outline items and
			// multiple selections get only the fixed actions.
			if (selectedEditPart instanceof FPTreeEditPart) {
				// cut action only on
				// FPTreeEditParts
				menu.appendToGroup(GEFActionConstants.GROUP_EDIT,
						GenericComponentCopyAction.getInstance(GenericComponentCopyAction.CopyContext.CUT_EXTERNAL_CONTEXT));
			}
			break;
		}
		default: { // none or more than one element selected
			break;
		}
		}
	}

	private IAction getAction(String actionId) {
		return actionRegistry.getAction(actionId);
	}
}
