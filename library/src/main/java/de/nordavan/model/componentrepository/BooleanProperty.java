package de.nordavan.model.componentrepository;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "boolean") @XmlAccessorType(XmlAccessType.NONE)
public class BooleanProperty extends PropertyMask implements Serializable {

	/*
	 * Attributes
	 */
		
	@XmlAttribute(name = "value")	
	private boolean value;
	
	/*
	 * Constructors
	 */
	
	private BooleanProperty (){
		// No-arg constructor for JAXB, which may call it even though it is private.
		super();
	}
	
	public BooleanProperty(String propertyName, String displayName) {
		super(propertyName, displayName);
	}
	
	/*
	 * Methods
	 */
	
	public boolean getValue() {
		return value;
	}

	/**
	 * Returns false and keeps the old value when read-only. Otherwise the value is set and marked
	 * initialized.
	 */
	public boolean setValue(boolean value) {
		if (isReadOnly()) {
			return false;
		}
		this.value = value;
		// Needed because a primitive boolean defaults to false, so the field alone cannot tell an
		// unset value from false.
		this.isInitialized = true;
		return true;
	}

	@Override
	public PropertyMask flatClone() {
		// Copies only name and value. Read-only and inherited flags are not carried over.
		BooleanProperty clone = new BooleanProperty(getURI(), getDisplayName());
		clone.setDisplayName(getDisplayName());
		if (hasInitializedValue()) {
			clone.setValue(value);
		}
		return clone;
	}

	@Override
	public PropertyMask deepClone() {
		BooleanProperty clone = new BooleanProperty(getURI(), getDisplayName());
		clone.setDisplayName(getDisplayName());
		if (hasInitializedValue()) {
			clone.setValue(value);
		}
		// Inherited takes precedence: the read-only flag is copied only when the property is not
		// inherited.
		if (isInherited()) {
			clone.setInherited();
		} else {
			if (isReadOnly()) {
				clone.setReadOnly();
			}
		}
		return clone;
	}

	/**
	 * Returns a PropertyMask as merge result. Created mask is a flat one and
	 * only has one value, if there is one in one of the original objects. If no
	 * merge is possible <code>null</code> will be returned. It can only be
	 * merged, if the given PropertyMask equals this one.
	 * <p>
	 * <b>Warning:</b> This will <b>not</b> handle the isReadOnly() attribute or
	 * isInherited! If you want to handle readOnly and isInherited you need to
	 * handle this in a special way for your specific needs.
	 */
	@Override
	public PropertyMask merge(PropertyMask propertyMask) {
		// Check if PropertyMask equals this one
		if (!this.equals(propertyMask)) {
			return null;
		}

		// Merge values on a flat level:
		BooleanProperty property = (BooleanProperty) propertyMask;
		
		// If one side is unset, the other side's value is used. Equal values give that value, and
		// conflicting values give null.
		if (!isInitialized) {
			return property.flatClone();
		}
		
		if (!property.isInitialized) {
			return this.flatClone();
		}
				
		if (this.value == property.value) {
			return this.flatClone();
		} else {			
			return null;
		}		
	}

	@Override
	public String toString() {
		
		String returnString;
		
		// An unset value prints only the flag suffix, e.g. ":R". A set one prints like
		// "name=true:IH".
		if (!isInitialized) {
			returnString = "";
		} else {
			returnString =  this.getDisplayName() + "=" + value;			
		}
		
		if (isInherited()) {
			returnString += ":IH";
		} else if (isReadOnly()){
			returnString+=":R";
		}
		
		return returnString;
	}

	@Override
	public String getValueAsString(String languageID) {		
		if (!isInitialized) {
			return "";
		}
		else {
			return String.valueOf(value);
		}
	}

	@Override
	protected int compareValueTo(PropertyMask o, String languageId) {
		// false sorts before true.
		return Boolean.compare(value, ((BooleanProperty) o).value);
	}
}
