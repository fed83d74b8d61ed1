/*
 * Abstract base for requirement templates; each constructor creates a root FeatureConfiguration
 * already linked back to this template, and template instances are created through the static
 * factory in RequirementTemplateInstance.
 */
package de.nordavan.model.requirement;

import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.location.Location;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public abstract class RequirementTemplateBase extends
	TemplateBase<RequirementTemplateBase, RequirementTemplateInstance> {

    // ****************************************************************//
    // Methods follows here.
    // ****************************************************************//

    public RequirementTemplateBase() {
	super();
	// On load JAXB replaces this default configuration with the one read from the configuration
	// element, whose beforeUnmarshal links it to this template.
	initRootFeatureConfiguration();
    }

    public RequirementTemplateBase(String name) {
	super(name);
	initRootFeatureConfiguration();
    }

    private void initRootFeatureConfiguration() {
	rootConfiguration = new FeatureConfiguration();
	rootConfiguration.setParentRequirementTemplate(this);
    }

    @Override
    public RequirementTemplateInstance createTemplateInstance(RequirementTemplateBase template, Location location) {
	return RequirementTemplateInstance
		.createTemplateInstance(template, location);
    }

	/* The root feature configuration of this template. */
	@XmlElement(name = "configuration")
	protected FeatureConfiguration rootConfiguration;

    public FeatureConfiguration getRootConfiguration() {
	return rootConfiguration;
    }

    @Override
    public String toString() {
	// Returns the name field inherited from TemplateBase.
	return name;
    }

}
