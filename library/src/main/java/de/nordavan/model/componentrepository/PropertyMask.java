package de.nordavan.model.componentrepository;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Class to transport the value of a property, considering specializations.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class PropertyMask implements Serializable{
	/**
	 * displayName below is XML-transient and does not survive marshalling; PropertyMaskWSContainer
	 * carries it separately.
	 */
	@XmlAttribute(name = "uri")
	private String propertyURI;
	@XmlTransient
	private String displayName;
	@XmlAttribute(name = "inited")
	protected boolean isInitialized = false;
	@XmlAttribute(name = "readonly")
	private boolean isReadOnly = false;
	@XmlAttribute(name = "inherited")
	private boolean isInherited = false;

	/**
	 * Empty constructor supports deserialization.
	 */
	protected PropertyMask() {
	}

	/**
	 * Constructor needs a property URI and the properties display name
	 * for GUI output.
	 * 
	 * @param propertyURI
	 *            the property URI
	 * @param displayName
	 *            the properties display name for the GUI
	 */
	public PropertyMask(String propertyURI, String displayName) {
		this.propertyURI = propertyURI;
		this.displayName = displayName;
	}
	
	/**
	 * Sets this property to be inherited.
	 */
	public void setInherited() {
		// Inherited always implies read-only. Neither flag can be cleared through this class.
		setReadOnly();
		isInherited = true;
	}
	
	/**
	 * Checks if this property is set to be inherited.
	 * 
	 * @return true if this property is set to be inherited, else false.
	 */
	public boolean isInherited() {
		return isInherited;
	}
	
	/**
	 * Sets this property to be read only.
	 */
	public void setReadOnly() {
		isReadOnly = true;
	}
	
	/**
	 * Checks if this property is set to read-only.
	 * 
	 * @return true if this property is set to read-only, else false.
	 */
	public boolean isReadOnly() {
		return isReadOnly;
	}
	
	/**
	 * Returns the property URI this property mask refers to.
	 * 
	 * TODO: do we really need this?
	 * 
	 * @return the property URI
	 */
	public String getURI() {
		return propertyURI;
	}

	/**
	 * Retrieves the preferable display name of this property.
	 * TODO: can we calculate this from the stored data in a better way?
	 * 
	 * @return the name to present to the user
	 */
	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * Sets the preferable display name of this property.
	 * 
	 * @param displayName the name to present to the user
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
		
	/**
	 * Checks if this property has initialized values. 
	 */
	public boolean hasInitializedValue() {
		return isInitialized;
	}
	
	/**
	 * Checks if this property has a complete value. Overwrite for
	 * more specialized cases, e.g. to ensure that pairs of properties
	 * have values.
	 */
	public boolean hasCompleteValue() {
		return hasInitializedValue();
	}
	
	/**
	 * Resets the property to uninitialized values.
	 * @return true if reset, false if read-only
	 */
	public boolean reset() {
		// A read-only mask keeps its state, and callers see false.
		if (isReadOnly) return false;
		isInitialized = false;
		return true;
	}
	
	/**
	 * Generates a flat clone of this mask. That is, any references
	 * to subproperties and CR properties are not cloned. The clone
	 * contains the same references (not clones) for its properties.
	 * 
	 * @return a flat clone of the mask
	 */
	public abstract PropertyMask flatClone();

	/**
	 * Generates a deep clone of this mask. In particular, all
	 * subproperties are included in the clone and also any references
	 * to CRProperties are resolved.
	 * 
	 * @return a deep clone of the mask
	 */
	public abstract PropertyMask deepClone();
	
	/**
	 * Merges a property mask with this property mask.
	 * TODO the merge process has to be specified.
	 * 
	 * @param propertyMask the mask to merge
	 * @return the merged mask
	 */
	public abstract PropertyMask merge(PropertyMask propertyMask);
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) 
			return false;
		if (obj == this)
			return true;
		// Equality uses only the concrete class and the URI. Values and flags are ignored, so two
		// masks of one property with different values are equal.
		if (!(obj.getClass().equals(this.getClass())))
			return false;
		PropertyMask mask = (PropertyMask) obj;
		if (!equalsString(propertyURI, mask.propertyURI))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		int hc = 3;
	    // This matches equals by using class and URI only: hc = 5043 + 41 * classHash + uriHash,
	    // wrapping on int overflow.
	    hc = 41 * hc + this.getClass().hashCode();
	    hc = 41 * hc + propertyURI.hashCode();
	    return hc;
	}
	
	private boolean equalsString(String s1, String s2) {
		return (s1 == null) ? s2 == null : s1.equals(s2);
	}

	/**
	 * Returns the value of this property as a string.
	 * 
	 * @return the value as a string
	 */
	public abstract String getValueAsString(String languageID);
	

	
	
	/**
	 * Allows to sort property masks according to their values.
	 * @param other
	 * @param languageID
	 * @return
	 */
	protected int compareValueTo(PropertyMask other,String languageID) {
		// Values are compared as strings, so "10" sorts before "9".
		String value = getValueAsString(languageID);
		String otherValue = other.getValueAsString(languageID);
		if (value == null || otherValue == null)
			return (value == null) ? ((otherValue == null) ? 0 : 1) : -1;
		return value.compareTo(otherValue);
	}
	

	/**
	 * Compares instances of this class or subclasses to establish an order between them.
	 * @param other
	 * @param languageID
	 * @return
	 */
	public int compareTo(PropertyMask other,String languageID) {
		// Only masks of the same concrete class can be ordered.
		if (this.getClass()!=other.getClass()) throw new IllegalArgumentException("wrong type");
		// Uninitialized masks sort after initialized ones. Two uninitialized masks are ordered by
		// identity hash code rather than by value.
		if (!this.hasInitializedValue() && !other.hasInitializedValue())
			return System.identityHashCode(this)-System.identityHashCode(other);
		if (!this.hasInitializedValue())
			return 1;
		if (!other.hasInitializedValue())
			return -1;
		return this.compareValueTo(other, languageID);
	}
}
