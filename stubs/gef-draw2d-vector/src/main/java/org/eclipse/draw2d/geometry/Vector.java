/*
 * Stand-in for org.eclipse.draw2d.geometry.Vector, a class of later Draw2D releases that the
 * served Draw2D 3.2 lacks. Written from its callers (the orthogonal connection router): a plane
 * vector from one point to another, with the few measures the router asks of it.
 */
package org.eclipse.draw2d.geometry;

/**
 * A vector in the plane, given by the difference of two points.
 */
public class Vector {

	/** The x component. */
	private final double x;

	/** The y component. */
	private final double y;

	/**
	 * Creates the vector that leads from <code>start</code> to <code>end</code>.
	 * 
	 * @param start
	 *            the point the vector starts at
	 * @param end
	 *            the point the vector ends at
	 */
	public Vector(PrecisionPoint start, PrecisionPoint end) {
		this.x = end.preciseX - start.preciseX;
		this.y = end.preciseY - start.preciseY;
	}

	/**
	 * @param other
	 *            another vector
	 * @return the dot product of both vectors; 0 if they are orthogonal
	 */
	public double getDotProduct(Vector other) {
		return x * other.x + y * other.y;
	}

	/**
	 * @param other
	 *            another vector
	 * @return true if both vectors lie on parallel lines, pointing the same or the opposite way
	 */
	public boolean isParallelTo(Vector other) {
		return x * other.y - y * other.x == 0;
	}

	/**
	 * @return true if the vector has no y component
	 */
	public boolean isHorizontal() {
		return y == 0;
	}

	/**
	 * @return true if the vector has no x component
	 */
	public boolean isVertical() {
		return x == 0;
	}

	/**
	 * @return the length of the vector
	 */
	public double getLength() {
		return Math.sqrt(x * x + y * y);
	}
}
