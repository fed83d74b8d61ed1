package de.nordavan.model.common;

import de.nordavan.model.location.Location;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlTransient;

/**
 * {@link TemplateInstance} is the base class of the instantiations of an
 * arbitrary {@link TemplateBase}. The class implements the base behaviour of a
 * template instance.
 *
 * @param <T> Subclass which extends the corresponding {@link TemplateBase}
 * @param <I> Subclass which extends the corresponding {@link TemplateInstance}
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class TemplateInstance<T extends TemplateBase<T, I>, I extends TemplateInstance<T, I>> {

    /**
     * The id is the XML ID of the instance, so it must be unique among all IDs in one document.
     */
    @XmlAttribute(name = "id")
    @XmlID
    protected String id;
    /**
     * Template and location are not written to XML. After unmarshalling through the no-arg
     * constructor, both stay null until they are set.
     */
    @XmlTransient
    protected T template;
    @XmlTransient
    protected Location location;

    /**
     * Standard empty constructor for JAXB
     */
    protected TemplateInstance() {

    }

    /**
     * Only stores the references. Registering with the template or location is left to the
     * subclass.
     */
    protected TemplateInstance(final T template, final Location location) {

        this.template = template;
        this.location = location;
    }

    public Location getLocation() {

        return location;
    }

    public T getTemplate() {

        return template;
    }

    public void setTemplate(final T template) {

        this.template = template;
    }

    /**
     * Removes this instance references from the template and location
     * references. Does not delete the object.
     */
    public abstract void dismount();

    /**
     * Re adds this instance to a template and location.
     */
    public abstract void remount();
}
