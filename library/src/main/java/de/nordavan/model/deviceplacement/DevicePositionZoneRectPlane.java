/*
 * Rectangular planar zone from four corners taken in cyclic order 0-1-2-3. The four-point
 * constructor requires nonzero sides and near-perpendicular sides at every corner, then stores the
 * corners in argument order; its tolerance constant is also used by the box zone. The array
 * constructor and the setter skip all checks.
 */
package de.nordavan.model.deviceplacement;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "zonerectplane")
@XmlAccessorType(XmlAccessType.NONE)
public class DevicePositionZoneRectPlane extends DevicePositionZone implements Serializable {

	private static final long serialVersionUID = -5248541504824622386L;

	@XmlElement(name = "id")
	private String guid;

	@XmlElement(name = "deviceorientation")
	private Orientation deviceOrientation;

	/**
	 * Absolute bound on the size of a dot product that still counts as perpendicular: 5e-7 passes,
	 * 2e-6 fails; the bound is not scaled by side length.
	 */
	protected static final double DOUBLE_PRECISION = 1.0e-6;

	/**
	 * No-argument constructor for JAXB unmarshalling; it leaves every field null.
	 */
	private DevicePositionZoneRectPlane() {
	}

	/**
	 *
	 * @param point0
	 * @param point1
	 * @param point2
	 * @param point3
	 * @throws IllegalArgumentException if points do not differ or do not span an orthogonal rectangular plane
	 */
	public DevicePositionZoneRectPlane(final Position point0, final Position point1, final Position point2, final Position point3) throws IllegalArgumentException {

		double dotProd;

		final Position vectP0P1 = point1.difference(point0);
		final Position vectP0P3 = point3.difference(point0);
		final Position vectP1P2 = point2.difference(point1);
		final Position vectP2P3 = point3.difference(point2);

		// The zero tests are exact, so only a side whose abs() is exactly 0.0 sends the
		// constructor to the "Points do not differ." branch.
		if ((vectP0P1.abs() != 0.0) && (vectP0P3.abs() != 0.0) && (vectP1P2.abs() != 0.0) && (vectP2P3.abs() != 0.0)
				&& (vectP0P3.abs() != 0.0)) {

			// Corner 0: sides 0-1 and 0-3.
			dotProd = vectP0P1.dotProduct(vectP0P3);
			dotProd = Math.abs(dotProd);
			if (dotProd > DevicePositionZoneRectPlane.DOUBLE_PRECISION) {
				throw new IllegalArgumentException("Points do not span an orthogonal rectangular plane");
			}

			// Corner 1: side 0-1 points into the corner and 1-2 out of it; the absolute value
			// removes the sign this reversal causes.
			dotProd = vectP0P1.dotProduct(vectP1P2);
			dotProd = Math.abs(dotProd);
			if (dotProd > DevicePositionZoneRectPlane.DOUBLE_PRECISION) {
				throw new IllegalArgumentException("Points do not span an orthogonal rectangular plane");
			}

			dotProd = vectP1P2.dotProduct(vectP2P3);
			dotProd = Math.abs(dotProd);
			if (dotProd > DevicePositionZoneRectPlane.DOUBLE_PRECISION) {
				throw new IllegalArgumentException("Points do not span an orthogonal rectangular plane");
			}

			// Corner 3: both sides point into the corner; corner 2 was covered by the previous
			// check.
			dotProd = vectP0P3.dotProduct(vectP2P3);
			dotProd = Math.abs(dotProd);
			if (dotProd > DevicePositionZoneRectPlane.DOUBLE_PRECISION) {
				throw new IllegalArgumentException("Points do not span an orthogonal rectangular plane");
			}

			// successfully done all tests
			final Position[] newEdgePoints = new Position[4];
			// Stored in argument order, so consecutive indices are adjacent corners.
			newEdgePoints[0] = point0;
			newEdgePoints[1] = point1;
			newEdgePoints[2] = point2;
			newEdgePoints[3] = point3;

			super.setEdgePoints(newEdgePoints);

		} else {
			throw new IllegalArgumentException("Points do not differ.");
		}
	}

	/**
	 * Stores the array as given, with no check on count or shape.
	 */
	public DevicePositionZoneRectPlane(final Position[] edgePoints) {
		super(edgePoints);
	}

	@Override
	public Orientation getDeviceOrientation() {
		return deviceOrientation;
	}

	@Override
	public final Position[] getEdgePoints() {
		return super.getEdgePoints();
	}

	@Override
	public void setEdgePoints(final Position[] edgePoints) {
		super.setEdgePoints(edgePoints);
	}

	@Override
	public final String getGuid() {
		return guid;
	}

	public void setDeviceOrientation(final Orientation orientation) {
		deviceOrientation = orientation;
	}

	public final void setGuid(final String guid) {
		this.guid = guid;
	}

	@Override
	public String toString() {
		return Arrays.toString(super.getEdgePoints());
	}

}
