package de.nordavan.model.componentrepository;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An enumeration property holding a single string value
 * out of a set of allowed values.
 */
@XmlRootElement(name="singleenum")
@XmlAccessorType(XmlAccessType.NONE) 
public class SingleEnumStringProperty extends PropertyMask  implements Serializable{

	// The enum is a String.
	@XmlAttribute(name="value")
	private String value=null;
	// The values which may be assigned.
	@XmlTransient 
	private Set<String> allowedValues;
	
	// Mapping from allowed value to individual URI.
	@XmlTransient
	protected Map<String,String> allowedValuesToIndividualURIs=null;

	/**
	 * For JAXB only!
	 */
	private SingleEnumStringProperty(){
		// Unmarshalling leaves allowedValues null because it is transient, so setAllowedValues
		// must be called before setValue.
		super();
	}
	
	/**
	 * Constructor for property.
	 * @param owlPropertyName The property this entity masks.
	 * @param displayName The name to be shown in the ui
	 * @param allowedValues The strings which are allowed to be assigned.
	 * @param allowedValuesToIndividualURIs If this is a referencing property this should contain a mapping
	 * from allowedValue to final URI
	 */
	public SingleEnumStringProperty(String owlPropertyName, 
			String displayName, 
			Set<String> allowedValues,
			Map<String,String> allowedValuesToIndividualURIs){
		super(owlPropertyName, displayName);
		if(allowedValues!=null)
			this.allowedValues = new HashSet<String>(allowedValues);
		// The map is kept by reference and shared with the caller.
		this.allowedValuesToIndividualURIs=allowedValuesToIndividualURIs;
	}	

	/**
	 * Return the set of allowed values.
	 */
	public Set<String> getAllowedValues(){
		return this.allowedValues;
	}
	
	public void setAllowedValues(Set<String> allowedValues){
		// Unlike the constructor, this keeps the given set itself, not a copy.
		this.allowedValues = allowedValues;
	}
	
	/**
	 * Set the current value of this enumeration.
	 * @param selectedValue The value to set.
	 * @return Whether the set was succesful.
	 */
	public boolean setValue(String selectedValue){
		// Only members of allowedValues are accepted. A read-only property keeps its value and
		// reports false.
		if(super.isReadOnly() || !this.allowedValues.contains(selectedValue))
			return false;
		this.value = selectedValue;
		isInitialized=true;
		return true;
	}
	
	/**
	 * Get the value of this property.
	 * @return The value.
	 */
	public String getValue(){
		return this.value;
	}
	
	/**
	 * Get the permitted Values
	 * @return allowedValuesToIndividualURIs Map from allowedValue to individualURIs
	 */
	public Map<String,String> getAllowedValuesToIndividualURIs(){
		return this.allowedValuesToIndividualURIs;
	}
	
	/**
	 * Set the mapping from enumeration string to individual Uris
	 * @param allowedValuesToIndividualURIs
	 */
	public void setAllowedValuesToIndividualURIs(Map<String,String> allowedValuesToIndividualURIs){
		this.allowedValuesToIndividualURIs = allowedValuesToIndividualURIs;
	}
	
	
	@Override
	public boolean reset(){
		if(isReadOnly())
			return false;
		this.value=null;
		isInitialized=false;
		return true;		
	}


	@Override
	public PropertyMask flatClone() {
		// The clone gets its own copy of the allowed values but shares the URI map. Inherited and
		// read-only flags are not carried over.
		SingleEnumStringProperty newProp =
				new SingleEnumStringProperty(
						this.getURI(),
						this.getDisplayName(),
						this.getAllowedValues(),
						this.getAllowedValuesToIndividualURIs());
		if(this.hasInitializedValue())
			newProp.setValue(getValue());
		return newProp;
	}


	@Override
	public PropertyMask deepClone() {
		SingleEnumStringProperty newProp = 
				new SingleEnumStringProperty(
						this.getURI(),
						this.getDisplayName(),
						this.getAllowedValues(),
						this.getAllowedValuesToIndividualURIs());
		if(this.hasInitializedValue())
			newProp.setValue(getValue());
		// Flags are applied after the value because setValue refuses once a property is read-only.
		if(this.isInherited())
			newProp.setInherited();
		else if(this.isReadOnly())
			newProp.setReadOnly();
		return newProp;
	}
	@Override
	public PropertyMask merge(PropertyMask other) {
		
		if(!this.equals(other)){
			return null;
		}
		
		// Throws ClassCastException if equals accepted a mask of another type.
		SingleEnumStringProperty otherEnum=(SingleEnumStringProperty) other;
		
		// If only one side holds a value, the result is a flat clone of that side, without flags.
		if(!this.isInitialized)
			return otherEnum.flatClone();
		else if(!otherEnum.isInitialized)
			return this.flatClone();
		
		// Both initialized - but if the values are different there could be no consens.
		if(otherEnum.getValue().equals(this.getValue())){
				return this.flatClone();
			}
			else return null;
		
	}
	
	@Override
	public String toString(){
		String returnString = "";
		if(this.getValue()==null){
			returnString="";
		}
		else{
			returnString=super.getDisplayName();
			returnString+= "="+this.getValue();
			returnString+=" SES[OR]";
			if(this.isInherited())
				returnString+=":IH";
			else if(this.isReadOnly())
				returnString+=":R";
		}
		return returnString;
	
	}
	
	@Override
	public String getValueAsString(String languageID) {
		if(!isInitialized)
			return "";
		return this.value;
	}

	
	
}
