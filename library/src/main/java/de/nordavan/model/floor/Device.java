package de.nordavan.model.floor;

import de.nordavan.model.floor.lang.Coordinate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A device is a freely movable object in the floor plan, e.g. a lamp.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Device extends FloorPlanElement {

	/**
	 * Constant names are used as the property names of the change events this device fires.
	 */
	public enum Property {
		LOCATION, ICON
	};

	@XmlElement(name = "location")
	private Coordinate mLocation;

	@XmlElement(name = "icon")
	private String mIcon;

	/**
	 * The empty constructor for JAXB binding only.
	 */
	protected Device() {
		// Only the location is initialised here; the icon is filled in by XML unmarshalling.
		mLocation = new Coordinate();
	}

	/**
	 *Creates a new <code>Device</code> with the given location.
	 * <p>
	 * <b>Note:</b> If a <code>null</code> value is passed as icon, a <code>NullPointerException</code> will be thrown.
	 * 
	 * @param icon
	 *            An icon this <code>Device</code> is related to.
	 * @param x
	 *            x-coordinate of the the initial position of the device.
	 * @param y
	 *            y-coordinate of the the initial position of the device.
	 * @throws NullPointerException
	 *             in case of the passed icon is <b>null</b>.
	 */
	public Device(String icon, double x, double y) throws NullPointerException, IllegalArgumentException {
		// The icon is checked before anything is assigned, so a null icon leaves no partly built
		// device.
		if (icon == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null icon");
		}
		mIcon = icon;
		mLocation = new Coordinate(x, y);
	}

	/**
	 * Creates a new <code>Device</code> with the given location.
	 * <p>
	 * <b>Note:</b> If a <code>null</code> value is passed as icon or location, a <code>NullPointerException</code>
	 * will be thrown.
	 * 
	 * @param location
	 *            A location for this <code>Device</code>.
	 * @param icon
	 *            An icon this <code>Device</code> is related to.
	 */
	public Device(Coordinate location, String icon) {
		// Both arguments are checked before the constructor returns, so a device with a null icon
		// or location never escapes.
		if (icon == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null icon");
		}
		mIcon = icon;
		if (location == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null "
				+ Coordinate.class.getSimpleName() + "(Reason: Passed location is null)");
		}
		// Stores a copy, so the caller's Coordinate stays independent of this device.
		mLocation = location.copy();
	}

	/**
	 * Copy-constructor
	 * @param device another {@link Device} to copy
	 */
	private Device(Device device) {
		// getLocation returns a copy, so the two devices share no Coordinate. The new device gets
		// its own empty listener list from the field initialiser.
		this.mIcon = device.getIcon();
		this.mLocation = device.getLocation();
	}

	/**
	 * Sets a new icon to this <code>Device</code>.
	 * <p>
	 * <b>Note:</b> Any atempt to set an icon to <b>null</b> causes a <code>NullPointerException</code>.
	 * 
	 * @param icon
	 *            The new icon for this <code>Device</code>,
	 * @throws NullPointerException
	 *             in case of the passed icon is <b>null</b>.
	 */
	public void setIcon(String icon) {
		if (icon == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null icon");
		}
		// No event fires when the icon is unchanged.
		if (!mIcon.equals(icon)) {
			String tIcon = mIcon;
			mIcon = icon;
			getPropertyChangeListeners().firePropertyChange(Property.ICON.name(), tIcon, mIcon);
		}
	}

	/**
	 * 
	 * @return The icon, this <code>Device</code> is related to., as <code>String</code>.
	 */
	public String getIcon() {
		return mIcon;
	}

	/**
	 * Sets this <code>Device</code> to the given location.
	 * <p>
	 * <b>Note:</b> Any atempt of passing a <b>null</b> value causes a <code>NullPointerException</code>.
	 * 
	 * @param location
	 *            The new location for this device.
	 * @throws NullPointerException
	 *             In case of the passed location is <b>null</b>
	 */
	public void setLocation(Coordinate location) throws NullPointerException {
		if (location == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null "
				+ Coordinate.class.getSimpleName() + "(Reason: Passed location is null)");
		}
		this.setLocation(location.x(), location.y());
	}

	/**
	 * Sets the location of this <code>Device</code> to the given coordinates.
	 * 
	 * @param x
	 *            the new x-coordinate
	 * @param y
	 *            the new y-coordinate
	 */
	public void setLocation(double x, double y) {
		// Exact comparison: setting the current position fires nothing. The old value is copied
		// before the in-place update.
		if (mLocation.x() != x || mLocation.y() != y) {
			Coordinate tLocation = mLocation.copy();
			mLocation.setLocation(x, y);
			getPropertyChangeListeners().firePropertyChange(Property.LOCATION.name(), tLocation, mLocation.copy());
		}
	}

	/**
	 * 
	 * @return The actual location of this device.
	 */
	public Coordinate getLocation() {
		// Editing the returned copy does not move the device.
		return mLocation.copy();
	}
	
	/**
	 * @return Returns a deep copy of this <code>{@link Device}</code>.
	 * 
	 */
	public Device copy() {
		// The copy starts without listeners.
		return new Device(this);
	}

}
