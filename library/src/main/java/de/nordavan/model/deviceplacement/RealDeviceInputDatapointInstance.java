/*
 * Models an input datapoint on a concrete device's functional profile and links it to the
 * design-level InputDatapointInstance it realizes. Both constructors register it with the owning
 * profile through the superclass and give it a global name of the form localName@profileName. That
 * design link is not written to XML, so after unmarshalling it is looked up again by local name
 * through the owning profile's realized FunctionalProfileInstance, in a callback that runs later.
 */
package de.nordavan.model.deviceplacement;

import de.nordavan.model.detaileddesign.DatapointInstance;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;
import de.nordavan.model.detaileddesign.InputDatapointInstance;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/** Uses information from SystemModel, but will be written to DeviceModel */
@OwlEquivalent("bodi:InputInstance")
@XmlRootElement(name = "realdeviceinputdatapoint")
@XmlAccessorType(XmlAccessType.NONE)
public class RealDeviceInputDatapointInstance extends RealDeviceDatapointInstance {

    private static final long serialVersionUID = 6064882062171722208L;

    /**
     * realisierte InputDatapointInstance
     */
    @OwlProperty("bodi:isInstanceOf")
    @XmlTransient
    private InputDatapointInstance realizedInputDatapointInstance;

    // ////////////////////////////////////////////////////////////////////////////////
    // Konstruktoren
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * Leerer Konstruktor für JAXB
     */
    protected RealDeviceInputDatapointInstance() {
    	super();
    }

    /**
     * 
     * @param rdfpi
     * @param idpi
     */
    public RealDeviceInputDatapointInstance(
            RealDeviceFunctionalProfileInstance rdfpi, InputDatapointInstance idpi) {
        // The superclass constructor adds this instance to the profile's input list before any
        // name is set.
        super(rdfpi);
		this.realizedInputDatapointInstance = idpi;
    	super.setLocalName(idpi.getDatapointName());
        
        if (idpi != null) {
            StringBuilder name = new StringBuilder();
            // For a datapoint "switch" on profile "Light1", the global name becomes
            // "switch@Light1".
            name.append(idpi.getDatapointName()).append('@')
            		.append(rdfpi.getName());
            
            this.setName(name.toString());
        }
        
    }
    
    public RealDeviceInputDatapointInstance(RealDeviceFunctionalProfileInstance rdfpi,
    		String name) {
    	
    	super(rdfpi);
    	
    	super.setLocalName(name);
    	// Without a design link, getDatapointInstance returns null, so a binding built on this
    	// input finds no realizedBinding.
    	this.realizedInputDatapointInstance = null;
    	// setGlobalName reads the profile's getXmlId, which is its name, so the format matches the
    	// other constructor; rdfpi must not be null.
    	super.setGlobalName(name);
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Getter
    // ////////////////////////////////////////////////////////////////////////////////

    /*
     * (non-Javadoc)
     * 
     * @see de.nordavan.model.deviceplacement.RealDeviceDatapointInstance#
     * getDatapointInstance()
     */
    @Override
    public DatapointInstance getDatapointInstance() {
        return this.realizedInputDatapointInstance;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // CallBacks
    // ////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void afterUnmarshal(Unmarshaller umsh, Object arg1) {
		// The superclass sets the back reference to the parent profile, which
		// afterCompleteUnmarshal needs later.
		super.afterUnmarshal(umsh, arg1);
		// Resolution waits until the whole document is read, because the profile's realized
		// FunctionalProfileInstance is an IDREF.
		AfterCompleteUnmarshalCallbackLister.getInstance()
			.addCallbackTargetWithPriority(umsh, this, arg1, 10);
	}	
	
	private void afterCompleteUnmarshal(Unmarshaller umsh, Object arg1) {
		String name = this.getLocalName();
		
		// realisierte InputDatapointInstance über den lokalen Namen auflösen
		FunctionalProfileInstance fpi = 
				this.realDeviceFunctionalProfileInstance.getRealizedFunctionalProfileInstance();
		
		// The lookup uses the local name, not the global name@profile form.
		this.realizedInputDatapointInstance
			= fpi.getInputDatapointInstanceByName(name);
	}

	public void setRealizedInputDatapointInstance(
			InputDatapointInstance oDPI) {
			this.realizedInputDatapointInstance = oDPI;
	}

}
