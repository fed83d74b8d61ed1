/*
 * Single-point placement zone: the one-position constructor wraps the point in a one-element
 * array, while the array constructor and the setter accept an array of any length. Unlike the box,
 * custom, line and rectangular-plane zones, its getEdgePoints is not final, so a subclass may
 * override it.
 */
package de.nordavan.model.deviceplacement;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "zonepoint")
@XmlAccessorType(XmlAccessType.NONE)
public class DevicePositionZonePoint extends DevicePositionZone implements Serializable {

	private static final long serialVersionUID = -972065911067000079L;

	@XmlElement(name = "id")
	private String guid;

	@XmlElement(name = "deviceorientation")
	private Orientation deviceOrientation;

	/**
	 * No-argument constructor for JAXB unmarshalling; it leaves every field null.
	 */
	private DevicePositionZonePoint() {
	}

	public DevicePositionZonePoint(final Position point) {
		// A null point still gives a one-element array, holding null.
		super(new Position[] { point });
	}

	public DevicePositionZonePoint(final Position[] edgePoints) {
		super(edgePoints);
	}

	@Override
	public Orientation getDeviceOrientation() {
		return deviceOrientation;
	}

	@Override
	public Position[] getEdgePoints() {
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
		// Prints only the stored position, not the identifier or orientation.
		return Arrays.toString(super.getEdgePoints());
	}

}
