package de.nordavan.eclipsegui.common.actions;

import de.nordavan.eclipsegui.Messages;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.DefaultOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * Action that executes one undoable operation through the workbench operation history, under the
 * given undo context.
 */
public class RunOperationOnContextAction extends Action {

	/**
	 * Operation that is to be executed by this action.
	 */
	private IUndoableOperation operation;

	/**
	 * Operation context to run the operation with.
	 */
	private IUndoContext operationContext;

	/**
	 * Status of the operation execution.
	 */
	private IStatus operationStatus;

	/**
	 * Constructor for {@code RunOperationOnContextAction}.
	 *
	 * @param actionText
	 * 		the label for this Action
	 * @param operation
	 * 		the operation which is to be executed
	 * @param operationContext
	 * 		an {@link IUndoContext} to run the operation with
	 */
	public RunOperationOnContextAction(final String actionText, final IUndoableOperation operation,
			final IUndoContext operationContext) {
		if (operation == null || operationContext == null) {
			throw new IllegalArgumentException();
		}

		this.operation = operation;
		this.operationContext = operationContext;
		// The status starts as ERROR, so getOperationStatus() reports failure if run() never
		// executes or execution throws.
		this.operationStatus = new Status(Status.ERROR, "not_needed", //$NON-NLS-1$
				Messages.RunOperationOnContextAction_ErrorMessage);

		setText(actionText);
	}

	@Override
	public void run() {
        final IOperationHistory operationHistory = (DefaultOperationHistory) PlatformUI.getWorkbench()
        		.getOperationSupport().getOperationHistory();

        try {
			// Define the context
			this.operation.addContext(this.operationContext);
			this.operationStatus = operationHistory.execute(this.operation, null, null);
		} catch (final ExecutionException e) {
			// On ExecutionException the status keeps its previous value.
			e.printStackTrace();
		} finally {
			// The operation is cleared in every case, so the action can run only once; a second
			// run() fails at addContext.
			this.operation = null;
		}
	}

	/**
	 * Returns the current {@code IStatus} of operation executed by this action.
	 *
	 * @return the current status of the execution
	 */
	public IStatus getOperationStatus() {
		return this.operationStatus;
	}

}
