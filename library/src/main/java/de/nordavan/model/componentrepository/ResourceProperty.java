package de.nordavan.model.componentrepository;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A class that implements a property mask for a resource path.
 * 
 *
 */
@XmlRootElement(name = "resourcepath")
@XmlAccessorType(XmlAccessType.NONE)
public class ResourceProperty extends PropertyMask  implements Serializable{
	
	/**
	 * Changing this breaks Java deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = 5774579121077237163L;

	@XmlAttribute(name = "value")
	private String value = null;
	@XmlAttribute(name = "image")
	private boolean image = false;

	/**
	 * Hidden constructor to avoid instantiating a mask with no values (not
	 * allowed).
	 */
	@SuppressWarnings("unused")
	private ResourceProperty() {
	}

	/**
	 * Creates a new mask with the resource property.
	 * 
	 * @param owlPropertyName the name of the OWL property
	 * @param displayName the name that should be shown to the user
	 * @param isImage true if this is an image property
	 */
	public ResourceProperty(String owlPropertyName, String displayName, boolean isImage) {
		super(owlPropertyName, displayName);
		this.image = isImage;
	}

	/**
	 * Returns if this path is an image url.
	 * @return true if this is an image url
	 */
	public boolean isImage() {
		return image;
	}

	/**
	 * Allows a single individual value to be set.
	 * 
	 * @param value
	 *            the value to use
	 * @return true if the old value has been replaced, false if the set was rejected
	 */
	public boolean setValue(String value) {
		if (isReadOnly()) return false;
		this.value = value;
		// Setting null still marks the mask initialized. getValueAsString then returns null, while
		// toString prints "".
		isInitialized = true;
		return true;
	}

	/**
	 * Returns the currently active resource.
	 * 
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	
	@Override
	public boolean reset() {
		// The check comes before clearing, so a read-only mask keeps its value; super.reset clears
		// the flag.
		if (isReadOnly()) return false;
		value = null;
		return super.reset();
	}

	@Override
	public PropertyMask flatClone() {
		ResourceProperty clone = new ResourceProperty(this.getURI(), this.getDisplayName(), image);
		if (this.hasInitializedValue()) {
			clone.setValue(this.value);
		}
		return clone;
	}

	@Override
	public PropertyMask deepClone() {
		ResourceProperty clone = new ResourceProperty(this.getURI(), this.getDisplayName(), image);
		if (this.hasInitializedValue()) {
			// The value is set before the read-only or inherited flag because setValue refuses on
			// a read-only clone.
			clone.setValue(this.value);
		}
		if (this.isInherited())
			clone.setInherited();
		else if (this.isReadOnly())
			clone.setReadOnly();
		return clone;
	}

	@Override
	public PropertyMask merge(PropertyMask propertyMask) {
		// A merge needs the same class and URI; otherwise the result is null.
		if (!this.equals(propertyMask))
			return null;
		ResourceProperty property = (ResourceProperty) propertyMask;
		// When one side is uninitialized, the result is a flat clone of the other side.
		if (!this.isInitialized) {
			return property.flatClone();
		} else if (!property.isInitialized) {
			return this.flatClone();
		} else {
			// Equal values merge with the image flags ORed, e.g. true and false give true.
			// Different values give null.
			if (Objects.equals(this.value, property.value)) {
				ResourceProperty clone = (ResourceProperty) this.flatClone();
				clone.image = (this.image || property.image);
				return clone;
			} else {
				return null;
			}
		}
	}
	
	@Override
	public String toString() {
		String returnString;
		if (value == null) {
			returnString = "";
		} else {
			returnString = super.getDisplayName();
			returnString+="=";
			returnString+="\"";
			returnString+=getValue();
			returnString+="\"RES";
			if (image) returnString+="[image]";
			if (isInherited())
				returnString+=":IH";
			else if (isReadOnly())
				returnString+=":R";
		}
		return returnString;
	}


	@Override
	public String getValueAsString(String languageID) {
		if (!isInitialized) return "";
		// For an initialized mask this returns the stored value as is.
		return value; 
	}
}
