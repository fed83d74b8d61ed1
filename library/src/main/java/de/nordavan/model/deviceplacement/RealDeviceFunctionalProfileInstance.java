package de.nordavan.model.deviceplacement;

import de.nordavan.model.detaileddesign.FunctionalProfileInstance;
import de.nordavan.model.detaileddesign.InputDatapointInstance;
import de.nordavan.model.detaileddesign.OutputDatapointInstance;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Functional Profile Instanzen für konkretes Gerät
 */

@XmlRootElement(name = "realdevicefunctionalprofile")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodi:FunctionalProfileInstance")
public class RealDeviceFunctionalProfileInstance implements Serializable {

    /** Serial Version UID */
    private static final long serialVersionUID = 5640169122348191190L;

    /**
     * backreference for RealDeviceInstance
     */
    @XmlTransient
    @OwlProperty("bodi:runsOn")
    private RealDeviceInstance realDeviceInstance;

    /** Proxy-ID für FPI */
    @XmlElement(name = "name")
    @OwlProperty("bodt:name")
    private String name;

    /**
     * pointer to FPI, so it is possible to reach the bindings in the
     * BindingSpace
     */
    @XmlAttribute(name = "functionalProfileInstance")
    @XmlIDREF
    @OwlProperty("bodi:isInstanceOf")
    private FunctionalProfileInstance realizedFunctionalProfileInstance;
    
    /**
     * Keeps the profile type name in the XML. setRealizedFunctionalProfileInstance updates it
     * whenever the realized profile has a FunctionalProfile.
     */
    @XmlElement(name="functionalProfileName")
    private String realizedFunctionalProfileName;

    /** list of input dp instances */
    @XmlElementWrapper(name = "realdeviceinputdps")
    @XmlElement(name = "realdeviceinputdp")
    @OwlProperty("bodi:hasInput")
    private List<RealDeviceInputDatapointInstance> realDeviceInputDatapointList = new ArrayList<RealDeviceInputDatapointInstance>();

    /** list of output dp instances */
    @XmlElementWrapper(name = "realdeviceoutputdps")
    @XmlElement(name = "realdeviceoutputdp")
    @OwlProperty("bodi:hasOutput")
    private List<RealDeviceOutputDatapointInstance> realDeviceOutputDatapointList = new ArrayList<RealDeviceOutputDatapointInstance>();

    // ////////////////////////////////////////////////////////////////////////////////
    // Konstruktoren
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * Leerer Konstruktor für JAXB
     */
    protected RealDeviceFunctionalProfileInstance() {

    }

    /**
     * called by {@link RealDeviceInstance} to proclaim it a
     * {@link FunctionalProfileInstance} without implementation
     * 
     */
    @Deprecated
	public RealDeviceFunctionalProfileInstance(RealDeviceInstance rdi, String  name) {
    	// Also adds this profile to rdi's list.
    	this.setRealDeviceInstance(rdi);
		
		// Without a realized profile, no datapoints are created and realizedFunctionalProfileName
		// stays null.
		this.realizedFunctionalProfileInstance = null;
		this.name = name;
	}

	/**
     * Konstruktor benutzt FunctionalProfileInstance
     * 
     * @param rdi
     * @param fpi
     */
	@Deprecated
	public RealDeviceFunctionalProfileInstance(RealDeviceInstance rdi,
			FunctionalProfileInstance fpi) {
		this.setRealDeviceInstance(rdi);
		// fpi must be non-null, because the setter and createDatapointInstanceObjects dereference
		// it.
		this.setRealizedFunctionalProfileInstance(fpi);
		if (this.realizedFunctionalProfileInstance != null) {
			this.setName(this.realizedFunctionalProfileInstance.getLocalName());
		}
		// The name must be set first, because each input datapoint builds its own name from this
		// profile's name.
		this.createDatapointInstanceObjects(fpi);
	}

    
    /**
     * fpi and fpi.getFunctionalProfile() must both be non-null. Unlike the setter, this
     * constructor reads the profile name without a null check.
     */
    public RealDeviceFunctionalProfileInstance(RealDeviceInstance rdi,
			FunctionalProfileInstance fpi, String name) {
				
				this.setRealDeviceInstance(rdi);
				this.setRealizedFunctionalProfileInstance(fpi);
				this.setRealizedFunctionalProfileName(fpi.getFunctionalProfile().getName());
				// setName must come before createDatapointInstanceObjects. For example, datapoint
				// "onOff" under the name "fp1" is named "onOff@fp1".
				this.setName(name);
				this.createDatapointInstanceObjects(fpi);
    	
		}

