/*
 * Describes one feature required by a FeatureConfiguration: an optional local name, the feature
 * name, a count, flags for rule-derived and user-selected, and an optional ID reference to another
 * required feature. Its XML ID and its global name are both built from the owning configuration's
 * qualified name, so the owner link must be set, either by FeatureConfiguration.addRequiredFeature
 * or by afterUnmarshal, for IDs to differ across configurations. Reading the XML ID also refreshes
 * globalName as a side effect.
 */
package de.nordavan.model.requirement;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "requiredfeature")
@XmlAccessorType(XmlAccessType.NONE)
public class RequiredFeature {

	@XmlAttribute(name = "name")
	private String name;

	/**
	 * Stored in XML, but overwritten by createGlobalName whenever the XML ID is read.
	 */
	@XmlAttribute(name = "globalname")
	private String globalName;

	@XmlAttribute(name = "feature")
	private String featureName;

	@XmlAttribute(name = "count")
	private int count;

	@XmlAttribute(name = "derived")
	private boolean derivedFromRules;

	@XmlAttribute(name = "userselected")
	private boolean userSelected;

	/* Reference to another required feature. */
	@XmlAttribute(name = "referenceof")
	@XmlIDREF
	private RequiredFeature referenceOf;

	/**
	 * Not written to XML; afterUnmarshal restores it from the enclosing configuration element.
	 */
	@XmlTransient
	private FeatureConfiguration ownerFeatureConfiguration;

	public RequiredFeature() {

	}

	@XmlAttribute(name = "id")
	@XmlID
	private String getXmlId() {
		// Example: owner "T_0", no name and feature "pump" gives "T_0__pump"; with name "main" it
		// gives "T_0__main".
		String idName = (name != null ? name : featureName);
		if (ownerFeatureConfiguration != null) {
			idName = ownerFeatureConfiguration.getQualifiedName() + "__" + idName;
		}
		// Side effect: globalName is rebuilt each time the ID is read, so it matches the current
		// owner at the time of writing.
		createGlobalName();
		return idName;
	}

	/**
	 * Ignores the value read from XML because the ID is always derived.
	 */
	private void setXmlId(@SuppressWarnings("unused")
	String newId) {
		/* Do nothing */
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isDerivedFromRules() {
		return derivedFromRules;
	}

	public void setDerivedFromRules(boolean derivedFromRules) {
		this.derivedFromRules = derivedFromRules;
	}

	public boolean isUserSelected() {
		return userSelected;
	}

	public void setUserSelected(boolean userSelected) {
		this.userSelected = userSelected;
	}

	public boolean isReference() {
		// True only when another required feature has been linked, as set directly or resolved
		// from the referenceof ID on load.
		if (referenceOf != null) {
			return true;
		}
		return false;
	}

	public RequiredFeature getReferenceOf() {
		return referenceOf;
	}

	public void setReferenceOf(RequiredFeature referenceOf) {
		this.referenceOf = referenceOf;
	}

	public FeatureConfiguration getOwnerFeatureConfiguration() {
		return ownerFeatureConfiguration;
	}

	public void setOwnerFeatureConfiguration(FeatureConfiguration ownerFeatureConfiguration) {
		this.ownerFeatureConfiguration = ownerFeatureConfiguration;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append(':').append(featureName);
		// A count of 0 or 1 is not printed.
		if (count > 1) {
			sb.append(' ').append("count(").append(count).append(")");
		}
		if (derivedFromRules) {
			sb.append(' ').append("D");
		}
		if (referenceOf != null) {
			sb.append(' ').append("Ref: ").append(referenceOf.getName());
		}
		return sb.toString();
	}

	@SuppressWarnings("unused")
	private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// The enclosing requiredfeature element sits inside a configuration, which becomes the
		// owner.
		if (parent instanceof FeatureConfiguration) {
			ownerFeatureConfiguration = (FeatureConfiguration) parent;
		}
	}

	public String getGlobalName() {
		return globalName;
	}

	public void setGlobalName(String globalName) {
		this.globalName = globalName;
	}

	public void createGlobalName() {
		// Example: owner "T_0", name "main", feature "pump" gives "T_0.main:pump"; without a name
		// it gives "T_0.pump", and without an owner it starts with "<no_config_assigned>".
		StringBuilder sb = new StringBuilder();
		if (ownerFeatureConfiguration != null) {
			sb.append(ownerFeatureConfiguration.getQualifiedName());
		} else {
			sb.append("<no_config_assigned>");
		}
		sb.append('.');
		if (name != null) {
			sb.append(name).append(':');
		}
		sb.append(featureName);
		globalName = sb.toString();
	}

}
