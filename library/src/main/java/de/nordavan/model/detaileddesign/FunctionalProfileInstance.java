package de.nordavan.model.detaileddesign;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.ParameterizationMapAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Instance of functional profile inside the BODD model.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso({
	FunctionalProfileInstanceReference.class,
	LocalFunctionalProfileInstance.class
})
@OwlEquivalent("bodd:DetailedDesignFunctionalProfileInstance")
public abstract class FunctionalProfileInstance implements Serializable {
	
	private static final long serialVersionUID = 1456735173603178146L;
	
	/** Reference to the {@link DetailedDesignTemplate} to which the instance belongs */
	@XmlTransient
	@OwlProperty("bodd:belongsTo")
	private DetailedDesignTemplate detailedDesignTemplate = null;
	
	/** Combination of function blocks */
	@XmlElement(name="fbcombination")
	protected FBCombination fbCombination;

	/** Name of the instance within a detailed design template */
	@XmlTransient
	@OwlProperty("bodt:name")
	protected String localName;
	
	/**
	 * Parameterizations of the instance.
	 */
	@XmlElement(name="parameterizations") @XmlJavaTypeAdapter(ParameterizationMapAdapter.class) 
	protected Map<String,Byte[]> parameterizationMap = null;
	
	/** List of all input datapoint instances */
	@XmlTransient
	@OwlProperty("bodd:hasInput")
	protected List<InputDatapointInstance> inputDatapointInstanceList = new ArrayList<InputDatapointInstance>();
	
	/** List of all output datapoint instances */
	@XmlTransient
	@OwlProperty("bodd:hasOutput")
	protected List<OutputDatapointInstance> outputDatapointInstanceList = new ArrayList<OutputDatapointInstance>();


	/**
	 * Constructor for JAXB
	 */
	protected FunctionalProfileInstance() { }
	
	/**
	 * Generates a FunctionProfileInstance with datapoint instances for all datapoints of the functional profile
	 * @param name Name of the instance
	 * @param functionalProfile Detailed design functional profile
	 */
	public FunctionalProfileInstance(String name, FunctionalProfile functionalProfile) {
		// set name
		this.localName = name;
		
		// generate datapoint instances from the datapoints of the functional profile
		createDatapointInstanceObjects(functionalProfile);
	}
	
	/**
	 * Creates the input and output Datapoint Instances for this instance based on the given functionalProfile.
	 * @param functionalProfile Detailed design functional profile
	 */
	protected void createDatapointInstanceObjects(FunctionalProfile functionalProfile) {
		// The datapoint instance lists are appended to and never cleared, so this must run only
		// once per object. Each instance gets its back-reference to this FPI before it is listed.
		for (InputDatapoint datapoint : functionalProfile.getInputDatapointList()) {
			InputDatapointInstance inDpIns = new InputDatapointInstance(datapoint);
			inDpIns.setFunctionalProfileInstance(this);
			inputDatapointInstanceList.add(inDpIns);
		}

		for (OutputDatapoint datapoint : functionalProfile.getOutputDatapointList()) {
			OutputDatapointInstance outDpIns = new OutputDatapointInstance(datapoint);
			outDpIns.setFunctionalProfileInstance(this);
			outputDatapointInstanceList.add(outDpIns);
		}
	}
	
	/**
	 * @return List with all Input Datapoint Instances
	 */
	public List<InputDatapointInstance> getInputDatapointInstanceList() {
		// Returns the live field rather than a copy, so changes made by callers change this
		// instance.
		return inputDatapointInstanceList;
	}
	
	/**
	 * @return List with all Output Datapoint Instances
	 */
	public List<OutputDatapointInstance> getOutputDatapointInstanceList() {
		return outputDatapointInstanceList;
	}
	
	/**
	 * @return Detailed Design to which the instance belongs
	 */
	public DetailedDesignTemplate getDetailedDesignTemplate() {
		return detailedDesignTemplate;
	}
	
	/**
	 * Sets the detailed design template which contains this instance.
	 * @param detailedDesignTemplate
	 */
	public void setDetailedDesignTemplate(DetailedDesignTemplate detailedDesignTemplate) {
		this.detailedDesignTemplate = detailedDesignTemplate;
	}
	
	/**
	 * Returns the equivalent DatapointInstance for the given one in this FPI.<br>
	 * The name in the DatapointInstance to find is compared with the names in this FPI.<br>
	 * The inout value (if it is an InputDatapointInstance or an OutputDatapointInstance) is compared as well.<br>
	 * @param dpInst
	 * @return The equivalent DPI, null if not found.
	 */
	public DatapointInstance getEquivalentDatapointInstance(DatapointInstance dpInst) {
		// Matching is by datapoint name within the same direction. Any other DatapointInstance
		// subtype gives null, and a null name throws NullPointerException from the by-name
		// lookups.
		if (dpInst instanceof InputDatapointInstance) {
			return getInputDatapointInstanceByName(dpInst.getDatapointName());
		} else if (dpInst instanceof OutputDatapointInstance) {
			return getOutputDatapointInstanceByName(dpInst.getDatapointName());
		} else {
			return null;
		}
	}
	
