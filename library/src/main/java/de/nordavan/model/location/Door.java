package de.nordavan.model.location;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.AttributeMapAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This class represents one of the instances of {@code Door}, which can be
 * contained and used by the instances of {@link Location}.
 * <p>
 * An instance of {@code Door} can be referred by an arbitrary number of
 * instances of {@link Location}.
 * <p>
 * Each instance of {@code Door} has an attribute map. Any number of any
 * String-attribute with its name and its value can be told through this
 * "extension".<br/>
 * This attribute is for further definitions and for the representatives of
 * Locations and is there for an <b>open world</b>.
 * 
 */
@XmlRootElement(name = "door")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:Door")
public class Door implements Serializable {

	private static final long serialVersionUID = -1263421263014504515L;

	// The name attribute' value
	@XmlAttribute(name = "name")
	@XmlID
	@OwlProperty("bodt:name")
	private String name;

	// The locations this door belongs to; not written to XML, the enclosing
	// location is added after unmarshalling.
	@XmlTransient
	@OwlProperty("bodi:isSubLocationOf")
	private Set<Location> parentLocations = new HashSet<Location>();

	/**
	 * The attribute map is converted by AttributeMapAdapter when read from or written to XML.
	 */
	@XmlJavaTypeAdapter(AttributeMapAdapter.class)
	@XmlElement(name = "attributes")
	private Map<String, String> attributeMap = new HashMap<String, String>();

	/**
	 * Creates an instance of {@code Door}.
	 * 
	 * @param name
	 *            The name of the instance of {@code Door}.
	 */
	public Door(final String name) {
		// The name is the XML ID that JAXB uses to resolve references. It must be unique among all
		// IDs in one document.
		this.name = name;
	}

	/**
	 * Standard constructor just for jaxb! (jaxb requires standard constructor
	 * on root elements)
	 */
	private Door() {
	}

	@Override
	public String toString() {
		return "Door: " + this.getName();
	}

	/**
	 * Returns this instance of {@code Door}'s name.
	 * 
	 * @return The value of the name attribute.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Returns the parent instances of {@code Location}s of this instance.
	 * 
	 * @return Set with instances of {@code Location}s as the parents.
	 */
	public Set<Location> getParentLocations() {
		// Returns the live internal set, so changes made through it bypass addParentLocation and
		// removeParentLocation.
		return this.parentLocations;
	}

	protected void addParentLocation(Location parentLocation) {
		this.parentLocations.add(parentLocation);
	}

	protected void removeParentLocation(Location parentLocation) {
		this.parentLocations.remove(parentLocation);
	}

	/**
	 * Returns the names of the attributes of this instance.
	 * 
	 * @return Set with the attribute names.
	 */
	public Set<String> getAttributeNames() {
		// Live key view of the attribute map: removing a name from it removes that attribute.
		return this.attributeMap.keySet();
	}

	/**
	 * Returns the value of the attribute with this name.
	 * 
	 * @param name
	 *            The name of the concrete attribute.
	 * @return The value of the named attribute or {@code null} if there is none.
	 */
	public String getAttributeValue(final String name) {
		// A name mapped to null and a name that is missing both yield null.
		if (this.attributeMap.containsKey(name)) {
			return this.attributeMap.get(name);
		}
		return null;
	}

	/**
	 * Adds new attribute to the attribute map.
	 * 
	 * @param name
	 *            of the attribute
	 * @param value
	 *            of the attribute
	 */
	public void addAttribute(final String name, final String value) {
		// Adding an existing name replaces its previous value.
		this.attributeMap.put(name, value);
	}

	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// JAXB passes the enclosing object. A door read as the document root, or under something
		// that is not a Location, gets no parent recorded.
		if (parent instanceof Location) {
			this.addParentLocation((Location) parent);
		}
	}

}
