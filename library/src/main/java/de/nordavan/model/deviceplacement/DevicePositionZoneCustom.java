/*
 * Free-form placement zone that keeps whatever corner array it is given, with no check on count,
 * order or shape, plus an identifier and orientation that are set afterwards through setters. Its
 * methods only read or write these fields or pass through to the base class.
 */
package de.nordavan.model.deviceplacement;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "zonecustom")
@XmlAccessorType(XmlAccessType.NONE)
public class DevicePositionZoneCustom extends DevicePositionZone implements Serializable {

	private static final long serialVersionUID = 2894018215945234474L;

	@XmlElement(name = "id")
	private String guid;

	@XmlElement(name = "deviceorientation")
	private Orientation deviceOrientation;

	/**
	 * No-argument constructor for JAXB unmarshalling; it leaves every field null.
	 */
	private DevicePositionZoneCustom() {
	}

	public DevicePositionZoneCustom(final Position[] edgePointsList) {
		super(edgePointsList);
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
	 * Prints only the corner positions, not the identifier or orientation; a null corner array
	 * prints as "null".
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
