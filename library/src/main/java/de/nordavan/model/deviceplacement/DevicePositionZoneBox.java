/*
 * Box-shaped placement zone built from eight corners, where points 0-3 trace one face, 4-7 trace
 * the opposite face, and each point i is joined to point i+4. The eight-point constructor checks
 * that none of the twelve edges has zero length and that the three edges meeting at each corner
 * are pairwise perpendicular within the tolerance of DevicePositionZoneRectPlane, then stores the
 * corners in argument order. The array constructor and the setter store whatever array they get,
 * with no check.
 */
package de.nordavan.model.deviceplacement;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "zonebox")
@XmlAccessorType(XmlAccessType.NONE)
public class DevicePositionZoneBox extends DevicePositionZone implements Serializable {

	private static final long serialVersionUID = 2894018215945234474L;

	/**
	 * Written to XML as "id"; no constructor sets it, so it is filled only by setGuid or by
	 * unmarshalling.
	 */
	@XmlElement(name = "id")
	private String guid;

	@XmlElement(name = "deviceorientation")
	private Orientation deviceOrientation;

	/**
	 * No-argument constructor for JAXB unmarshalling; it leaves every field null.
	 */
	private DevicePositionZoneBox() {
	}

	/**
	 *
	 * @param point0
	 * @param point1
	 * @param point2
	 * @param point3
	 * @param point4
	 * @param point5
	 * @param point6
	 * @param point7
	 * @throws IllegalArgumentException if points do not span an orthogonal box
	 */
	public DevicePositionZoneBox(final Position point0,
			final Position point1, final Position point2,
			final Position point3, final Position point4,
			final Position point5, final Position point6,
			final Position point7) throws IllegalArgumentException {
		// Each of the three dot products is reused for the next corner's check, so they are plain
		// locals rather than per-corner values.
		double dotProd, dotProd2, dotProd3;

		// The twelve edge vectors: four around face 0-1-2-3, four around face 4-5-6-7, and four
		// joining each corner i to corner i+4.
		final Position vectP0P1 = point1.difference(point0);
		final Position vectP0P3 = point3.difference(point0);
		final Position vectP1P2 = point2.difference(point1);
		final Position vectP2P3 = point3.difference(point2);

		final Position vectP4P5 = point5.difference(point4);
		final Position vectP4P7 = point7.difference(point4);
		final Position vectP5P6 = point6.difference(point5);
		final Position vectP6P7 = point7.difference(point6);

		final Position vectP0P4 = point4.difference(point0);
		final Position vectP1P5 = point5.difference(point1);
		final Position vectP2P6 = point6.difference(point2);
		final Position vectP3P7 = point7.difference(point3);

		// The zero-length test is exact, so a very short but nonzero edge passes; if any edge is
		// zero, every orthogonality check is skipped and the constructor ends at the "Points do
		// not differ." exception.
		if ((vectP0P1.abs() != 0.0)
				&& (vectP0P3.abs() != 0.0)
				&& (vectP1P2.abs() != 0.0)
				&& (vectP2P3.abs() != 0.0)
				&& (vectP0P3.abs() != 0.0)
				&& (vectP4P5.abs() != 0.0)
				&& (vectP4P7.abs() != 0.0)
				&& (vectP5P6.abs() != 0.0)
				&& (vectP6P7.abs() != 0.0)
				&& (vectP4P7.abs() != 0.0)
				&& (vectP0P4.abs() != 0.0)
				&& (vectP1P5.abs() != 0.0)
				&& (vectP2P6.abs() != 0.0)
				&& (vectP3P7.abs() != 0.0)) {
			// Corner 0: edges toward 1, 3 and 4 must be pairwise perpendicular; each absolute dot
			// product must be at most 1e-6, so 5e-7 passes and 2e-6 throws.
			dotProd = vectP0P1.dotProduct(vectP0P3);
			dotProd = Math.abs(dotProd);
			dotProd2 = vectP0P1.dotProduct(vectP0P4);
			dotProd2 = Math.abs(dotProd2);
			dotProd3 = vectP0P3.dotProduct(vectP0P4);
			dotProd3 = Math.abs(dotProd3);
			if ((dotProd > DevicePositionZoneRectPlane.DOUBLE_PRECISION) || (dotProd2 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)
					|| (dotProd3 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)) {
				throw new IllegalArgumentException(
						"Points do not span an orthogonal box");
			}
			// Corner 1 uses edge 0-1, which points into the corner while the other two point out;
			// taking the absolute value makes that direction irrelevant.
			dotProd = vectP0P1.dotProduct(vectP1P2);
			dotProd = Math.abs(dotProd);
			dotProd2 = vectP0P1.dotProduct(vectP1P5);
			dotProd2 = Math.abs(dotProd2);
			dotProd3 = vectP1P2.dotProduct(vectP1P5);
			dotProd3 = Math.abs(dotProd3);
			if ((dotProd > DevicePositionZoneRectPlane.DOUBLE_PRECISION) || (dotProd2 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)
					|| (dotProd3 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)) {
				throw new IllegalArgumentException(
						"Points do not span an orthogonal box");
			}
			// Corner 2: edges 1-2, 2-3 and 2-6.
			dotProd = vectP1P2.dotProduct(vectP2P3);
			dotProd = Math.abs(dotProd);
			dotProd2 = vectP1P2.dotProduct(vectP2P6);
			dotProd2 = Math.abs(dotProd2);
			dotProd3 = vectP2P3.dotProduct(vectP2P6);
			dotProd3 = Math.abs(dotProd3);
			if ((dotProd > DevicePositionZoneRectPlane.DOUBLE_PRECISION) || (dotProd2 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)
					|| (dotProd3 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)) {
				throw new IllegalArgumentException(
						"Points do not span an orthogonal box");
			}
			// Corner 3: edges 0-3 and 2-3 both point into the corner and 3-7 points out, which
			// again the absolute value makes harmless.
			dotProd = vectP0P3.dotProduct(vectP2P3);
			dotProd = Math.abs(dotProd);
			dotProd2 = vectP0P3.dotProduct(vectP3P7);
			dotProd2 = Math.abs(dotProd2);
			dotProd3 = vectP2P3.dotProduct(vectP3P7);
			dotProd3 = Math.abs(dotProd3);
			if ((dotProd > DevicePositionZoneRectPlane.DOUBLE_PRECISION) || (dotProd2 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)
					|| (dotProd3 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)) {
				throw new IllegalArgumentException(
						"Points do not span an orthogonal box");
			}
			// Corners 4 to 7 repeat the same three checks on the opposite face, using the
			// connecting edges 0-4, 1-5, 2-6 and 3-7.
			dotProd = vectP4P5.dotProduct(vectP4P7);
			dotProd = Math.abs(dotProd);
			dotProd2 = vectP4P5.dotProduct(vectP0P4);
			dotProd2 = Math.abs(dotProd2);
			dotProd3 = vectP4P7.dotProduct(vectP0P4);
			dotProd3 = Math.abs(dotProd3);
			if ((dotProd > DevicePositionZoneRectPlane.DOUBLE_PRECISION) || (dotProd2 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)
					|| (dotProd3 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)) {
				throw new IllegalArgumentException(
						"Points do not span an orthogonal box");
			}
			dotProd = vectP4P5.dotProduct(vectP5P6);
			dotProd = Math.abs(dotProd);
			dotProd2 = vectP4P5.dotProduct(vectP1P5);
			dotProd2 = Math.abs(dotProd2);
			dotProd3 = vectP5P6.dotProduct(vectP1P5);
			dotProd3 = Math.abs(dotProd3);
			if ((dotProd > DevicePositionZoneRectPlane.DOUBLE_PRECISION) || (dotProd2 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)
					|| (dotProd3 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)) {
				throw new IllegalArgumentException(
						"Points do not span an orthogonal box");
			}
			dotProd = vectP5P6.dotProduct(vectP6P7);
			dotProd = Math.abs(dotProd);
			dotProd2 = vectP5P6.dotProduct(vectP2P6);
			dotProd2 = Math.abs(dotProd2);
			dotProd3 = vectP6P7.dotProduct(vectP2P6);
			dotProd3 = Math.abs(dotProd3);
			if ((dotProd > DevicePositionZoneRectPlane.DOUBLE_PRECISION) || (dotProd2 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)
					|| (dotProd3 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)) {
				throw new IllegalArgumentException(
						"Points do not span an orthogonal box");
			}
			dotProd = vectP4P7.dotProduct(vectP6P7);
			dotProd = Math.abs(dotProd);
			dotProd2 = vectP4P7.dotProduct(vectP3P7);
			dotProd2 = Math.abs(dotProd2);
			dotProd3 = vectP6P7.dotProduct(vectP3P7);
			dotProd3 = Math.abs(dotProd3);
			if ((dotProd > DevicePositionZoneRectPlane.DOUBLE_PRECISION) || (dotProd2 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)
					|| (dotProd3 > DevicePositionZoneRectPlane.DOUBLE_PRECISION)) {
				throw new IllegalArgumentException(
						"Points do not span an orthogonal box");
			}

			// Reached only after all eight corners pass; corners are stored in argument order, so
			// index i in the array still pairs with index i+4.
			final Position[] newedgePoints = new Position[8];

			newedgePoints[0] = point0;
			newedgePoints[1] = point1;
			newedgePoints[2] = point2;
			newedgePoints[3] = point3;
			newedgePoints[4] = point4;
			newedgePoints[5] = point5;
			newedgePoints[6] = point6;
			newedgePoints[7] = point7;

			// successfully done all tests
			super.setEdgePoints(newedgePoints);
			// Returns here so the trailing "Points do not differ." exception is thrown only when
			// some edge has zero length.
			return;
		}
		throw new IllegalArgumentException("Points do not differ.");
	}

	/**
	 * Unlike the eight-point constructor, checks neither the number of points nor their shape.
	 */
	public DevicePositionZoneBox(final Position[] edgePoints) {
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

	/**
	 * Prints only the corner positions, not the identifier or orientation; a null corner array
	 * prints as "null".
	 */
	@Override
	public String toString() {
		return Arrays.toString(super.getEdgePoints());
	}

}
