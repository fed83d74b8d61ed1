/*
 * Stands in for a LocalFunctionalProfileInstance: it keeps its own local name and its own input
 * and output datapoint instances, built from the referent's functional profile, but forwards the
 * op mode URI, functional profile, functions and device instance to the referent. When built in
 * code, the superclass constructor creates the datapoint instances at once. When read from XML,
 * the referent arrives as an IDREF, so afterUnmarshal registers this object with
 * AfterCompleteUnmarshalCallbackLister and the datapoint instances are created later, in
 * afterCompleteUnmarshal.
 */
package de.nordavan.model.detaileddesign;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;

import java.io.Serializable;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An FunctionalProfileInstanceReference points to an LocalFunctionalProfileInstance.<br>
 * This localFunctionalProfileInstance provides the actual functionality.
 */
@XmlRootElement(name="fpiref")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodd:DetailedDesignFunctionalProfileInstanceReference")
public class FunctionalProfileInstanceReference extends FunctionalProfileInstance implements Serializable {
	
	private static final long serialVersionUID = -3730345428805386268L;
	
	/** Reference to LocalFunctionalProfileInstance in the Detailed Design */
	@XmlAttribute(name="referent") @XmlIDREF
	@OwlProperty("bodd:refers")
	private LocalFunctionalProfileInstance localFunctionalProfileInstance;
	

	/**
	 * Constructor for JAXB
	 */
	@SuppressWarnings("unused")
	private FunctionalProfileInstanceReference() { super(); }
	
	
	public FunctionalProfileInstanceReference(String referenceName, LocalFunctionalProfileInstance localFunctionalProfileInstance) {
		// The referent must not be null here, since its profile is read before anything else. The
		// datapoint instances are built from that profile before the field below is assigned.
		super(referenceName, localFunctionalProfileInstance.getFunctionalProfile());
		this.localFunctionalProfileInstance = localFunctionalProfileInstance;
	}

	
	public LocalFunctionalProfileInstance getLocalFunctionalProfileInstance() {
		return localFunctionalProfileInstance;
	}

	
	/**
	 * Replacing the referent does not rebuild the datapoint instances, so they keep the datapoints
	 * of the profile used at construction.
	 */
	public void setLocalFunctionalProfileInstance(LocalFunctionalProfileInstance localFunctionalProfileInstance) {
		this.localFunctionalProfileInstance = localFunctionalProfileInstance;
	}

	
	@Override
	public boolean isReference() {
		return true;
	}
	
	
	/**
	 * Returns the OpMode URI of the referenced LocalFPI.
	 */
	@Override
	public String getOpModeURI() {
		// Like the other forwarding getters, this throws NullPointerException while no referent is
		// set.
		return localFunctionalProfileInstance.getOpModeURI();
	}
	
	@Override
	public FunctionalProfile getFunctionalProfile() {
		return localFunctionalProfileInstance.getFunctionalProfile();
	}


	@Override
	public Set<String> getFunctions() {
		return localFunctionalProfileInstance.getFunctions();
	}

	
	/**
	 * @return The DeviceInstance of the referenced FPI.
	 */
	@Override
	public DeviceInstance getDeviceInstance() {
		return localFunctionalProfileInstance.getDeviceInstance();
	}
	
	
	/**
	 * Overridden toString-method for better printing.
	 * @return
	 */
	@Override
	public String toString() {
		String s = "";
		s += "Local Name: " + getLocalName() + "\n";
		// getLocalName() and localName read the same field. "???" stands in for the parts that
		// need the referent, because the forwarding getters would throw without one.
		s += "Reference FP: " + localName + "( --> " + (localFunctionalProfileInstance != null ? localFunctionalProfileInstance.getLocalName() + "@" + localFunctionalProfileInstance.getDetailedDesignTemplate().getName() : "???") + ")\n";
		s += (localFunctionalProfileInstance != null ? getFunctionalProfile() : "???") + "|Function block combination: " + getFBCombination() + "|";
		s += "Operation mode: " + (localFunctionalProfileInstance != null ? getOpModeURI() : "???") + "\n";
		s += "\tInput Datapoint instances:\n";
		for (InputDatapointInstance inputDatapointInstance : getInputDatapointInstanceList()) {
			s += "\t" + inputDatapointInstance.toString();
		}
		s += "\n";
		s += "\tOutput Datapoint instances:\n";
		for (OutputDatapointInstance outputDatapointInstance : getOutputDatapointInstanceList()) {
			s += "\t" + outputDatapointInstance.toString();
		}
		return s;
	}


	@Override
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		super.afterUnmarshal(unmarshaller, parent);
		AfterCompleteUnmarshalCallbackLister.getInstance().addCallbackTarget(unmarshaller, this, parent);
	}
	
	
	/**
	 * Is invoked after all objects of the unmarshalling process are created.
	 * Creates the datapoint instances from the functional profile of the referenced FPI.
	 * @param unmarshaller
	 * @param parent
	 */
	private void afterCompleteUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// If the referent could not be resolved, no datapoint instances are created and both lists
		// stay empty.
		if (localFunctionalProfileInstance != null) {
			createDatapointInstanceObjects(localFunctionalProfileInstance.getFunctionalProfile());
		}
	}
}
