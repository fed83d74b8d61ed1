/*
 * Models one node in a tree of feature configurations hanging off a requirement template: an order
 * number, an optional root feature name, the required features it owns, the configurations it
 * inherits from, and an ordered list of child configurations. Adding a child or a required feature
 * sets the back-reference on the added object, and removing one clears it. The qualified name is
 * built recursively from the parent chain, or from the template name at the top, and doubles as
 * the XML ID, so it changes whenever the order number, root feature name or parent changes. The
 * JAXB callbacks rebuild the transient parent links while loading.
 */
package de.nordavan.model.requirement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
 * This class represents one feature configuration for a given requirement
 * template.
 */
@XmlRootElement(name = "featureconfig")
@XmlAccessorType(XmlAccessType.NONE)
public class FeatureConfiguration {

	//
	// JAXB attributes and elements.
	//

	@XmlAttribute(name = "ordernumber")
	private int orderNumber;

	/**
	 * Optional; when null it is simply left out of the qualified name.
	 */
	@XmlAttribute(name = "rootfeature")
	private String rootFeatureName;
	
	/**
	 * Concrete named set type used as the declared type of the inherited-from field.
	 */
	private static class FeatureConfigurationSet extends HashSet<FeatureConfiguration> {
		private static final long serialVersionUID = 5531955199778019122L;
	}

	@XmlElement(name = "inheritedfrom")
	@XmlIDREF
	private FeatureConfigurationSet inheritedFromSet = new FeatureConfigurationSet();

	/**
	 * Not written to XML; it is set by the JAXB callbacks below, by the owning template, or copied
	 * in when this node is added as a child.
	 */
	@XmlTransient
	private RequirementTemplateBase parentRequirementTemplate;

	/* The parent configuration. May be null. */
	@XmlTransient
	private FeatureConfiguration parentConfiguration;

	/**
	 * Children are nested in full, in list order, so the tree is stored by containment rather than
	 * by reference.
	 */
	@XmlElementWrapper(name = "childconfigurations")
	@XmlElement(name = "childconfiguration")
	private List<FeatureConfiguration> childConfigurations = new ArrayList<FeatureConfiguration>();
	
	/**
	 * RequiredFeature does not override equals, so this set itself only rejects the same object
	 * twice; one entry per feature name is kept by addRequiredFeature.
	 */
	@XmlElementWrapper(name = "requiredfeatures")
	@XmlElement(name = "requiredfeature")
	private Set<RequiredFeature> requiredFeatureSet = new HashSet<RequiredFeature>();

	//
	// Methods follows here.
	//

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getRootFeatureName() {
		return rootFeatureName;
	}
	
	public void setRootFeatureName(String rootFeature) {
		this.rootFeatureName = rootFeature;
	}

	public boolean isInherited() {
		// True as soon as at least one source configuration has been added.
		return !inheritedFromSet.isEmpty();
	}

	/**
	 * Returns the source configuration from which the required features of this
	 * configuration are inherited from.
	 * 
	 * @return An unmodifiable {@link Set}.
	 */
	public Set<FeatureConfiguration> getInheritedFromSet() {
		return Collections.unmodifiableSet(inheritedFromSet);
	}

	public void addInheritedFrom(FeatureConfiguration inheritedFrom) {
		if (!inheritedFromSet.contains(inheritedFrom)) {
			inheritedFromSet.add(inheritedFrom);
		}
	}

	public void removeInheritedFrom(FeatureConfiguration inheritedFrom) {
		inheritedFromSet.remove(inheritedFrom);
	}

	public void clearInheritedFromSet() {
		inheritedFromSet.clear();
	}

	public RequirementTemplateBase getParentRequirementTemplate() {
		return parentRequirementTemplate;
	}

	public void setParentRequirementTemplate(RequirementTemplateBase parentRequirementTemplate) {
		this.parentRequirementTemplate = parentRequirementTemplate;
	}

	public FeatureConfiguration getParentConfiguration() {
		return parentConfiguration;
	}

	public void addChildConfiguration(FeatureConfiguration config) {
		// config receives this node's current template, but config's own children keep whatever
		// template they already had.
		childConfigurations.add(config);
		config.parentConfiguration = this;
		config.setParentRequirementTemplate(parentRequirementTemplate);
	}