    // /////////////////////////////////////////////////////////////////////////////////
    // Operationen
    // /////////////////////////////////////////////////////////////////////////////////

    /**
     * fügt einen neuen Datapoint hinzu
     * 
     * @param rddpi
     *            , Sekundärdatapoint
     * @return true wenn erfolgreich, sonst: false
     */
    public boolean addRealDeviceDataPointInstance(
            RealDeviceDatapointInstance rddpi) {
        // Dispatches by subtype and returns false for any other subclass. There is no duplicate
        // check, so adding the same datapoint twice lists it twice.
        if (rddpi instanceof RealDeviceInputDatapointInstance) {
            if (this.realDeviceInputDatapointList == null) {
                this.realDeviceInputDatapointList = new ArrayList<RealDeviceInputDatapointInstance>();
            }
            return this.realDeviceInputDatapointList
                    .add((RealDeviceInputDatapointInstance) rddpi);
        } else if (rddpi instanceof RealDeviceOutputDatapointInstance) {
            if (this.realDeviceOutputDatapointList == null) {
                this.realDeviceOutputDatapointList = new ArrayList<RealDeviceOutputDatapointInstance>();
            }
            return this.realDeviceOutputDatapointList
                    .add((RealDeviceOutputDatapointInstance) rddpi);
        }
        return false;
    }

    /**
     * The JAXB parent must be a RealDeviceInstance, otherwise the cast throws ClassCastException.
     * The field is assigned directly so the device's list is not appended to again.
     */
    protected void afterUnmarshal(Unmarshaller um, Object obj) {
        realDeviceInstance = (RealDeviceInstance) obj;
    }

    // //////////////////////////////////////////////////////////////////////////////////
    // Getter
    // //////////////////////////////////////////////////////////////////////////////////

    /**
     * Getter für Name
     * 
     * @return Name
     */
    public String getName() {
        return this.name;
    }

    /**
     * return datapoint instance for the given name or null, id not existing
     * 
     * @param name
     *            input datapoint name
     * @throws NullPointerException
     *             if anyone of the parameters is set to null
     * @return InputDatapointInstance with the given name or null, if there is
     *         no InputDatapointInstance
     */
    public RealDeviceInputDatapointInstance getRealDeviceInputDatapointInstanceByName(
            String name) throws NullPointerException {
        // Rejects null explicitly. Otherwise name.equals would fail only once the list is
        // non-empty.
        if (name == null) {
            throw new NullPointerException();
        }

        // Linear search where the first datapoint with an equal name wins.
        for (RealDeviceInputDatapointInstance dpi : this.realDeviceInputDatapointList) {
            if (name.equals(dpi.getName())) {
                return dpi;
            }
        }
        return null;
    }

    /**
     * Getter für Liste der DatapointInstances
     * 
     * @return Liste der DatapointInstances
     */
    public List<RealDeviceInputDatapointInstance> getRealDeviceInputDatapointList() {
        // Returns the live list. Changes to it do not update the datapoints' back-references.
        return this.realDeviceInputDatapointList;
    }

    /**
     * Getter für RealDeviceInstance
     * 
     * @return RealDeviceInstance
     */
    public RealDeviceInstance getRealDeviceInstance() {
        return this.realDeviceInstance;
    }

    /**
     * return datapoint instance for the given name or null, if not existing
     * 
     * @param name
     *            datapoint name
     * @throws NullPointerException
     *             if anyone of the parameters is set to null
     * @return OutputDatapointInstance with the given name or null, if there is
     *         no OutputDatapointInstance
     */
    public RealDeviceOutputDatapointInstance getRealDeviceOutputDatapointInstanceByName(
            String name) throws NullPointerException {
        if (name == null) {
            throw new NullPointerException();
        }

        for (RealDeviceOutputDatapointInstance dpi : this.realDeviceOutputDatapointList) {
            if (name.equals(dpi.getName())) {
                return dpi;
            }
        }
        return null;
    }

    /**
     * Getter für Liste der OutputDatapointInstances
     * 
     * @return Liste der OutputDatapointInstances
     */
    public List<RealDeviceOutputDatapointInstance> getRealDeviceOutputDatapointList() {
        return this.realDeviceOutputDatapointList;
    }

    /**
     * getter für {@link FunctionalProfileInstance}
     * 
     * @return {@link FunctionalProfileInstance}
     */
    public FunctionalProfileInstance getRealizedFunctionalProfileInstance() {
        return this.realizedFunctionalProfileInstance;
    }

