package de.nordavan.model.requirement;

import de.nordavan.model.common.TemplateInstance;
import de.nordavan.model.location.Location;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "abstractdesigntemplateinstance")
@XmlAccessorType(XmlAccessType.NONE)
public class RequirementTemplateInstance extends
	TemplateInstance<RequirementTemplateBase, RequirementTemplateInstance> {

    /**
     * Only for JAXB. Code creates instances through createTemplateInstance.
     */
    private RequirementTemplateInstance() {
	super();
    }

    public RequirementTemplateInstance(RequirementTemplateBase template,
	    Location location) {
	super(template, location);
	// Example: template "T" at location "L" gives the id "T@L".
	this.id = template.getName() + "@" + location.getName();
    }

    /**
     * Creates a new {@link RequirementTemplateInstance} and links it to the
     * given {@link RequirementTemplateBase} and to the given {@link Location}.
     * 
     * @param template The {@link RequirementTemplateBase} to which this
     *            {@link RequirementTemplateInstance} should be added.
     * @param location The {@link Location} to which this
     *            {@link RequirementTemplateInstance} should be added.
     * @return The newly created {@link RequirementTemplateInstance}.
     */
    public static RequirementTemplateInstance createTemplateInstance(
	    RequirementTemplateBase template, Location location) {
	RequirementTemplateInstance newInstance = new RequirementTemplateInstance(
		template, location);

	// Registers with both sides. dismount and remount undo and redo exactly these two calls.
	template.addTemplateInstance(newInstance);
	location.addRequirementTemplateInstance(newInstance);

	return newInstance;
    }

    @Override
    public void dismount() {
	this.template.removeTemplateInstance(this);
	this.location.removeRequirementTemplateInstance(this);
    }

    @Override
    public void remount() {
	this.template.addTemplateInstance(this);
	this.location.addRequirementTemplateInstance(this);
    }

    // ****************************************************************//
    // JAXB attributes and elements.
    // ****************************************************************//

	@XmlAttribute(name = "template")
	@XmlIDREF
	private RequirementTemplateBase getTemplateJaxb() {
		// The template is an IDREF. A forward reference may still be unresolved while this element
		// is being read.
		return template;
	}

	private void setTemplateJaxb(RequirementTemplateBase template) {
		this.template = template;
	}

    // ****************************************************************//
    // Callback methods for JAXB.
    // ****************************************************************//

    @SuppressWarnings("unused")
    private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
	// The enclosing element must be a location, otherwise the cast throws ClassCastException.
	location = (Location) parent;
	// Registration with the template is deferred until the whole document is read, because the
	// template reference may not be resolved yet.
	AfterCompleteUnmarshalCallbackLister.getInstance()
		.addCallbackTarget(unmarshaller, this, parent);
    }

    @SuppressWarnings("unused")
    private void afterCompleteUnmarshal(Unmarshaller unmarshaller, Object parent) {
	/* After the complete model has been loaded: re-add this template instance
	 * to the template and the location. */
	this.remount();
    } 
}
