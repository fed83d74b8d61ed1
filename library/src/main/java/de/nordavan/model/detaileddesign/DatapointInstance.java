package de.nordavan.model.detaileddesign;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.ParameterizationMapAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This class represents an instance of a datapoint in a template or in an FPI
 * in the detailed design.
 * It stores the information about the datapoint, if it is mandatory, optional
 * or unused. It also contains parameterizations as Byte array values and
 * the bindings to it.
 */
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodd:DetailedDesignDatapointInstance")
public abstract class DatapointInstance implements Cloneable, Serializable {
	/**
	 * Changing this value makes previously serialized instances unreadable. With
	 * XmlAccessType.NONE, only the annotated fields go to XML, and the usage flags are excluded as
	 * transient.
	 */
	private static final long serialVersionUID = 5127001544978833625L;

	/**
	 * The datapoint name element.
	 */
	@XmlAttribute(name = "datapoint")
	@OwlProperty("bodt:name")
	protected String datapointName;

	/**
	 * Flag if the datapoint is mandatory for the template.
	 */
	@XmlTransient
	@OwlProperty("bodd:mandatory")
	protected boolean datapointIsMandatory = false;
	/**
	 * Flag if the datapoint is optional for the template.
	 */
	@XmlTransient
	@OwlProperty("bodd:optional")
	protected boolean datapointIsOptional = false;
	/**
	 * Flag if the datapoint is unused for the template.
	 */
	@XmlTransient
	@OwlProperty("bodd:unused")
	protected boolean datapointIsUnused = true;

	/**
	 * Names of the datatypes of this datapointInstance as a single String.
	 * Transient, this is not persisted in xml
	 */
	@XmlTransient
	protected String datatypeNames;

	/**
	 * Set of names of the semantic types to which the datapoint belongs.
	 */
	@XmlTransient
	protected Set<String> semanticTypeNames;

	/**
	 * Set of URIs of the semantic types to which the datapoint belongs.
	 */
	@XmlTransient
	private Set<String> semanticTypeUris;

	/**
	 * The parent functional profile instance of this datapoint instance.
	 */
	@XmlAttribute(name = "functionalprofile")
	@XmlIDREF
	@OwlProperty("bodd:variableOf")
	protected FunctionalProfileInstance functionalProfileInstance;

	/**
	 * The datapoint that is instantiated by this datapoint instance.
	 */
	@XmlTransient
	@OwlProperty("bodi:isInstanceOf")
	protected Datapoint datapoint;

	/**
	 * Bindings of this datapoint instance.
	 */
	@XmlTransient
	@OwlProperty("bodd:hasBinding")
	protected Set<Binding> bindings = new HashSet<>();

	/**
	 * The parameters for this instance. The parameter name is the map's
	 * key, the Byte array representation of the value parameterizes it.
	 */
	@XmlElement(name = "parameterizations")
	@XmlJavaTypeAdapter(ParameterizationMapAdapter.class)
	protected Map<String, Byte[]> parameterizationMap = null;

	/**
	 * Default constructor for xml unmarshalling.
	 */
	protected DatapointInstance() {
	}

	/**
	 * Constructor to create a datapoint instance.
	 * 
	 * @param datapoint the model representation of the datapoint.
	 */
	public DatapointInstance(Datapoint datapoint) {
		this.datapoint = datapoint;
		// The name is copied once here. setDatapoint does not update it.
		this.datapointName = datapoint.getName();
	}

