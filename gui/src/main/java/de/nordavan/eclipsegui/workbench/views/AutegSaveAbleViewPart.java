package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.eclipsegui.common.modeldata.SaveManager;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Abstract base class for all Views who may have unsaved data.
 */
public abstract class AutegSaveAbleViewPart extends ViewPart implements ISaveablePart, IOperationHistoryListener {

	/**
	 * The workspace-wide UndoContext.
	 */
	protected static final IUndoContext WORKBENCH_UNDO_CONTEXT = IOperationHistory.GLOBAL_UNDO_CONTEXT;
	
	/**
	 * Whether or not the view is dirty and its content has to be saved.
	 */
	protected boolean dirty = false;
	
	/**
	 * The operation history instance.
	 */
	private IOperationHistory operationHistory;
	
	/**
	 * The savePosition (used to determine if there have been changes after saving).
	 */
	private int savePosition = 0;
	
	/**
	 * The GlobalCommandStack.
	 */
	private CommandStack globalCommandStack = new CommandStack();
	
	/**
	 * The Save Context.
	 */
	protected SaveManager.SaveContext saveContext;
	
	/**
	 * The Save Manager.
	 */
	protected final SaveManager saveManager;
	
	/**
	 * Creates a new AutegSaveAbleViewPart.
	 */
	public AutegSaveAbleViewPart() {
		// The view listens to the workbench-wide operation history from construction on, before
		// any control is created.
		this.operationHistory = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
		this.operationHistory.addOperationHistoryListener(this);
		this.saveManager = SaveManager.getInstance();
		
		saveManager.addSaveAbleView(this);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		operationHistory.removeOperationHistoryListener(this);
		saveManager.removeSaveAbleView(this);
	}
	
	/**
	 * Creates a history notification event to listen for operations.
	 * @param event to react on
	 */
	@Override
	public void historyNotification(final OperationHistoryEvent event) {
		// Dirty state compares the global undo depth with the depth stored at the last save.
		// Example: saved at 3, one new operation gives 4, so dirty; undoing it gives 3, so clean
		// again.
		final int undoOpCount = operationHistory.getUndoHistory(WORKBENCH_UNDO_CONTEXT).length;
		this.dirty = (undoOpCount != savePosition);
		firePropertyChange(ISaveablePart.PROP_DIRTY);
	}

	@Override
	public boolean isDirty() {
		// Each dirty query also reports the current state to the save manager.
		if (saveManager != null) {
			saveManager.notifyDirty(dirty, this);
		}
		return dirty;
	}
	
	@Override
	public boolean isSaveOnCloseNeeded() {
		// With false, the workbench does not prompt to save when this view is closed.
		return false;
	}

	/**
	 * Marks the current save position.
	 */
	public void markSavePosition() {
		// The current global undo depth becomes the clean point for later history events.
		savePosition = operationHistory.getUndoHistory(WORKBENCH_UNDO_CONTEXT).length;
		dirty = false;
		firePropertyChange(ISaveablePart.PROP_DIRTY);
	}

	/**
	 * Discards all changes and resets the dirty state to false.
	 */
	public void discardChanges() {
		// Resetting to 0 means that, with 5 undoable operations, the next history event sees 5 !=
		// 0 and marks the view dirty again.
		savePosition = 0;
		dirty = false;
		firePropertyChange(ISaveablePart.PROP_DIRTY);
	}

	public SaveManager.SaveContext getSaveContext() {
		return saveContext;
	}

	protected void setSaveContext(final SaveManager.SaveContext saveContext) {
		this.saveContext = saveContext;
	}
	
	protected CommandStack getGlobalCommandStack() {
		return globalCommandStack;
	}
	
}
