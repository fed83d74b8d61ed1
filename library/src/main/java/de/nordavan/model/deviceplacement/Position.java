package de.nordavan.model.deviceplacement;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A point, or vector, in three-dimensional space. The vector operations (add, difference, negate,
 * scalarMult, norm, crossProduct, min, max, transform) leave this position unchanged and return a
 * new one; only the setters change it in place.
 */
@XmlRootElement(name = "position")
@XmlAccessorType(XmlAccessType.NONE)
public class Position implements Serializable, Comparable<Position> {

	/**
	 * The default serial version uid.
	 */
	private static final long serialVersionUID = -3419566367125468733L;

	/** The origin (0, 0, 0). */
	public static final Position ZERO = new UnmodifiablePosition(0.0, 0.0, 0.0);

	/** The point (1, 1, 1). */
	public static final Position ONE = new UnmodifiablePosition(1.0, 1.0, 1.0);

	/** The unit vector of the x axis. */
	public static final Position eX = new UnmodifiablePosition(1.0, 0.0, 0.0);

	/** The unit vector of the y axis. */
	public static final Position eY = new UnmodifiablePosition(0.0, 1.0, 0.0);

	/** The unit vector of the z axis. */
	public static final Position eZ = new UnmodifiablePosition(0.0, 0.0, 1.0);

	/** The point (1, 1, 0). */
	public static final Position ONE_XY = new UnmodifiablePosition(1.0, 1.0, 0.0);

	/** The point (1, 0, 1). */
	public static final Position ONE_XZ = new UnmodifiablePosition(1.0, 0.0, 1.0);

	/** The point (0, 1, 1). */
	public static final Position ONE_YZ = new UnmodifiablePosition(0.0, 1.0, 1.0);

	@XmlAttribute(name = "x")
	private double x;

	@XmlAttribute(name = "y")
	private double y;

	@XmlAttribute(name = "z")
	private double z;

	/**
	 * Creates the position (0, 0, 0); also used by JAXB.
	 */
	public Position() {
	}

