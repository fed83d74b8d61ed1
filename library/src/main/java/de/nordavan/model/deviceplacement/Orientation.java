/*
 * Value holder for a device orientation as three angles, azimuth, inclination and bank, written to
 * XML as attributes and mapped to ontology properties. The two-angle constructor sets bank to 0.0,
 * and the deprecated getters turn azimuth and inclination into another angle convention, treating
 * values as degrees.
 */
package de.nordavan.model.deviceplacement;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:Orientation")
public class Orientation implements Serializable {

	private static final long serialVersionUID = 663215009405486366L;

	@XmlAttribute(name = "azimuth")
	@OwlProperty("bobs:azimuth")
	private double azimuth;

	@XmlAttribute(name = "inclination")
	@OwlProperty("bobs:inclination")
	private double inclination;

	@XmlAttribute(name = "bank")
	@OwlProperty("bobs:bank")
	private double bank;

	public Orientation() {
	}

	public Orientation(final double azimuth, final double inclination, final double bank) {
		this.azimuth = azimuth;
		this.inclination = inclination;
		this.bank = bank;
	}

	public Orientation(final double azimuth, final double inclination) {
		this.azimuth = azimuth;
		this.inclination = inclination;
		bank = 0.0;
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

	/**
	 * Example: azimuth 30 gives 60; azimuth 120 gives -30, lifted to 330; azimuth -300 gives 390,
	 * lowered to 30. Each loop step moves by one full turn, so large inputs take many steps.
	 */
	@Deprecated
	public double getRpsPhi() {
		// mirrored azimuth, normalised to [0, 360)
		double rpsPhi = -(azimuth - 90.0);
		while (rpsPhi < 0) {
			rpsPhi = rpsPhi + 360;
		}
		while (rpsPhi >= 360) {
			rpsPhi = rpsPhi - 360;
		}
		return rpsPhi;
	}

	@Deprecated
	public double getRpsTheta() {
		// Only the sign is flipped, with no range wrap: inclination 15 gives -15.
		final double rpsTheta = -inclination;
		return rpsTheta;
	}

}
