package de.nordavan.model.floor;

import de.nordavan.model.floor.lang.Coordinate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An anchor is a point on the floor plan's XY-axis.
 * <p>
 * Purpose of an {@code Anchor} is to mark significant locations in a floor plan.
 * <p>
 * It is assumed that only one anchor exists at each coordinate.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Anchor extends FloorPlanElement {

	/**
	 * Constant names are used as the property names of the change events this anchor fires.
	 */
	public enum Property {
		LOCATION
	};

	@XmlElement(name = "location")
	private Coordinate mLocation;

	/**
	 * Initializes this {@code Anchor} with a zero-coordinate location for XML object-mapping.
	 */
	public Anchor() {
		// The location is never null, so setLocation, move and getID can read it without a check.
		mLocation = new Coordinate();
	}

	/**
	 * Initializes this {@code Anchor} and sets it to the given coordinates
	 * 
	 * @param x
	 *            A new x-coordinate
	 * @param y
	 *            A new y-coordinate
	 */
	public Anchor(double x, double y) {
		mLocation = new Coordinate(x, y);
	}

	/**
	 * Initializes this {@code Anchor} and sets it to the given location.
	 * 
	 * @param location
	 *            An existing {@code Coordinate}.
	 * @throws NullPointerException
	 *             If passed {@code Coordinate} is <b>null</b>.
	 */
	public Anchor(Coordinate location) throws NullPointerException {
		if (location == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null "
				+ Coordinate.class.getSimpleName() + "(Reason: Passed location is null)");
		}
		// Stores a copy, so later changes to the caller's Coordinate do not move this anchor.
		mLocation = location.copy();
	}

	/**
	 * Sets the location of this {@code Anchor} to the given coordinates.
	 * 
	 * @param x
	 *            the new x-coordinate
	 * @param y
	 *            the new y-coordinate
	 */
	public void setLocation(double x, double y) {
		// Values are compared exactly, so a call with the current position fires no event.
		if (mLocation.x() != x || mLocation.y() != y) {
			// The old value is copied first because the location is changed in place, not
			// replaced.
			Coordinate tLocation = mLocation.copy();
			mLocation.setLocation(x, y);
			// The new value is also a copy, so listeners cannot move the anchor through the event.
			getPropertyChangeListeners().firePropertyChange(Property.LOCATION.name(), tLocation, mLocation.copy());
		}
	}

	/**
	 * Sets the location of this {@code Anchor} to the location given in <code>location</code>,
	 * 
	 * @param location
	 *            A valid coordinate of this anchor
	 * @throws NullPointerException
	 *             If passed {@code Coordinate} is <b>null</b>.
	 */
	public void setLocation(Coordinate location) throws NullPointerException {
		if (location == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null "
				+ Coordinate.class.getSimpleName() + "(Reason: Passed location is null)");
		}
		// Delegates so that change detection and event firing stay in one place.
		this.setLocation(location.x(), location.y());
	}

	/**
	 * Returns the location of this anchor
	 * 
	 * @return this anchor's location as {@code Coordinate}.
	 */
	public Coordinate getLocation() {
		// Callers must use setLocation or move to change the anchor; editing the returned copy has
		// no effect.
		return mLocation.copy();
	}

	/**
	 * Moves this anchor's position by the given values.
	 * 
	 * @param dx
	 *            the distance by which to move along the X-axis.
	 * @param dy
	 *            the distance by which to move along the Y-axis.
	 */
	public void move(double dx, double dy) {
		// Goes through setLocation, so move(0, 0) fires no event.
		setLocation(mLocation.x() + dx, mLocation.y() + dy);
	}

	/**
	 * Returns the string representation of this anchor's XML <b>id</b> as {@code String}.
	 * 
	 * @return XML <b>id</b> of this {@code Anchor}
	 */
	@XmlElement(name = "id")
	@XmlID
	private String getID() {
		// The ID follows the current location: (1.5, 2.0) gives "1.5 2.0". It is unique only while
		// at most one anchor sits at each coordinate.
		return mLocation.x() + " " + mLocation.y();
	}

	/**
	 * Does nothing. Counterpart of {@link #getID()} for XML object-mapping.
	 * 
	 * @param ID
	 */
	@SuppressWarnings("unused")
	private void setID(String ID) {
	}
}