	/**
	 * Method to clone a datapoint instance.
	 * The clone shares the same underlying Datapoint like the original one,
	 * but has settings for mandatory/optional/unused that can be changed and
	 * differ from the original one.
	 * 
	 * @param fpi the parent functional profile instance of the clone
	 * @return the new datapoint instance with an empty set of bindings
	 */
	public Object clone(FunctionalProfileInstance fpi) {
		DatapointInstance cloned = null;
		try {
			// The class implements Cloneable, so super.clone() copies every field reference.
			// datapointName, the type-name fields and parameterizationMap stay shared with the
			// original.
			cloned = (DatapointInstance) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		cloned.datapointIsMandatory = this.datapointIsMandatory;
		cloned.datapoint = this.datapoint;
		cloned.datapointIsOptional = this.datapointIsOptional;
		cloned.datapointIsUnused = this.datapointIsUnused;
		cloned.functionalProfileInstance = fpi;
		// The clone gets its own empty set, so adding bindings to it never changes the original's
		// bindings.
		cloned.bindings = new HashSet<>();

		return cloned;
	}

	/**
	 * @return the parent functional profile instance
	 */
	public FunctionalProfileInstance getFunctionalProfileInstance() {
		return functionalProfileInstance;
	}

	/**
	 * @return the datapoint instance's name
	 */
	public String getDatapointName() {
		return datapointName;
	}

	/**
	 * @return the datapoint's model representation
	 */
	public Datapoint getDatapoint() {
		return datapoint;
	}

	/**
	 * @return true if the datapoint is mandatory for the template
	 */
	public boolean datapointIsMandatory() {
		// When the parent FPI is a reference, the flag comes from the equivalent instance in the
		// referenced local FPI, and this object's own flag is ignored. Only when no referent is
		// found does the local flag apply.
		DatapointInstance origDatapointInstance = getReferentDatapointInstance();
		if (origDatapointInstance != null) {
			return origDatapointInstance.datapointIsMandatory();
		}
		return this.datapointIsMandatory;
	}

	/**
	 * Sets the datapoint to mandatory and the other flags to false.
	 */
	public void setDatapointIsMandatory() {
		// Each setter leaves exactly one of the three flags true. A new instance starts as unused.
		this.datapointIsMandatory = true;
		this.datapointIsOptional = false;
		this.datapointIsUnused = false;
	}

	/**
	 * @return true if the datapoint is optional for the template
	 */
	public boolean datapointIsOptional() {
		DatapointInstance origDatapointInstance = getReferentDatapointInstance();
		if (origDatapointInstance != null) {
			return origDatapointInstance.datapointIsOptional();
		}
		return this.datapointIsOptional;
	}

	/**
	 * Sets the datapoint to optional and the other flags to false.
	 */
	public void setDatapointIsOptional() {
		this.datapointIsMandatory = false;
		this.datapointIsOptional = true;
		this.datapointIsUnused = false;
	}

	/**
	 * @return true if the datapoint is unused for the template
	 */
	public boolean datapointIsUnused() {
		// Like mandatory and optional, this reads the flag of the referent instance when one is
		// found, and otherwise the local flag.
		DatapointInstance origDatapointInstance = getReferentDatapointInstance();
		if (origDatapointInstance != null) {
			return origDatapointInstance.datapointIsUnused();
		}
		return this.datapointIsUnused;
	}

	/**
	 * Sets the datapoint to unused and the other flags to false.
	 */
	public void setDatapointIsUnused() {
		this.datapointIsMandatory = false;
		this.datapointIsOptional = false;
		this.datapointIsUnused = true;
		// Clears the cached type names but keeps semanticTypeUris.
		datatypeNames = null;
		semanticTypeNames = null;
	}

	/**
	 * If the parent FPI is a reference, find the equivalent instance in the
	 * referenced local FPI.
	 * 
	 * @return the referenced instance or null if it can not be found
	 */
	private DatapointInstance getReferentDatapointInstance() {
		// Returns null when there is no parent, the parent is not a reference, or the reference
		// has no local FPI. The cast relies on isReference() being true only for
		// FunctionalProfileInstanceReference; any other type would throw ClassCastException here.
		if (this.functionalProfileInstance != null
				&& this.functionalProfileInstance.isReference()) {
			LocalFunctionalProfileInstance referent =
					((FunctionalProfileInstanceReference) this.functionalProfileInstance)
							.getLocalFunctionalProfileInstance();
			if (referent != null) {
				return referent.getEquivalentDatapointInstance(this);
			}
		}
		return null;
	}

	/**
	 * @return the set of bindings to this datapoint instance
	 */
	public Set<Binding> getBindings() {
		// Returns the live set, so changes made by callers affect this instance.
		return this.bindings;
	}

	public void setFunctionalProfileInstance(FunctionalProfileInstance functionalProfileInstance) {
		this.functionalProfileInstance = functionalProfileInstance;
	}

	public void setDatapoint(Datapoint datapoint) {
		this.datapoint = datapoint;
	}

	public void setBindings(Set<Binding> bindings) {
		this.bindings = bindings;
	}

	public Map<String, Byte[]> getParameterizations() {
		return parameterizationMap;
	}

	public void addParameterization(String parameterName, Byte[] value) {
		// The map is created lazily. A null map means no parameterizations, so
		// getParameterizations may return null. Putting an existing name again overwrites its
		// value.
		if (this.parameterizationMap == null) {
			parameterizationMap = new HashMap<>();
		}
		parameterizationMap.put(parameterName, value);
	}

	public void resetParameterizations() {
		// Sets the map to null rather than clearing it, which returns to the state of an instance
		// without parameterizations.
		parameterizationMap = null;
	}

	/**
	 * Adds a binding to this instance.
	 * 
	 * @param binding the binding to add
	 */
	public void addBinding(Binding binding) {
		bindings.add(binding);
	}

	public void removeBinding(Binding binding) {
		bindings.remove(binding);
	}

	/**
	 * Datatype names are transient: This is not persisted in xml
	 */
	public String getDatatypeNames() {
		return datatypeNames;
	}

	public void setDatatypeNames(String datatypeNames) {
		this.datatypeNames = datatypeNames;
	}

	public Set<String> getSemanticTypeNames() {
		return semanticTypeNames;
	}

	public void setSemanticTypeNames(Set<String> semanticTypeNames) {
		this.semanticTypeNames = semanticTypeNames;
	}

	// OVERRIDDEN
	@Override
	public String toString() {
		// Throws NullPointerException while datapoint is null, as after the no-argument
		// constructor before setDatapoint. Only the local mandatory flag is shown, not the
		// referent's.
		return this.datapoint.toString() + " mandatory: "
				+ this.datapointIsMandatory + "\n";
	}

	public void setSemanticTypeUris(Set<String> semanticTypeUris) {
		this.semanticTypeUris = semanticTypeUris;
	}

	public Set<String> getSemanticTypeUris() {
		return semanticTypeUris;
	}

}
