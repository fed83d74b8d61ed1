package de.nordavan.eclipsegui.common.databinding;

import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;

/**
 * Interface to Observables.
 */
public interface IAutegObservable {
    /**
     * Registers an IAutegObserver to this IAutegObservable.
     *
     * @param observer an IAutegObserver to register to this IAutegObservable.
     *
     * @return whether the observer was added.
     */
    boolean addObserver(final IAutegObserver observer);

    /**
     * Invoked by an implementation to unregister an observer again.
     *
     * @param observer the listener to remove
     * @return whether the observer was removed.
     */
    boolean removeObserver(final IAutegObserver observer);

    /**
     * Notifies all registered IAutegObservers about a general event.
     * 
     * @param event
     *            the general event
     */
    void notifyObservers(final GeneralEvent event);
}
