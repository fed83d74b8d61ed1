package de.nordavan.model.floor.lang;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class is a data type which stores a point on the two-dimensional plane of a floor plan.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public final class Coordinate {
	@XmlElement(name = "x")
	private double mX;

	@XmlElement(name = "y")
	private double mY;

	/**
	 * Default constructor, the coordinate is (0, 0).
	 */
	public Coordinate() {

	}

	/**
	 * Creates a new {@code Coordinate} at the given location.
	 * 
	 * @param x The x-coordinate
	 * @param y The y-coordinate
	 */
	public Coordinate(double x, double y) {
		mX = x;
		mY = y;
	}

	public double x() {
		return mX;
	}

	public double y() {
		return mY;
	}

	/**
	 * Moves this coordinate to the given location.
	 * 
	 * @param x The new x-coordinate
	 * @param y The new y-coordinate
	 */
	public void setLocation(double x, double y) {
		mX = x;
		mY = y;
	}

	/**
	 * Moves this coordinate to the location of the passed {@code Coordinate}, which must not be
	 * null.
	 * 
	 * @param location The coordinate whose location is taken
	 */
	public void setLocation(Coordinate location) {
		setLocation(location.mX, location.mY);
	}

	/**
	 * Returns the Euclidean distance between this and the passed {@code Coordinate}.
	 * 
	 * @param location The other coordinate
	 * @return The distance between both coordinates
	 */
	public double getDistance(Coordinate location) {
		return Math.hypot(location.mX - mX, location.mY - mY);
	}

	/**
	 * Simple method to create a copy of this coordinate.
	 * 
	 * @return Returns a copy of this coordinate as new {@code Coordinate} instance
	 */
	public Coordinate copy() {
		return new Coordinate(mX, mY);
	}

}