	/**
	 * @return Set containing the input datapoint instances which are marked as mandatory
	 */
	public Set<InputDatapointInstance> getMandatoryInputDatapointInstances() {
		// A new set is built on each call, and its iteration order does not follow the datapoint
		// order.
		Set<InputDatapointInstance> mandatoryDPIs = new HashSet<InputDatapointInstance>();
		for (InputDatapointInstance input : this.inputDatapointInstanceList) {
			if (input.datapointIsMandatory()) {
				mandatoryDPIs.add(input);
			}
		}
		return mandatoryDPIs;
	}
	
	/**
	 * @return Set containing the input datapoint instances which are marked as optional
	 */
	public Set<InputDatapointInstance> getOptionalInputDatapointInstances() {
		Set<InputDatapointInstance> optionalDPIs = new HashSet<InputDatapointInstance>();
		for (InputDatapointInstance input : this.inputDatapointInstanceList) {
			// An input can be neither mandatory nor optional ("do not connect"), so this set and
			// the mandatory set together need not cover all inputs.
			if (input.datapointIsOptional()) {
				optionalDPIs.add(input);
			}
		}
		return optionalDPIs;
	}

	/**
	 * Finds the input datapoint instance with the given number. Note: not the index.<br>
	 * Example: datapoint "In.1" has number 1. Index 1 would be the second datapoint.<br>
	 * @param number
	 * @return DatapointInstance with the given number in this FPI, null if not found.
	 */
	public InputDatapointInstance getInputDatapointInstanceByNumber(int number) {
		for (InputDatapointInstance dpi : inputDatapointInstanceList) {
			// Compares against the datapoint's own number, not its list position. The first match
			// wins.
			if (number == dpi.getDatapoint().getNumber()) {
				return dpi;
			}
		}
		return null;
	}
	
	/**
	 * Finds the input datapoint instance with the given name.
	 * @param name
	 * @return
	 * @throws NullPointerException if name is null
	 */
	public InputDatapointInstance getInputDatapointInstanceByName(String name) {
		// Throws even when the list is empty, instead of returning null.
		if (name == null) throw new NullPointerException();
		
		for (InputDatapointInstance dpi : inputDatapointInstanceList) {
			if (name.equals(dpi.getDatapointName())) {
				return dpi;
			}
		}
		return null;
	}
	
	// Looks up by the datapoint's URI. A miss is logged to stderr together with toString() of this
	// instance, and then null is returned.
	public InputDatapointInstance getInputDatapointInstanceByURI(String uri) {
		if (uri == null) throw new NullPointerException();
		
		for (InputDatapointInstance inDp : inputDatapointInstanceList) {
			if (uri.equals(inDp.getDatapoint().getUri())) {
				return inDp;
			}
		}
		System.err.println("INPUTDPI " + uri + " of \n" + this + " NULL!");
		return null;
	}
	
	/**
	 * @see getInputDatapointInstanceByNumber(int) but for output datapoints.
	 * @param number
	 * @return
	 */
	public OutputDatapointInstance getOutputDatapointInstanceByNumber(int number) {
		// Same rule as for inputs: datapoint number, not index, and the first match wins.
		for (OutputDatapointInstance dpi : outputDatapointInstanceList) {
			if (number == dpi.getDatapoint().getNumber()) {
				return dpi;
			}
		}
		return null;
	}
	
	/**
	 * @see getInputDatapointInstanceByName(String) but for output datapoints.
	 * @param name
	 * @return
	 * @throws NullPointerException if name is null
	 */
	public OutputDatapointInstance getOutputDatapointInstanceByName(String name) {
		if (name == null) throw new NullPointerException();
		
		for (OutputDatapointInstance dpi : outputDatapointInstanceList) {
			if (name.equals(dpi.getDatapointName())) {
				return dpi;
			}
		}
		return null;
	}
	
	public OutputDatapointInstance getOutputDatapointInstanceByURI(String uri) {
		if (uri == null) throw new NullPointerException();
		
		for (OutputDatapointInstance outDp : outputDatapointInstanceList) {
			if (uri.equals(outDp.getDatapoint().getUri())) {
				return outDp;
			}
		}
		System.err.println("OUTPUTDPI " + uri + " of \n" + this + " NULL!");
		return null;
	}
	
	/**
	 * @return Name of the instance
	 */
	public String getLocalName() {
		return localName;
	}
	
	/**
	 * Returns the operation mode URI with this parameterization.
	 * @return Operation mode URI.
	 */
	public abstract String getOpModeURI();
	