	/**
	 * Creates the position (x, y, z).
	 */
	public Position(final double x, final double y, final double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Returns a read-only view of the given position's coordinates.
	 */
	public static Position unmodifiablePosition(final Position position) {
		if (position instanceof UnmodifiablePosition) {
			return position;
		}
		return new UnmodifiablePosition(position.x, position.y, position.z);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setX(final double x) {
		this.x = x;
	}

	public void setY(final double y) {
		this.y = y;
	}

	public void setZ(final double z) {
		this.z = z;
	}

	/**
	 * Sets all three coordinates of this position.
	 */
	public void setLocation(final double x, final double y, final double z) {
		setX(x);
		setY(y);
		setZ(z);
	}

	/**
	 * Returns the coordinates as the array {x, y, z}.
	 */
	public double[] values() {
		return new double[] { x, y, z };
	}

	/**
	 * Returns the number of coordinates that are not zero.
	 */
	public int dimension() {
		int dimension = 0;
		for (final double value : values()) {
			if (value != 0.0) {
				dimension++;
			}
		}
		return dimension;
	}

	/**
	 * Returns the length of this vector.
	 */
	public double abs() {
		return Math.sqrt(dotProduct(this));
	}

	/**
	 * Returns this plus the given position.
	 */
	public Position add(final Position position) {
		return new Position(x + position.x, y + position.y, z + position.z);
	}

	/**
	 * Returns this minus the given position, the vector from the given position to this one.
	 */
	public Position difference(final Position position) {
		return new Position(x - position.x, y - position.y, z - position.z);
	}

	/**
	 * Returns the vector pointing the opposite way.
	 */
	public Position negate() {
		return new Position(-x, -y, -z);
	}

	/**
	 * Returns this vector with each coordinate multiplied by the factor.
	 */
	public Position scalarMult(final double factor) {
		return new Position(x * factor, y * factor, z * factor);
	}

	/**
	 * Returns the vector of length one that points the same way as this one.
	 */
	public Position norm() {
		final double length = abs();
		return new Position(x / length, y / length, z / length);
	}

	/**
	 * Returns the dot product of this and the given vector.
	 */
	public double dotProduct(final Position position) {
		return x * position.x + y * position.y + z * position.z;
	}

	/**
	 * Returns the cross product of this and the given vector, in that order.
	 */
	public Position crossProduct(final Position position) {
		return new Position(y * position.z - z * position.y, z * position.x - x * position.z, x * position.y - y
				* position.x);
	}

	/**
	 * Returns the angle between this and the given vector in radians, from 0 to pi.
	 */
	public double angle(final Position position) {
		final double cos = dotProduct(position) / (abs() * position.abs());
		return Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
	}

	/**
	 * Returns the distance between this and the given position.
	 */
	public double distance(final Position position) {
		return Math.sqrt(distanceSq(position));
	}

	/**
	 * Returns the square of the distance between this and the given position.
	 */
	public double distanceSq(final Position position) {
		final Position vector = difference(position);
		return vector.dotProduct(vector);
	}

	/**
	 * Returns the coordinate-wise minimum of this and the given position.
	 */
	public Position min(final Position position) {
		return new Position(Math.min(x, position.x), Math.min(y, position.y), Math.min(z, position.z));
	}

	/**
	 * Returns the coordinate-wise maximum of this and the given position.
	 */
	public Position max(final Position position) {
		return new Position(Math.max(x, position.x), Math.max(y, position.y), Math.max(z, position.z));
	}

	/**
	 * Returns matrix times this vector: each coordinate of the result is one row of the 3 x 3
	 * matrix multiplied by this vector.
	 *
	 * @throws IllegalArgumentException
	 *             if the matrix is null or not 3 x 3
	 */
	public Position transform(final double[][] matrix) {
		checkMatrix(matrix);
		return new Position(matrix[0][0] * x + matrix[0][1] * y + matrix[0][2] * z, matrix[1][0] * x + matrix[1][1]
				* y + matrix[1][2] * z, matrix[2][0] * x + matrix[2][1] * y + matrix[2][2] * z);
	}

	/**
	 * Returns the transposed matrix times this vector, which undoes {@link #transform(double[][])}
	 * for an orthogonal matrix such as a rotation.
	 *
	 * @throws IllegalArgumentException
	 *             if the matrix is null or not 3 x 3
	 */
	public Position transformInv(final double[][] matrix) {
		checkMatrix(matrix);
		return new Position(matrix[0][0] * x + matrix[1][0] * y + matrix[2][0] * z, matrix[0][1] * x + matrix[1][1]
				* y + matrix[2][1] * z, matrix[0][2] * x + matrix[1][2] * y + matrix[2][2] * z);
	}

	private static void checkMatrix(final double[][] matrix) {
		if (matrix == null || matrix.length != 3) {
			throw new IllegalArgumentException("A 3 x 3 matrix is needed.");
		}
		for (final double[] row : matrix) {
			if (row == null || row.length != 3) {
				throw new IllegalArgumentException("A 3 x 3 matrix is needed.");
			}
		}
	}

	/**
	 * Orders positions by x, then y, then z. 0.0 and -0.0 count as the same coordinate.
	 */
	@Override
	public int compareTo(final Position position) {
		int result = compare(x, position.x);
		if (result == 0) {
			result = compare(y, position.y);
		}
		if (result == 0) {
			result = compare(z, position.z);
		}
		return result;
	}

	private static int compare(final double a, final double b) {
		// Adding 0.0 turns -0.0 into 0.0.
		return Double.compare(a + 0.0, b + 0.0);
	}

	/**
	 * Returns a modifiable copy of this position.
	 */
	@Override
	public Position clone() {
		return new Position(x, y, z);
	}

	/**
	 * Two positions are equal when their coordinates are, whether they are modifiable or not.
	 */
	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof Position)) {
			return false;
		}
		return compareTo((Position) object) == 0;
	}

	@Override
	public int hashCode() {
		int hash = 31 + Double.hashCode(x + 0.0);
		hash = 31 * hash + Double.hashCode(y + 0.0);
		return 31 * hash + Double.hashCode(z + 0.0);
	}

	@Override
	public String toString() {
		return "Position[" + x + ", " + y + ", " + z + "]";
	}
}
