package de.nordavan.eclipsegui.common.databinding;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;

import org.eclipse.core.databinding.observable.AbstractObservable;
import org.eclipse.core.databinding.observable.Realm;

/**
 * A use case specific observable forwarding eclipse specific
 * events.
 */
public class AutegObservable extends AbstractObservable {
	
	/**
	 * Default constructor.
	 */
	public AutegObservable() {
		// Bound to the calling thread's default realm; every later notification runs in that
		// realm.
		super(Realm.getDefault());
	}
	
	/**
	 * Invoked by an implementation to register an observer which wants to 
	 * be notified of general changes.
	 *
	 * @param listener the listener to add
	 */
	public synchronized void addGeneralListener(final IAutegObserver listener) {
	    // Listeners are keyed by GeneralEvent.TYPE, the same key GeneralEvent.getListenerType
	    // returns, so fireEvent reaches them.
	    addListener(GeneralEvent.TYPE, listener);
	}
	
	/**
	 * Invoked by an implementation to unregister an observer again.
	 *
	 * @param listener the listener to remove
	 */
	public synchronized void removeGeneralListener(final IAutegObserver listener) {
	    removeListener(GeneralEvent.TYPE, listener);
	}
	
	/**
	 * Invoked by an implementation to fire a general change within the realm.
	 *
     * @param event
     *            event
	 */
	public void fireGeneralChange(final GeneralEvent event) {
        // Realm.exec runs at once when called inside the realm, and otherwise queues the
        // notification, so callers may fire from any thread.
        getRealm().exec(new Runnable() {
            public void run() {
                fireEvent(event);
            }
        });
    }
	
	/**
	 * This method must not be invoked.
	 * 
	 * @throws RuntimeException
	 *             always.
	 */
	protected void fireChange() {
        // Only general events are supported; plain change notification always throws.
        final String errorMessage = Messages.AutegObservable_RuntimeExceptionMessage;
        throw new RuntimeException(errorMessage);
    }

	@Override
	public boolean isStale() {
		// This observable never reports itself as stale.
		return false;
	}
}
