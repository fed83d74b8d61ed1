package de.nordavan.model.detaileddesign;

import de.nordavan.constants.URIConstants;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.MapStringMapStringSetStringAdapter;
import de.nordavan.model.util.jaxb.MapStringMapStringStringAdapter;
import de.nordavan.model.util.jaxb.PropertyMapAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Represents a {@link FunctionalProfile} which contains input and output
 * datapoints, sensor and actuator elements.
 * 
 */
@XmlRootElement(name = "functionalprofile")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodd:DetailedDesignFunctionalProfile")
public class FunctionalProfile implements Serializable {

	/**
	 * Keep unchanged so previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = -8900355080897227212L;

	public enum FPType implements Serializable {
		SENSOR, OPERATING, CONTROLLER, ACTUATOR, GATEWAY, UNDEFINED
	};

	/**
	 * The device is not written to XML. afterUnmarshal restores it from the parent by casting it
	 * to Device. A parent of another type fails with ClassCastException, and a profile read as the
	 * root gets a null device.
	 */
	@XmlTransient
	@OwlProperty("bodd:runsOn")
	private Device device;

	/**
	 * The setters refill this list rather than replace it.
	 */
	@XmlElementWrapper(name = "inputdps")
	@XmlElement(name = "inputdp")
	@OwlProperty("bodd:hasInput")
	private List<InputDatapoint> inputDatapointList = new ArrayList<InputDatapoint>();

	@XmlElementWrapper(name = "outputdps")
	@XmlElement(name = "outputdp")
	@OwlProperty("bodd:hasOutput")
	private List<OutputDatapoint> outputDatapointList = new ArrayList<OutputDatapoint>();

	/**
	 * Marked as the XML ID, so JAXB resolves IDREF references to this profile by this value. It
	 * must be unique within one document.
	 */
	@XmlAttribute(name = "id")
	@XmlID
	@OwlProperty("bodd:ddoURI")
	private String id;

	@XmlAttribute(name = "name")
	@OwlProperty("bodt:name")
	private String name;

	/**
	 * An element without a type attribute leaves this at UNDEFINED.
	 */
	@XmlAttribute(name = "type")
	@OwlProperty("bodd:fptype")
	private FPType type = FPType.UNDEFINED;

	// TODO add description?

	/**
	 * Defines how often a FP has to be instantiated on one device. So if device
	 * has two temperature-sensor, the multiplicity of a temperature-sense-FP is
	 * 2.
	 */
	@XmlAttribute(name = "multiplicity")
	@OwlProperty("bodd:multiplicity")
	private int multiplicity;

	/**
	 * This map and the following port maps stay null until set or read from XML. Callers must
	 * check for null.
	 */
	@XmlElement(name = "opmodes")
	@XmlJavaTypeAdapter(PropertyMapAdapter.class)
	private Map<String, Set<String>> opModes;

	@XmlElement(name = "mandatoryInputs")
	@XmlJavaTypeAdapter(PropertyMapAdapter.class)
	private Map<String, Set<String>> mandatoryInputs;

	@XmlElement(name = "optionalInputs")
	@XmlJavaTypeAdapter(PropertyMapAdapter.class)
	private Map<String, Set<String>> optionalInputs;

	@XmlElement(name = "relevantOutputs")
	@XmlJavaTypeAdapter(PropertyMapAdapter.class)
	private Map<String, Set<String>> relevantOutputs;

	@XmlElement(name = "portDatatypes")
	@XmlJavaTypeAdapter(MapStringMapStringStringAdapter.class)
	private Map<String, Map<String, String>> portDatatypes;

	@XmlElement(name = "portSemanticTypes")
	@XmlJavaTypeAdapter(MapStringMapStringSetStringAdapter.class)
	private Map<String, Map<String, Set<String>>> portSemanticTypes;

	@XmlElement(name = "portSemanticTypeUris")
	@XmlJavaTypeAdapter(MapStringMapStringSetStringAdapter.class)
	private Map<String, Map<String, Set<String>>> portSemanticTypeUris;

	@XmlElement(name = "properties")
	@XmlJavaTypeAdapter(MapStringMapStringSetStringAdapter.class)
	private Map<String, Map<String, Set<String>>> properties = new HashMap<String, Map<String, Set<String>>>();

	/**
	 * One empty inner map is created per SupportedLanguages constant, keyed by the constant's
	 * name(). setPropertyValues only works for language IDs that have such an entry.
	 */
	public FunctionalProfile() {
		super();

		// Initialize an empty property map for every supported language
		properties = new HashMap<String, Map<String, Set<String>>>();
		// Iterates values() so every supported language gets a map. Adding a constant there adds a
		// map here.
		for (int i = 0; i < URIConstants.SupportedLanguages.values().length; i++) {
			String languageID = URIConstants.SupportedLanguages.values()[i].name();
			properties.put(languageID, new HashMap<String, Set<String>>());
		}
	}

