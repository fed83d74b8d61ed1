package de.nordavan.model.floor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Base class of all elements that can be added to a {@link FloorPlan}.
 * <p>
 * This class registers {@link PropertyChangeListener} objects and manages the
 * firing of events via a {@link PropertyChangeSupport} object.
 * 
 * @see PropertyChangeListener
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class FloorPlanElement {

    /** The change support for firing events */
	protected transient PropertyChangeSupport mPropertyListeners = new PropertyChangeSupport(this);

	/**
	 * Adds a PropertyChangeListener to the listener list. The listener is
	 * registered for all properties.
	 * <p>
	 * <b>It is up to the implementation of <code>PropertyChangeListener#propertyChange(PropertyChangeEvent)</code> to filter the requested property.
	 * 
	 * @param listener
	 *            The listener to be added.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// The same listener added twice receives each event twice. A null listener is ignored.
		mPropertyListeners.addPropertyChangeListener(listener);
	}

	/**
	 * 
	 * @return a registered {@link PropertyChangeSupport} instance,
	 * in which all events taken place should be fired.
	 */
	protected PropertyChangeSupport getPropertyChangeListeners() {
		// Subclasses fire all events through this object. It skips an event when the old and new
		// values are equal and non-null.
		return mPropertyListeners;
	}

	/**
	 * Remove the specified PropertyChangeListener from the listener list.
	 * the listener is registered for all properties.
	 * 
	 * @param listener The listener to be removed.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		// Removes one registration. A listener added twice stays registered once.
		mPropertyListeners.removePropertyChangeListener(listener);
	}
}