	/**
	 * Returns all Parameterizations of this instance
	 * @return
	 */
	public Map<String,Byte[]> getParameterizations() {
		return parameterizationMap;
	}
	
	/**
	 * Returns all incoming bindings from other FPIs.
	 * @return
	 */
	public Set<Binding> getIncomingBindings() {
		// Collected into a set, so the same Binding object reached through several inputs appears
		// once.
		Set<Binding> incomingBindings = new HashSet<Binding>();
		for (InputDatapointInstance inDp : inputDatapointInstanceList) {
			incomingBindings.addAll(inDp.getBindings());
		}
		return incomingBindings;
	}
	
	/**
	 * Returns all outgoing bindings to other FPIs.
	 * @return
	 */
	public Set<Binding> getOutgoingBindings() {
		Set<Binding> outgoingBinding = new HashSet<Binding>();
		for (OutputDatapointInstance outDp : outputDatapointInstanceList) {
			outgoingBinding.addAll(outDp.getBindings());
		}
		return outgoingBinding;
	}
	
	/**
	 * Returns all bindings from and to this instance.
	 * @return Set of all Bindings
	 */
	public Set<Binding> getBindings() {
		// The union of incoming and outgoing bindings, so a binding between two datapoints of this
		// same FPI appears once.
		Set<Binding> bindings = new HashSet<Binding>();
		for (InputDatapointInstance inDp : inputDatapointInstanceList) {
			bindings.addAll(inDp.getBindings());
		}
		for (OutputDatapointInstance outDp : outputDatapointInstanceList) {
			bindings.addAll(outDp.getBindings());
		}
		return bindings;
	}
	
	/**
	 * Removes all bindings of this FPI (from and to).
	 */
	public void removeAllBindings() {
		// The loop iterates a separately built set, not the datapoints' own binding collections,
		// which unbind() is free to change.
		Set<Binding> bindings = getBindings();
		for (Binding binding : bindings) {
			binding.unbind();
		}
	}
	
	/**
	 * Removes all incoming bindings from other FPIs.
	 */
	public void removeAllIncomingBindings() {
		Set<Binding> inBindings = getIncomingBindings();
		for (Binding binding : inBindings) {
			binding.unbind();
		}
	}
	
	/**
	 * Removes all outgoing bindings of this FPI to other FPIs.
	 */
	public void removeAllOutgoingBindings() {
		Set<Binding> outBindings = getOutgoingBindings();
		for (Binding binding : outBindings) {
			binding.unbind();
		}
	}
	
	/**
	 * @param name the new name of this functional profile instance
	 */
	public void setLocalName(String name) {
		this.localName = name;
	}
	
	/**
	 * @return the FB Combination of this FPI in the DD
	 */
	public FBCombination getFBCombination() {
		return fbCombination;
	}
	
	/**
	 * Sets the FB Combination for this FPI in the DD.
	 * @param fbCombination
	 */
	public void setFBCombination(FBCombination fbCombination) {
		this.fbCombination = fbCombination;
	}
	
	
	/**
	 * 
	 * @return Associated Functional Profile
	 */
	public abstract FunctionalProfile getFunctionalProfile();
	
	
	/**
	 * @return All functions implemented by the FPI's physical archtecture device
	 */
	public abstract Set<String> getFunctions();
	
	
	/**
	 * @return The DeviceInstance of this FPI in the BODD.
	 */
	public abstract DeviceInstance getDeviceInstance();
	
	
	/**
	 * @return True for a FunctionalProfileInstanceReference instance, false for a LocalFunctionalProfileInstance.
	 */
	public abstract boolean isReference();
	
	
	/**
	 * Concat of local name and the detailed design name should be unique.
	 * @return Unique code of this instance.
	 */
	@XmlAttribute(name="name")
	@XmlID
	public String getGlobalNameXml() {
		// Builds the XML ID. For example, local name "Lamp1" in template "Floor2" gives
		// "Lamp1@Floor2", and with no template it is just "Lamp1". It must be unique within one
		// XML document, and a null local name with a template becomes "null@Floor2".
		String globalName = localName;
		if (detailedDesignTemplate != null) {
			globalName += "@" + detailedDesignTemplate.getName();
		}
		return globalName;
	}
	
	/**
	 * Setter for JAXB, sets the local name of this FPI from the global name.
	 * @param globalName
	 */
	@SuppressWarnings("unused")
	private void setGlobalNameXml(String globalName) {
		// Splits at the first '@', so "a@b@T" restores only "a". The template is not restored
		// here; it is transient and must be set separately.
		int sepIndex = globalName.indexOf('@');
		if (sepIndex >= 0) {
			this.localName = globalName.substring(0, sepIndex);
		} else {
			this.localName = globalName;
		}
	}
	
	
	/** Callback invoked by JAXB. */
	protected void afterUnmarshal(Unmarshaller u, Object parent) { }
}
