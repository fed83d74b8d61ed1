/*
 * Removes orders in an error state from the shared order list on each timer run and shows one
 * error dialog per removed order on the SWT UI thread.
 */
package de.nordavan.eclipsegui.optimization;

import de.nordavan.eclipsegui.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class OrderControlTimerTask extends TimerTask{

	public OrderControlTimerTask(List<OptimizationOrder> optimizationOrders) {
		// The field initializer runs before this body, so the task works on the caller's list
		// itself rather than on a new one.
		this.optimizationOrders = optimizationOrders;
	}

	private List<OptimizationOrder> optimizationOrders = new ArrayList<OptimizationOrder>();

	public void run() {
		// Orders are collected first and removed afterwards, since removing inside the for-each
		// would throw ConcurrentModificationException.
		// The list is shared with the handler, whose methods change it under its lock.
		List<OptimizationOrder> ordersToDelete = new ArrayList<OptimizationOrder>();
		synchronized (OptimizationHandler.getInstance()) {
			for(OptimizationOrder order : this.optimizationOrders){
				// Only codes above ERRORS (100), the ERROR_ states, qualify; ERRORS itself and
				// DONE (99) stay in the list.
				if(order.getOptimizationOrderParameters().getOptimizationstate().getOrdinal() > OptimizationState.ERRORS.getOrdinal()){
					ordersToDelete.add(order);
				}
			}
			this.optimizationOrders.removeAll(ordersToDelete);
		}
		for(OptimizationOrder order : ordersToDelete){
			// Reassigning the loop variable makes it not effectively final, so the anonymous
			// Runnable captures tempOrder instead.
			OptimizationOrder tempOrder = order;
			order = null;
			
			Display display = tempOrder.getShell().getDisplay();
			// syncExec waits for the runnable, and the modal dialog blocks until it is closed, so
			// dialogs appear one after another while the timer thread waits.
			display.syncExec(new Runnable() {
				
				@Override
				public void run() {
					MessageDialog.openError(tempOrder.getShell(), Messages.Optimization_ErrorDialogTitle, tempOrder.getOptimizationOrderParameters().getOptimizationstate().toString());
				}
			});
		}
	}
}
