/*
 * Stands for a physical object inside a template and keeps a local id, a type and an owner
 * template; the owner is not written to XML. On writing, the id attribute joins the local id and
 * the owner's name with "@". On reading, only the part before the first "@" becomes the local id,
 * and afterUnmarshal sets the owner from the enclosing element.
 */
package de.nordavan.model.location;

import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "physicalobjectplaceholder")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:PhysicalObjectPlaceholder")
public class PhysicalObjectPlaceholder<T extends TemplateBase<T, ?>> implements Serializable {

    private static final long serialVersionUID = -4267610923878495597L;

    /**
     * Never read from XML; afterUnmarshal restores it from the enclosing element.
     */
    @XmlTransient
    private T owner;

    @XmlTransient
    @OwlProperty("ifcGlobalId")
    private String localId;

    @XmlAttribute(name = "type")
    private String type;

    private PhysicalObjectPlaceholder() {
    }

    public PhysicalObjectPlaceholder(String localId, String type) {
        super();
        this.localId = localId;
        this.type = type;
    }

    public T getOwner() {
        return owner;
    }

    public void setOwner(T owner) {
        this.owner = owner;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getType() {
        return type;
    }

    /**
     * Builds the XML ID: local id "w1" with an owner named "T1" gives "w1@T1", and with no owner
     * it is just "w1"; the owner suffix keeps equal local ids in different templates apart.
     */
    @XmlAttribute(name = "id")
    @XmlID
    private String getGlobalIdXml() {
        String globalId = localId;

        if (owner != null) {
            globalId += "@" + owner.getName();
        }

        return globalId;
    }

    /**
     * Splits at the first '@', so "w1@T1" yields "w1" and "a@b@c" yields "a"; the owner part is
     * dropped because afterUnmarshal sets the owner itself.
     */
    private void setGlobalIdXml(String globalId) {
        int sepIndex = globalId.indexOf('@');

        if (sepIndex >= 0) {
            this.localId = globalId.substring(0, sepIndex);
        } else {
            this.localId = globalId;
        }
    }

    /**
     * Erasure makes this cast unchecked, so the enclosing element must be the owning template; any
     * other parent is not caught here.
     */
    @SuppressWarnings("unchecked")
    private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        owner = (T) parent;
    }
}
