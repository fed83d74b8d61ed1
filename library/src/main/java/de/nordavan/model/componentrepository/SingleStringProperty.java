/*
 * Holds one free-text value for a masked property, with flags for substring sensitivity and long
 * text, all written as XML attributes. The setters and reset refuse and return false when the
 * property is read-only. flatClone copies the value and substring flag, and deepClone also copies
 * the inherited or read-only status. merge combines two equal properties: if one side is
 * uninitialized, the result is a copy of the other; if both are initialized, they merge only when
 * their values match.
 */
package de.nordavan.model.componentrepository;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A component feature holding a single string value (SS: Single String).
 */
@XmlRootElement(name="string")
@XmlAccessorType(XmlAccessType.NONE) 
public class SingleStringProperty extends PropertyMask implements Serializable {

	@XmlAttribute(name="substringsensitive")
	private boolean substringSensitive=false;
	
	@XmlAttribute(name="value")
	private String value=null;
	
	@XmlAttribute(name="longtextproperty")
	private boolean isLongTextProperty=false;

	/**
	 * For JAXB only!
	 */
	private SingleStringProperty(){
		super();
	}
	
	/**
	 * Constructor for an unrestricted property. 
	 * @param owlPropertyName The property this entity masks.
	 * @param displayName The name to be shown in the ui
	 * @param isLongTextProperty Whether the value is a long text.
	 */
	public SingleStringProperty(String owlPropertyName, 
			String displayName,
			boolean isLongTextProperty){
		super(owlPropertyName, displayName);
		this.isLongTextProperty=isLongTextProperty;
	}

	public boolean isLongTextProperty(){
		return this.isLongTextProperty;
	}
	
	
	public boolean isSubstringSensitive() {
		return substringSensitive;
	}

	public boolean setSubstringSensitive(boolean substringSensitive) {
		if(isReadOnly())
			return false;
		this.substringSensitive = substringSensitive;
		return true;
	}
	
	public String getValue() {
		return value;
	}

	/**
	 * Accepts any string, including null, with no allowed-value check; even null marks the
	 * property initialized, so getValueAsString then returns null rather than "".
	 */
	public boolean setValue(String value) {
		if(isReadOnly())
			return false;
		this.value = value;
		isInitialized=true;
		return true;
	}

	/**
	 * Clears the value and the initialized mark, but leaves substringSensitive as it was.
	 */
	@Override
	public boolean reset(){
		if(isReadOnly())
			return false;
		this.value=null;
		this.isInitialized=false;
		return true;		
	}
	
	@Override
	public PropertyMask flatClone() {
		SingleStringProperty newProp= new SingleStringProperty(
				this.getURI(),
				this.getDisplayName(),
				this.isLongTextProperty);
		newProp.setDisplayName(this.getDisplayName());
		if(this.hasInitializedValue())
			newProp.setValue(this.value);
		if(this.isSubstringSensitive())
			newProp.setSubstringSensitive(true);
		return newProp;
	}


	@Override
	public PropertyMask deepClone() {
		SingleStringProperty newProp= new SingleStringProperty(this.getURI(),
				this.getDisplayName(),
				this.isLongTextProperty);
		newProp.setDisplayName(this.getDisplayName());
		if(this.hasInitializedValue())
			newProp.setValue(this.value);
		if(this.isSubstringSensitive())
			newProp.setSubstringSensitive(true);
		// Status is copied last because a read-only copy would reject setValue and
		// setSubstringSensitive, so the value and flag must already be in place.
		if(this.isInherited())
			newProp.setInherited();
		else if(isReadOnly())
			newProp.setReadOnly();
		return newProp;
	}
	@Override
	public PropertyMask merge(PropertyMask other) {
		
		if(!this.equals(other)){
			return null;
		}
		
		SingleStringProperty otherStringProp=(SingleStringProperty) other;
		
		// If this side is uninitialized and the other holds "abc", the result is a flat copy of
		// the other carrying "abc".
		if(!this.isInitialized)
			return otherStringProp.flatClone();
		else if(!otherStringProp.isInitialized)
			return this.flatClone();
		
		// Both initialized - but if the values are different there could be no consens.
		if(this.value==null ? otherStringProp.value==null : this.value.equals(otherStringProp.value)){
				SingleStringProperty merged=(SingleStringProperty)this.flatClone();
				// Non-short-circuit OR: the merged copy is substring sensitive if either side is,
				// so false with true gives true.
				if(this.isSubstringSensitive()|otherStringProp.isSubstringSensitive())
					merged.setSubstringSensitive(true);
				return merged;
			}
		return null;
	}
	
	
	@Override
	public String toString(){
		String returnString = "";
		if(value==null){
			returnString="";
		}
		else{
			returnString=super.getDisplayName();
			returnString+= "=\""+this.getValue()+"\"";
			// No space goes before the marker, giving for example Name="x"SS[substring]:R.
			returnString+="SS";
			if(this.substringSensitive)
				returnString+="[substring]";
			if(this.isInherited())
				returnString+=":IH";
			else if(this.isReadOnly())
				returnString+=":R";
		}
		return returnString;
	
	}
	
	@Override
	public String getValueAsString(String languageID) {
		// Returns the empty string until a value is set; languageID is not used.
		if(!isInitialized)
			return "";
		return this.value;
	}

}
