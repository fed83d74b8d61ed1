package de.nordavan.eclipsegui.common.databinding;

import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;

import org.eclipse.core.databinding.observable.IObservablesListener;

/**
 * IAutegObserver observes general events of an observable.
 */
public interface IAutegObserver extends IObservablesListener {
	/**
	 * allows to handle general events.
	 *
	 * @param event
	 *            the general event
	 */
	void handleGeneralEvent(GeneralEvent event);
}
