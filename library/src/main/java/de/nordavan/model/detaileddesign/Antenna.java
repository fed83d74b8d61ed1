package de.nordavan.model.detaileddesign;

import de.nordavan.model.deviceplacement.Orientation;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class models a antenna concept.
 */
@XmlRootElement(name = "antenna")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodd:DetailedDesignDeviceAntenna")
public class Antenna implements Serializable {

    /**
     * Changing this value makes previously serialized Antenna instances unreadable.
     */
    private static final long serialVersionUID = 5206921295010681576L;

    /**
     * The minimum level of transmission power for the device as a whole, in
     * dBm.
     */
    @XmlAttribute(name = "mintransmissionpower")
    @OwlProperty("bodd:minTransmissionPower")
    private double minTransmissionPower;

    /**
     * The maximum level of transmission power for the device as a whole, in
     * dBm.
     */
    @XmlAttribute(name = "maxtransmissionpower")
    @OwlProperty("bodd:maxTransmissionPower")
    private double maxTransmissionPower;
    
    /**
     * Written as a nested element, unlike the numeric values, which are attributes.
     */
    @XmlElement(name = "orientation")
    @OwlProperty("bodd:antennaOrientation")
    private Orientation antennaOrientation;

    /**
     * Stored as a plain name; no lookup or validation happens here.
     */
    @XmlAttribute(name = "profile")
    @OwlProperty("bodd:antennaProfile")
    private String antennaProfile;

    /**
     * The frequency of the signal in MHz.
     */
    @XmlAttribute(name = "frequency")
    @OwlProperty("bodd:frequency")
    private double frequency;

    /**
     * This constructor is used by JAXB.
     */
    public Antenna() {
    }

    /**
     * 
     * @param minTransmissionPower
     *            the minimal transmission power in dBm
     * @param maxTransmissionPower
     *            the maximal transmission power in dBm
     * @param frequency
     *            the frequency in MHz
     * @param antennaOrientation
     * 			  the antenna orientation
     * @param antennaProfile
     * 			  the antenna profile name
     */
    public Antenna(double minTransmissionPower, double maxTransmissionPower, double frequency, Orientation antennaOrientation, String antennaProfile) {
        // Values are stored as given. No check ensures the minimum power does not exceed the
        // maximum, or that frequency is positive. The parameter order is min, max, frequency,
        // orientation, profile.
        this.minTransmissionPower = minTransmissionPower;
        this.maxTransmissionPower = maxTransmissionPower;
        this.antennaOrientation = antennaOrientation;
        this.antennaProfile = antennaProfile;
        this.frequency = frequency;
    }

    /**
     * The accessors for power, frequency and profile are final and cannot be overridden; the
     * orientation accessors are not.
     */
    public final String getAntennaProfile() {
        return antennaProfile;
    }

    public final double getMinTransmissionPower() {
        return minTransmissionPower;
    }

    public final double getMaxTransmissionPower() {
        return maxTransmissionPower;
    }

    public final void setAntennaProfile(String antennaProfile) {
        this.antennaProfile = antennaProfile;
    }

    public final void setMaxTransmissionPower(double maxTransmissionPower) {
        this.maxTransmissionPower = maxTransmissionPower;
    }

    public final void setMinTransmissionPower(double minTransmissionPower) {
        this.minTransmissionPower = minTransmissionPower;
    }

    public Orientation getAntennaOrientation() {
        return antennaOrientation;
    }
    
    public void setAntennaOrientation(Orientation orientation) {
        this.antennaOrientation = orientation;
    }

    /**
     * Get the frequency.
     * 
     * @return the frequency in MHz
     */
    public final double getFrequency() {
        return frequency;
    }

    /**
     * Set the frequency.
     * 
     * @param frequency
     *            , in MHz
     */
    public final void setFrequency(double frequency) {
        this.frequency = frequency;
    }

}