	/**
	 * Returns a name of all properties which are assigned to this
	 * {@link FunctionalProfile}
	 * <p>
	 * Properties provide means to describe a {@link FunctionalProfile}
	 * extensive and optional. The user defines a key <string> and a set of
	 * value <strings>.
	 * <p>
	 * <b>Example</b> <p>
	 * In XML:
	 * <p>
	 * <code>
	 * &lt;function&gt
	 * &lt;properties&gt
	 * &lt;category&gt Operating &lt;/category&gt
	 * &lt;labels&gt On, Off &lt;/labels&gt
	 * &lt;functions&gt switch.xyz &lt;/functions&gt
	 * &lt;/properties&gt
	 * &lt;/function&gt
	 * <p>
	 * &lt;function&gt
	 * &lt;properties&gt
	 * &lt;category&gt Monitoring &lt;/category&gt
	 * &lt;labels&gt On, Off &lt;/labels&gt
	 * &lt;functions&gt switch.xyz &lt;/functions&gt
	 * &lt;/properties&gt
	 * &lt;/function&gt
	 * </code>
	 * <p>
	 * Build a map: [function -> [property-type -> [property-values]]]
	 * <p>
	 * [switch.xyz -> [category -> [Operating], [labels -> [On,Off]]]]
	 * [switch.xyz -> [category -> [Monitoring], [labels -> [On,Off]]]]
	 * 
	 * @return a set of all properties which are described within this
	 *         {@link FunctionalProfile}
	 */
	public Set<String> getPropertyNames() {
		// The key is the default locale's language code. If properties holds no map under that
		// exact string, get returns null and the keySet call throws NullPointerException. The
		// returned set is the live key view of the inner map.
		return properties.get(Locale.getDefault().getLanguage()).keySet();
	}

	/**
	 * Returns all values assigned to the given property
	 * <p>
	 * Properties provide means to describe a {@link FunctionalProfile}
	 * extensive and optional. The user defines a key <string> and a set of
	 * value <strings>.
	 * 
	 * @param propertyName
	 *            the key of the property
	 * @return a set of all values for the given key, i.e. function
	 */
	public Set<String> getPropertyValues(String propertyName) {
		// Uses the same default-locale lookup as getPropertyNames. Returns null for an unknown
		// property name, and otherwise the stored set itself.
		return properties.get(Locale.getDefault().getLanguage()).get(propertyName);
	}

	/**
	 * Sets all values for the given property.
	 * <p>
	 * Properties provide means to describe a {@link FunctionalProfile}
	 * extensive and optional. The user defines a key <string> and a set of
	 * value <strings>.
	 * 
	 * @param propertyName
	 *            the key of the property
	 * @param values
	 *            set of values for the given key
	 * @param languageID
	 *            the language the values belong to
	 */
	public void setPropertyValues(String propertyName, Set<String> values, String languageID) {
		// languageID must already be a key of properties, otherwise get returns null and put
		// throws. The caller's set is stored as it is, so later changes to it show up here.
		properties.get(languageID).put(propertyName, values);
	}

	/**
	 * Returns a value assigned to the given property.
	 * <p>
	 * Properties provide means to describe a {@link FunctionalProfile}
	 * extensive and optional. The user defines a key <string> and a set of
	 * value <strings>.
	 * <p>
	 * This method always return a single value. If you expect a set of values
	 * assigned to this key {@link #getPropertyValues}
	 * 
	 * @param propertyName
	 *            the key of the property
	 * @return the first value of the property, or null if there is none
	 */
	public String getPropertyValue(String propertyName) {
		String value = null;

		Set<String> values = properties.get(Locale.getDefault().getLanguage()).get(propertyName);
		// Which value counts as first depends on the iteration order of the stored set. An empty
		// set is treated like a missing one and gives null.
		if (values != null && !values.isEmpty()) {
			// Get the first element
			value = values.iterator().next();
		}

		return value;
	}

	/**
	 * Gets the device this FunctionalProfile is assigned to.
	 * 
	 * @return the device this FP is assigned to
	 */
	public Device getDevice() {
		return device;
	}

	/**
	 * Gets an overview of input datapoints of this {@link FunctionalProfile}.
	 * 
	 * @return A List of all {@link InputDatapoint}s.
	 */
	public List<InputDatapoint> getInputDatapointList() {
		return inputDatapointList;
	}