    /**
     * Getter für XML-Port
     * 
     * @return ID
     */
    @XmlID
    @XmlAttribute(name = "id")
    public String getXmlId() {
        // The name is the JAXB @XmlID. Datapoint names copy it at creation time, so renaming later
        // leaves them with the old suffix.
        return this.name;
    }

    /**
     * Löscht einen Datapoint
     * 
     * @param rddpi
     * @return true wenn erfolgreich, sonst false
     */
    public boolean removeRealDeviceDataPointInstance(
            RealDeviceDatapointInstance rddpi) {
        // Removes only the first occurrence. Returns false for an absent datapoint, a null list,
        // or any other subclass.
        if (rddpi instanceof RealDeviceInputDatapointInstance) {
            if (this.realDeviceInputDatapointList == null) {
                return false;
            }
            return this.realDeviceInputDatapointList
                    .remove(rddpi);
        } else if (rddpi instanceof RealDeviceOutputDatapointInstance) {
            if (this.realDeviceOutputDatapointList == null) {
                return false;
            }
            return this.realDeviceOutputDatapointList
                    .remove(rddpi);
        }
        return false;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // setter
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * Setter für Name
     * 
     * @param name
     *            ID
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * setter for the list of realdeviceinputdatapoints
     * 
     * @param realDeviceInputDatapointList
     */
    public void setRealDeviceInputDatapointList(
            List<RealDeviceInputDatapointInstance> realDeviceInputDatapointList) {
        // Replaces the list as it is. Datapoints in the old or new list keep whatever
        // back-reference they had.
        this.realDeviceInputDatapointList = realDeviceInputDatapointList;
    }

    /**
     * Setter für RealDeviceInstance
     * 
     * @param rdi
     *            RealDeviceInstance
     */
    public void setRealDeviceInstance(RealDeviceInstance rdi) {
    	// unset from old RID
        if (this.realDeviceInstance != null) {
          // Leaves the old device before joining the new one, so a profile is listed under at most
          // one device.
          this.realDeviceInstance.removeFunctionalProfileInstance(this);
        }
        
        this.realDeviceInstance = rdi;
        
        // set into new RID
        if (rdi != null) {
          rdi.addFunctionalProfileInstance(this);
        }
    }
   
    /**
     * setter for list of realdeviceoutputdatapointinstances
     * 
     * @param realDeviceOutputDatapointList
     */
    public void setRealDeviceOutputDatapointList(
            List<RealDeviceOutputDatapointInstance> realDeviceOutputDatapointList) {
        this.realDeviceOutputDatapointList = realDeviceOutputDatapointList;
    }

    /**
     * Setter für FPI
     * 
     * @param fpi
     *            FPI
     */
    public void setRealizedFunctionalProfileInstance(
            FunctionalProfileInstance fpi) {
        // fpi must be non-null. If it has no FunctionalProfile, the previous
        // realizedFunctionalProfileName is kept.
        this.realizedFunctionalProfileInstance = fpi;
        
        // keep the type name in sync with the realized profile
        if (fpi.getFunctionalProfile() != null) {
        	this.realizedFunctionalProfileName = fpi.getFunctionalProfile().getName();
        }       
    }
    
    

    /**
     * setter für xmlid
     * 
     * @param xmlid
     */
    protected void setXmlId(String xmlid) {
        // Same field as setName, so the XML id and the name always match.
        this.name = xmlid;
    }

    /**
     * Methode, die anhand einer bereits bekannten Schablone ({@link FunctionalProfileInstance})
     * IST die dazu passenden Instanzen von
     * {@link InputDatapointInstance }/{@link OutputDatapointInstance } anlegt
     * 
     * @param fpi  FunctionalProfileInstance
     */
    protected void createDatapointInstanceObjects(
            FunctionalProfileInstance fpi) {

        // input
        for (InputDatapointInstance idpi : fpi.getInputDatapointInstanceList()) {
            // The result is not stored, because the constructor's super(this) call adds each new
            // input datapoint to realDeviceInputDatapointList. Inputs are created before outputs.
            new RealDeviceInputDatapointInstance(this, idpi);
        }

        // output
        for (OutputDatapointInstance odpi : fpi
                .getOutputDatapointInstanceList()) {
            new RealDeviceOutputDatapointInstance(this, odpi);
        }
    }

	public String getRealizedFunctionalProfileName() { return realizedFunctionalProfileName; }
	public void setRealizedFunctionalProfileName(String realizedFunctionalProfileName)
	{
		this.realizedFunctionalProfileName = realizedFunctionalProfileName;
	}
}
