/*
 * Holds one physical object as three strings: a global id, a local id and a type. They are bound
 * as XML attributes of a physicalobject element, and no setters exist, so they stay fixed after
 * construction.
 */
package de.nordavan.model.location;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "physicalobject")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:PhysicalObject")
public class PhysicalObject implements Serializable {

    private static final long serialVersionUID = 4744859684994427954L;

    /**
     * The global id is the XML ID, so it must be unique among the IDs of one document for
     * references to it to resolve.
     */
    @XmlID
    @XmlAttribute(name = "globalid")
    @OwlProperty("ifcGlobalId")
    private String globalId;

    @XmlAttribute(name = "localid")
    private String localId;

    @XmlAttribute(name = "type")
    private String type;

    /**
     * Private no-argument constructor for JAXB, which then fills the annotated fields directly.
     */
    private PhysicalObject() {
    }

    public PhysicalObject(String globalId, String localId, String type) {
        super();
        this.globalId = globalId;
        this.localId = localId;
        this.type = type;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getLocalId() {
        return localId;
    }

    public String getType() {
        return type;
    }

}
