/*
 * Abstract base for device placement zones: it holds the array of corner positions that each
 * subclass passes in or sets, while every subclass supplies its own orientation and identifier.
 * JAXB maps the corner array through the field and the orientation and identifier through the
 * abstract getters.
 */
package de.nordavan.model.deviceplacement;

import de.nordavan.model.util.basont.OwlEquivalent;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodi:DevicePositionZone")
public abstract class DevicePositionZone implements Serializable {

	@XmlElement(name = "edgePoints")
	private Position[] edgePoints;

	public DevicePositionZone() {
	}

	public DevicePositionZone(Position[] edgePoints) {
		this.edgePoints = edgePoints;
	}

	@XmlElement
	abstract public Orientation getDeviceOrientation();

	public Position[] getEdgePoints() {
		return edgePoints;
	}

	public void setEdgePoints(Position[] edgePoints) {
		this.edgePoints = edgePoints;
	}

	@XmlElement
	abstract public String getGuid();

}
