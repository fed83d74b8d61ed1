/*
 * Holds three angles, azimuth, inclination and bank, each read and written as an XML attribute of
 * the same name. The two-argument constructor sets bank to 0.
 */
package de.nordavan.geometry;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Orientation {
	
	@XmlAttribute(name="azimuth")
	private double azimuth;

	@XmlAttribute(name="inclination")
	private double inclination;
	
	@XmlAttribute(name="bank")
	private double bank;
	
	/**
	 * A no-argument constructor that JAXB can use when it builds instances from XML.
	 */
	private Orientation() {}

	public Orientation(double azimuth, double inclination, double bank) {
		this.azimuth = azimuth;
		this.inclination = inclination;
		this.bank = bank;
	}

	public Orientation(double azimuth, double inclination) {
		this(azimuth, inclination, 0);
	}

	public double getAzimuth() {
		return azimuth;
	}

	public double getInclination() {
		return inclination;
	}

	public double getBank() {
		return bank;
	}

	@Deprecated
	public double getRpsPhi() {
		// Negates azimuth minus 90, then wraps the result into [0, 360). For example, azimuth 180
		// gives -90, which becomes 270. Azimuth 810 gives -720, which becomes 0 after two
		// additions.
		double rpsPhi = -(this.azimuth - 90);
		while (rpsPhi < 0)
			rpsPhi += 360;
		while (rpsPhi >= 360)
			rpsPhi -= 360;

		return rpsPhi;
	}

	@Deprecated
	public double getRpsTheta() {
		double rpsTheta = -this.inclination;
		return rpsTheta;
	}
	
	
}
