package de.nordavan.model.location;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.AttributeMapAdapter;

import java.io.Serializable;
import java.util.HashMap;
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
 * {@link Window} object for state managing and location storage. The
 * {@link Window} object has no distinct 3D location attached, except the
 * parent location (e.g. {@link Segment}) or the parent {@link Facade}.
 */

@XmlRootElement(name = "window")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:Window")
public class Window implements Serializable {

	/**
	 * Generated serial version uid.
	 */
	private static final long serialVersionUID = -7211641998535565258L;

	/**
	 * Window name. The name should be unambiguous. Default value is "".
	 */
	@XmlAttribute(name = "name")
	@XmlID
	@OwlProperty("bodt:name")
	private String name = "";

	/**
	 * Parent {@link Location} object.
	 * 
	 * Ignored for marshaling, resolved while unmarshaling via
	 * {@link #afterUnmarshal(Unmarshaller, Object)} method.
	 */
	@XmlTransient
	@OwlProperty("bodi:isSubLocationOf")
	private Location parentLocation;

	/**
	 * Parent {@link Facade} object if the window is attached to {@link Facade}
	 * object.
	 * 
	 * Ignored for marshaling, resolved while unmarshaling via
	 * {@link #afterUnmarshal(Unmarshaller, Object)} method.
	 */
	@XmlTransient
	@OwlProperty("bodi:hasFacade")
	private Facade parentFacade;

	/**
	 * Attribute map for further properties.
	 */
	@XmlJavaTypeAdapter(AttributeMapAdapter.class)
	@XmlElement(name = "attributes")
	private Map<String, String> attributeMap = new HashMap<>();

	/**
	 * Private constructor for unmarshalling from file.
	 */
	private Window() {
	}

	/**
	 * Window constructor with a given name.
	 * 
	 * @param name
	 *            The name of the new window.
	 */
	public Window(String name) {
		// The name is the XML ID that segments and spaces use to refer to this window. It must be
		// unique within one written file, or references resolve to the wrong window.
		this.name = name;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Window: ");
		sb.append(getName());
		return sb.toString();
	}

	/**
	 * Getter for the window name.
	 * 
	 * @return The name of the {@link Window}.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the parent {@link Location} of this {@link Window}.
	 * 
	 * @return The parent {@link Location}.
	 */
	public Location getParentLocation() {
		return parentLocation;
	}

	/**
	 * Internally: Set the parent {@link Location} of this {@link Window}.
	 * 
	 * @param parentLocation
	 *            The new parent {@link Location}.
	 */
	protected void setParentLocation(Location parentLocation) {
		this.parentLocation = parentLocation;
	}

	/**
	 * Get the parent {@link Facade} of this {@link Window}.
	 * 
	 * @return The parent {@link Facade} or <code>null</code> if not attached to
	 *         a {@link Facade}.
	 */
	public Facade getParentFacade() {
		return parentFacade;
	}

	/**
	 * Internally: Set the parent {@link #getParentFacade() Facade} of this
	 * {@link Window}.
	 * 
	 * @param parentFacade
	 *            The new parent {@link Facade}.
	 */
	protected void setParentFacade(Facade parentFacade) {
		this.parentFacade = parentFacade;
	}

	/**
	 * Get the names of all dynamic attributes attached to this {@link Window}.
	 * 
	 * @return A {@link Set} of all attribute names. This set is a view of the
	 *         underlying attribute map of this {@link Window}.
	 */
	public Set<String> getAttributeNames() {
		// This is a live view: removing a name from it removes that attribute from the window.
		return attributeMap.keySet();
	}

	/**
	 * 
	 * Get the attribute value for the given name. Will return
	 * <code>null</code> if the value is not contained.
	 * 
	 * @param name
	 *            The name of the attribute.
	 * @return The value of the attribute or <code>null</code> if the attribute
	 *         is not contained.
	 */
	public String getAttributeValue(String name) {
		// An absent name and a name stored with a null value both give null.
		if (attributeMap.containsKey(name)) {
			return attributeMap.get(name);
		}
		return null;
	}

	/**
	 * Add a named attribute value.
	 * 
	 * @param name
	 *            The name of the attribute.
	 * @param value
	 *            The value of the attribute.
	 */
	public void addAttribute(String name, String value) {
		// An existing value under the same name is replaced.
		attributeMap.put(name, value);
	}

	/**
	 * Internally used at the end of unmarshalling object.
	 * 
	 * @param unmarshaller
	 *            The {@link Unmarshaller}.
	 * @param parent
	 *            The parent object.
	 */
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// The parent is the object that encloses this window in the XML. If the parent passes both
		// checks, only parentFacade is set and parentLocation stays unset. A parent that is not a
		// Location sets neither field.
		if (parent instanceof Location) {
			if (parent instanceof Facade) {
				parentFacade = (Facade) parent;
			} else {
				parentLocation = (Location) parent;
			}
		}
	}

}
