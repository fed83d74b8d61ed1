package de.nordavan.model.detaileddesign;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class represents a wireless Device
 */
@XmlRootElement(name = "wirelessdevice")
@XmlAccessorType( XmlAccessType.NONE )
@OwlEquivalent( "bodd:DetailedDesignWirelessDevice" )
public class WirelessDevice extends Device implements Serializable
{

    private static final long serialVersionUID = 2945177758225123187L;

    /**
     * A missing antenna element leaves the field null, so getAntenna may return null.
     */
    @XmlElement( name = "antenna" )
    @OwlProperty( "bodd:antenna" )
    private Antenna antenna;

    /**
     * Marshalled as an attribute with no unit fixed here. A missing attribute leaves the primitive
     * at 0.0.
     */
    @XmlAttribute( name = "frequency" )
    @OwlProperty( "bodd:frequency" )
    private double frequency;

    /**
     * Gets the attached antenna
     *
     * @return instance of the device's antenna
     */
    public Antenna getAntenna()
    {
        return this.antenna;
    }

    /**
     * Replaces a device's antenna
     *
     * @param antenna An antenna model
     */
    public void setAntenna( Antenna antenna )
    {
        this.antenna = antenna;
    }

    /**
     * Gets frequency
     *
     * @return frequency
     */
    public double getFrequency()
    {
        return this.frequency;
    }

    /**
     * Sets frequency
     *
     * @param frequency Frequency to set
     */
    public void setFrequency( double frequency )
    {
        this.frequency = frequency;
    }

}