	/**
	 * Gets an overview of output datapoints of this {@link FunctionalProfile}.
	 * 
	 * @return A List of all {@link OutputDatapoint}s.
	 */
	public List<OutputDatapoint> getOutputDatapointList() {
		return outputDatapointList;
	}

	/**
	 * Gets an input datapoint by a given number.
	 * 
	 * @param number
	 *            number of the requested input datapoint
	 * @return given {@link InputDatapoint} or null if no input datapoint is
	 *         available with the given number.
	 */
	public InputDatapoint getInputDatapoint(int number) {
		// Linear scan. If several datapoints share a number, the first in list order is returned.
		for (InputDatapoint inDp : this.inputDatapointList)
			if (inDp.getNumber() == number)
				return inDp;
		return null;
	}

	/**
	 * Gets an output datapoint by a given number.
	 * 
	 * @param number
	 *            number of the requested output datapoint
	 * @return given {@link OutputDatapoint} or null if no output datapoint is
	 *         available with the given number.
	 */
	public OutputDatapoint getOutputDatapoint(int number) {
		// Same first-match rule as getInputDatapoint.
		for (OutputDatapoint outDp : this.outputDatapointList)
			if (outDp.getNumber() == number)
				return outDp;
		return null;
	}

	/**
	 * 
	 * @return the id of this {@link FunctionalProfile}
	 */
	public String getId() {
		return id;
	}

	/**
	 * 
	 * @return the name of this {@link FunctionalProfile}
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @return the type of this {@link FunctionalProfile}
	 */
	public FPType getType() {
		return type;
	}

	/**
	 * 
	 * @return the multiplicity of this {@link FunctionalProfile}
	 */
	public int getMultiplicity() {
		return multiplicity;
	}

	/**
	 * 
	 * @return true, if opmodes available.
	 */
	public boolean hasOpModes() {
		// Returns false for both a null and an empty map. getOpModes returns null only for a null
		// map and an empty set for an empty one.
		return (this.opModes != null && !this.opModes.isEmpty());
	}

	/**
	 * Gets the names of the operating modes of this {@link FunctionalProfile}.
	 * 
	 * @return the operating mode names, or null if no opmodes are set
	 */
	public Set<String> getOpModes() {
		return (this.opModes != null) ? this.opModes.keySet() : null;
	}

	/**
	 * Returns the stored map itself, which may be null.
	 */
	public Map<String, Set<String>> getOpModesWithFunctions() {
		return this.opModes;
	}

	/**
	 * Sets the pointer to the Device, whom this FunctionalProfile is part of.
	 * 
	 * @param device
	 *            The Device.
	 */
	public void setDevice(Device device) {
		this.device = device;
	}

	/**
	 * Sets the id of the {@link FunctionalProfile}.
	 * 
	 * @param id
	 *            the id of the {@link FunctionalProfile}
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Sets the name of the {@link FunctionalProfile}.
	 * <p>
	 * Normally, an user names the {@link FunctionalProfile} to have an human
	 * readable and identifiable object through GUI.
	 * <p>
	 * This is especially useful when datapoints are configured corresponding to
	 * a defined numbering, so that communications can be configured. With a
	 * human readable FP name, it is very easy to distinguish between devices.
	 * 
	 * @param name
	 *            an user-defined name of the {@link FunctionalProfile}, helpful
	 *            in GUIs etc.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the {@link FunctionalProfile} type.
	 * 
	 * @param type
	 */
	public void setType(FPType type) {
		this.type = type;
	}

	/**
	 * Define quantity of {@link FunctionalProfile} to be instantiated on this
	 * {@link Device}.
	 * 
	 * @param multiplicity
	 *            how often the same FunctionalProfile is instantiated on one
	 *            device.
	 */
	public void setMultiplicity(int multiplicity) {
		// There is no range check. A profile whose multiplicity is never set, in code or XML,
		// keeps the int default 0.
		this.multiplicity = multiplicity;
	}

	/**
	 * Sets the opModes for this {@link FunctionalProfile}.
	 * 
	 * @param opModes
	 */
	public void setOpModes(Map<String, Set<String>> opModes) {
		this.opModes = opModes;
	}

	/**
	 * Sets the input datapoints for this {@link FunctionalProfile}
	 * 
	 * @param inputDatapoints
	 *            the datapoints to set
	 */
	public void setInputDatapoints(Collection<InputDatapoint> inputDatapoints) {
		// The list instance is kept and refilled, so references obtained from
		// getInputDatapointList stay current. A null argument throws only after the list has
		// already been cleared.
		this.inputDatapointList.clear();
		this.inputDatapointList.addAll(inputDatapoints);
	}

