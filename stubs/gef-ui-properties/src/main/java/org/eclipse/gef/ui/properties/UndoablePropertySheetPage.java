/*
 * Stand-in for org.eclipse.gef.ui.properties.UndoablePropertySheetPage of later GEF releases,
 * which the served GEF 3.2 lacks. Written from its callers: a property sheet page whose edits run
 * on a GEF command stack and which offers that stack's undo and redo while it is active.
 */
package org.eclipse.gef.ui.properties;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * A property sheet page with an {@link UndoablePropertySheetEntry} as root entry. It shows the
 * values anew whenever the command stack changes, for example after an undo.
 */
public class UndoablePropertySheetPage extends PropertySheetPage {

	private final CommandStack commandStack;
	private final IAction undoAction;
	private final IAction redoAction;
	private final CommandStackListener stackListener = event -> refresh();

	/**
	 * @param commandStack
	 *            the stack on which the changes are executed
	 * @param undoAction
	 *            the undo action of that stack, offered as the page's global undo
	 * @param redoAction
	 *            the redo action of that stack, offered as the page's global redo
	 */
	public UndoablePropertySheetPage(CommandStack commandStack, IAction undoAction, IAction redoAction) {
		this.commandStack = commandStack;
		this.undoAction = undoAction;
		this.redoAction = redoAction;
		setRootEntry(new UndoablePropertySheetEntry(commandStack));
		commandStack.addCommandStackListener(stackListener);
	}

	@Override
	public void setActionBars(IActionBars actionBars) {
		super.setActionBars(actionBars);
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
	}

	@Override
	public void dispose() {
		commandStack.removeCommandStackListener(stackListener);
		super.dispose();
	}
}