	public void addChildConfiguration(FeatureConfiguration config, int index) {
		// index must lie between 0 and the current size, as for List.add(int, E), otherwise an
		// IndexOutOfBoundsException is thrown before any link is set.
		childConfigurations.add(index, config);
		config.parentConfiguration = this;
		config.setParentRequirementTemplate(parentRequirementTemplate);
	}

	public void removeChildConfiguration(FeatureConfiguration config) {
		// The links on config are cleared even when it was not in this list.
		childConfigurations.remove(config);
		config.parentConfiguration = null;
		config.setParentRequirementTemplate(null);
	}

	public void clearChildConfigurations() {
		// Unlike removeChildConfiguration, this leaves the parent and template links of the
		// dropped children unchanged.
		childConfigurations.clear();
	}

	public Collection<FeatureConfiguration> getChildConfigurations() {
		return Collections.unmodifiableCollection(childConfigurations);
	}

	public void addRequiredFeature(RequiredFeature reqFeatureToAdd) {
		// Keeps one entry per feature name: adding a feature for "pump" while another "pump" entry
		// exists detaches the old one and stores the new one.
		RequiredFeature existingReqFeature = getRequiredFeatureByFeature(reqFeatureToAdd
				.getFeatureName());
		if (existingReqFeature != null) {
			removeRequiredFeature(existingReqFeature);
		}
		requiredFeatureSet.add(reqFeatureToAdd);
		reqFeatureToAdd.setOwnerFeatureConfiguration(this);
	}

	public void removeRequiredFeature(RequiredFeature feature) {
		requiredFeatureSet.remove(feature);
		feature.setOwnerFeatureConfiguration(null);
	}

	public void removeAllRequiredFeatures() {
		// Owner links are cleared first, because after clear() the entries can no longer be
		// reached.
		for (RequiredFeature reqFeature : requiredFeatureSet) {
			reqFeature.setOwnerFeatureConfiguration(null);
		}
		requiredFeatureSet.clear();
	}

	public Set<RequiredFeature> getRequiredFeatures() {
		return Collections.unmodifiableSet(requiredFeatureSet);
	}

	/**
	 * Example: in template "T", a root configuration with order 0 gives "T_0", and its child with
	 * root feature "pump" and order 2 gives "T_0_pump_2"; a node with neither parent nor template
	 * starts with "<unassigned>".
	 */
	public String getQualifiedName() {
		StringBuilder sb = new StringBuilder();
		if (parentConfiguration != null) {
			sb.append(parentConfiguration.getQualifiedName());
		} else if (parentRequirementTemplate != null) {
			sb.append(parentRequirementTemplate.getName());
		} else {
			sb.append("<unassigned>");
		}
		if (rootFeatureName != null) {
			sb.append('_').append(rootFeatureName);			
		}
		sb.append('_').append(orderNumber);
		return sb.toString();
	}

	/**
	 * The ID is computed on each call rather than stored, so inherited-from references depend on
	 * qualified names being unique within one document.
	 */
	@XmlAttribute(name = "id")
	@XmlID
	private String getXmlId() {
		return getQualifiedName();
	}

	/**
	 * Ignores the value read from XML because the ID is always recomputed from the parent links.
	 */
	private void setXmlId(String newId) {
		/* Do nothing. */
	}

	public RequiredFeature getRequiredFeatureByFeature(String featureName) {
		// Linear scan returning the first match; a null featureName finds nothing and yields null.
		for (RequiredFeature reqFeature : requiredFeatureSet) {
			if (reqFeature.getFeatureName().equals(featureName)) {
				return reqFeature;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getQualifiedName());
		if (!inheritedFromSet.isEmpty()) {
			sb.append(' ').append("Inh:");
			for (FeatureConfiguration inheritedFrom : inheritedFromSet) {
				sb.append(' ').append(inheritedFrom.getQualifiedName());
			}
		}
		return sb.toString();
	}

	@SuppressWarnings("unused")
	protected void beforeUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// JAXB calls this before the fields are filled; only the root configuration has a template
		// as its enclosing XML element.
		if (parent instanceof RequirementTemplateBase) {
			parentRequirementTemplate = (RequirementTemplateBase) parent;
		}
	}

	@SuppressWarnings("unused")
	private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// For a nested configuration the enclosing element is the parent configuration, whose
		// template is copied here.
		if (parent instanceof FeatureConfiguration) {
			parentConfiguration = (FeatureConfiguration) parent;
			parentRequirementTemplate = parentConfiguration.getParentRequirementTemplate();
		}
	}

}