	/**
	 * Sets the output datapoints for this {@link FunctionalProfile}
	 * 
	 * @param outputDatapoints
	 *            the datapoints to set
	 */
	public void setOutputDatapoints(Collection<OutputDatapoint> outputDatapoints) {
		// Same refill rule as setInputDatapoints. A null argument throws after the list is
		// cleared.
		this.outputDatapointList.clear();
		this.outputDatapointList.addAll(outputDatapoints);
	}

	/**
	 * Sets mandatoryInputs.
	 * 
	 * @param mandatoryInputs
	 *            the mandatoryInputs to set
	 */
	public void setMandatoryInputs(Map<String, Set<String>> mandatoryInputs) {
		this.mandatoryInputs = mandatoryInputs;
	}

	/**
	 * Gets mandatoryInputs.
	 * 
	 * @return the mandatoryInputs
	 */
	public Map<String, Set<String>> getMandatoryInputs() {
		return mandatoryInputs;
	}

	/**
	 * Sets optionalInputs.
	 * 
	 * @param optionalInputs
	 *            the optionalInputs to set
	 */
	public void setOptionalInputs(Map<String, Set<String>> optionalInputs) {
		this.optionalInputs = optionalInputs;
	}

	/**
	 * Gets optionalInputs.
	 * 
	 * @return the optionalInputs
	 */
	public Map<String, Set<String>> getOptionalInputs() {
		return optionalInputs;
	}

	/**
	 * Sets relevantOutputs.
	 * 
	 * @param relevantOutputs
	 *            the relevantOutputs to set
	 */
	public void setRelevantOutputs(Map<String, Set<String>> relevantOutputs) {
		this.relevantOutputs = relevantOutputs;
	}

	/**
	 * Gets relevantOutputs.
	 * 
	 * @return the relevantOutputs
	 */
	public Map<String, Set<String>> getRelevantOutputs() {
		return relevantOutputs;
	}

	/**
	 * Returns the specified datatypes for all elements described by this
	 * FunctionalProfile. A sensor or actuator element can have different
	 * inputs or outputs, therefore we saving all datatypes in a map. For each
	 * element the map has an entry containing a map of input / output port to
	 * datatype.
	 * 
	 * @return the portDatatypes for all elements.
	 */
	public Map<String, Map<String, String>> getPortDatatypes() {
		return portDatatypes;
	}

	/**
	 * Sets portDatatypes. Please see {@link #getPortDatatypes()} for details.
	 * 
	 * @param portDatatypes
	 *            the portDatatypes to set
	 */
	public void setPortDatatypes(Map<String, Map<String, String>> portDatatypes) {
		this.portDatatypes = portDatatypes;
	}

	/**
	 * Returns the specified semantic types for all elements described by this
	 * FunctionalProfile. A sensor or actuator element can have different
	 * inputs or outputs, therefore we saving all datatypes in a map. For each
	 * element the map has an entry containing a map of input / output port to
	 * SEMANTIC type.
	 * 
	 * @return the portSemantic Types for all elements.
	 */
	public Map<String, Map<String, Set<String>>> getPortSemanticTypes() {
		return portSemanticTypes;
	}

	/**
	 * Sets portSemanticTypes. Please see {@link #getPortSemanticTypes()} for
	 * details.
	 * 
	 * @param portSemanticTypes
	 *            the portSemanticTypes to set
	 */
	public void setPortSemanticTypes(Map<String, Map<String, Set<String>>> portSemanticTypes) {
		this.portSemanticTypes = portSemanticTypes;
	}

	/**
	 * returns string-representation of {@link FunctionalProfile}
	 */
	@Override
	public String toString() {
		String s = "";
		// The device is printed by name and guarded against null, since it is unset until
		// setDevice or afterUnmarshal runs.
		s += "FPName: " + getName() + "|id: " + getId() + "|Device: " + (getDevice() == null ? "null" : getDevice().getName()) + "|"
				+ "|multiplicity: " + getMultiplicity();
		return s;
	}

	/** Called by JAXB after this object has been unmarshalled. */
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		/*
		 * The device is not marshalled with the profile, so it is set
		 * manually from the parent, which is the containing device.
		 */
		device = (Device) parent;
	}

	/**
	 * @param portSemanticTypeUris
	 *            the portSemanticTypeUris to set
	 */
	public void setPortSemanticTypeUris(Map<String, Map<String, Set<String>>> portSemanticTypeUris) {
		this.portSemanticTypeUris = portSemanticTypeUris;
	}

	/**
	 * @return the portSemanticTypeUris
	 */
	public Map<String, Map<String, Set<String>>> getPortSemanticTypeUris() {
		return portSemanticTypeUris;
	}
}
