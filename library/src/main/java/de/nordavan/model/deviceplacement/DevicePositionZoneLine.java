/*
 * Line-segment placement zone given by a start and an end position. The two-point constructor
 * rejects a pair whose difference has a zero abs() and stores the two points as a two-element
 * array, start first; the array constructor and the setter accept any array unchecked. Identifier
 * and orientation are set afterwards through setters.
 */
package de.nordavan.model.deviceplacement;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "zoneline")
@XmlAccessorType(XmlAccessType.NONE)
public class DevicePositionZoneLine extends DevicePositionZone implements Serializable {

	private static final long serialVersionUID = -2807533586052525007L;

	@XmlElement(name = "id")
	private String guid;

	@XmlElement(name = "deviceorientation")
	private Orientation deviceOrientation;

	/**
	 * No-argument constructor for JAXB unmarshalling; it leaves every field null.
	 */
	private DevicePositionZoneLine() {
	}

	public DevicePositionZoneLine(final Position start, final Position end) throws IllegalArgumentException {
		final Position vectP0P1 = end.difference(start);
		// Exact comparison with 0.0, so only a difference whose abs() is exactly zero is rejected;
		// points a tiny distance apart are accepted.
		if (vectP0P1.abs() == 0.0) {
			throw new IllegalArgumentException("Points do not differ.");
		}
		final Position[] newedgePoints = new Position[2];
		newedgePoints[0] = start;
		newedgePoints[1] = end;

		super.setEdgePoints(newedgePoints);
	}

	/**
	 * Stores the array as given, with no check that it holds two distinct points.
	 */
	public DevicePositionZoneLine(final Position[] edgePoints) {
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
	 * Prints only the stored positions, not the identifier or orientation.
	 */
	@Override
	public String toString() {
		return Arrays.toString(super.getEdgePoints());
	}

	@Override
	public void setEdgePoints(final Position[] edgePoints) {
		super.setEdgePoints(edgePoints);
	}

}
