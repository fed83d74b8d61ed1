/*
 * Stand-in for org.eclipse.gef.ui.properties.UndoablePropertySheetPage of later GEF releases,
 * which the served GEF 3.2 lacks. Written from its callers: a property sheet page whose edits run
 * on a GEF command stack and which offers that stack's undo and redo while it is active.
 */
package org.eclipse.gef.ui.properties;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * A property sheet page with an {@link UndoablePropertySheetEntry} as root entry. It shows the
 * values anew after an undo or redo on the command stack; the values it sets itself are shown anew
 * by its entries.
 */
public class UndoablePropertySheetPage extends PropertySheetPage {

	private final CommandStack commandStack;
	private final IAction undoAction;
	private final IAction redoAction;
	private final CommandStackEventListener stackListener = this::stackChanged;
	private IPropertySheetEntry rootEntry;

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
		commandStack.addCommandStackEventListener(stackListener);
	}

	@Override
	public void setRootEntry(IPropertySheetEntry entry) {
		super.setRootEntry(entry);
		rootEntry = entry;
	}

	/**
	 * After an undo or redo, closes a cell editor that is still open, dropping its value, and shows
	 * the values of the selection anew.
	 */
	private void stackChanged(CommandStackEvent event) {
		if (event.getDetail() != CommandStack.POST_UNDO && event.getDetail() != CommandStack.POST_REDO) {
			return;
		}
		UndoablePropertySheetEntry entry = rootEntry instanceof UndoablePropertySheetEntry
				? (UndoablePropertySheetEntry) rootEntry
				: null;
		if (entry != null) {
			entry.discardEdits = true;
		}
		try {
			refresh();
		} finally {
			if (entry != null) {
				entry.discardEdits = false;
			}
		}
	}

	@Override
	public void setActionBars(IActionBars actionBars) {
		super.setActionBars(actionBars);
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
	}

	@Override
	public void dispose() {
		commandStack.removeCommandStackEventListener(stackListener);
		super.dispose();
	}
}
