package de.nordavan.eclipsegui.common.databinding.event;

import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.IAutegObserver;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.IObservablesListener;
import org.eclipse.core.databinding.observable.ObservableEvent;

/**
 * Notifies registered Observers about general changes.
 */
public class GeneralEvent extends ObservableEvent {
	
	/** TYPE. */
	public static final Object TYPE = new Object();
	
	/** serialVersionId. */
	private static final long serialVersionUID = 168361721960158993L;
	
	/** GeneralEventType. */
	protected EventTypes eventType;
	
	/** oldValue. */
	protected Object oldValue;
	
	/** newValue. */
	protected Object newValue;
	
	/**
	 * Creates a {@link GeneralEvent} without values.
	 * 
	 * @param source observed Observable
	 * @param eventType GeneralEventType
	 */
	public GeneralEvent(final IObservable source, final EventTypes eventType) {
		// Both values are null for events that carry no data.
		this(source, eventType, null, null);
	}
	
	/**
	 * Creates a {@link GeneralEvent}.
	 * 
	 * @param source observed Observable
	 * @param eventType GeneralEventType
	 * @param newValue could be an Object or null
	 * @param oldValue could be an Object or null
	 */
	public GeneralEvent(final IObservable source, final EventTypes eventType, 
			final Object newValue, final Object oldValue) {
		// The order is newValue before oldValue; swapping the arguments at a call site inverts the
		// reported change.
		super(source);
		this.eventType = eventType;
		this.newValue = newValue;
		this.oldValue = oldValue;
	}
	
	/**
	 * Returns eventType.
	 * 
	 * @return eventType
	 */
	public EventTypes getEventType() {
		return eventType;
	}
	
	/**
	 * Returns oldValue.
	 * 
	 * @return oldValue
	 */
	public Object getOldValue() {
		return oldValue;
	}
	
	/**
	 * Returns newValue.
	 * 
	 * @return newValue
	 */
	public Object getNewValue() {
		return newValue;
	}
	
	/**
	 * Every listener registered under TYPE must implement IAutegObserver, or this cast throws
	 * ClassCastException.
	 */
	@Override
	protected void dispatch(final IObservablesListener listener) {
		((IAutegObserver)listener).handleGeneralEvent(this);
	}

	@Override
	protected Object getListenerType() {
		// A single shared key for all general events, matched by identity against the key used at
		// registration.
		return TYPE;
	}
}
