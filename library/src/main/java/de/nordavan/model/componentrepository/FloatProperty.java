package de.nordavan.model.componentrepository;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents a float property, independent from it is data property or single range object property.
 * 
 */
@XmlRootElement(name = "float")
@XmlAccessorType(XmlAccessType.NONE)
public class FloatProperty extends  NumericalProperty implements Serializable {

	/**
	 * the float value if this float has a data property, -1 else;
	 */
	@XmlAttribute (name = "value")
	private float value = -1;
	
	/**
	 * place holder constructor for usage in de-serialisation
	 */
	private FloatProperty(){
		// For JAXB; the value stays at the -1 default.
		super();
	}
	
	/**
	 * Instantiates a new Float property. 
	 * @param	owlPropertyName		the URI of the instance
	 * @param	displayName			the displayName of the instance
	 */
	public FloatProperty(String owlPropertyName, String displayName){
		super(owlPropertyName, displayName);
	}
	
	/**
	 * Returns the float value if this float has a data property, -1 else;
	 * @return	the float value if this float has a data property, -1 else
	 */
	public float getValue(){
		// -1 is also the unset default, so a stored -1 looks identical here. Check the initialized
		// state to tell them apart.
		return value;
	}
	
	/**
	 * Sets the float value of this float without a data property
	 */
	public boolean setValue(float value){
		// Read-only refuses the change and returns false, leaving value and initialized state
		// untouched.
		if (isReadOnly()) {
			return false;
		}
		this.value = value;
		isInitialized = true;
		return true;
	}
	
	@Override
	public boolean reset() {
		if (isReadOnly()) {
			return false;
		}
		// Back to -1 and uninitialized; also refused when read-only.
		value = -1;
		isInitialized = false;
		return true;
	}
	
	@Override
	public PropertyMask flatClone() {
		// Copies name, value and comparison mode but not the inherited or read-only flags, so
		// merge results never carry them.
		FloatProperty clone = new FloatProperty(getURI(), getDisplayName());
		clone.setDisplayName(getDisplayName());
		if (hasInitializedValue()) {
			// The fresh clone is not read-only, so this cannot be refused.
			clone.setValue(value);
		}
		if (isEqualProperty()) {
			clone.setEqualProperty();
		} else if (isGreaterOrEqualProperty()){
			clone.setGreaterOrEqualProperty();
		} else {
			// Any mode that is neither equal nor greater-or-equal is copied as less-or-equal.
			clone.setLessOrEqualProperty();
		}
		return clone;
	}
	
	@Override
	public PropertyMask deepClone() {
		FloatProperty clone = new FloatProperty(getURI(), getDisplayName());
		clone.setDisplayName(getDisplayName());
		if (hasInitializedValue()) {
			clone.setValue(value);
		}
		if (isEqualProperty()) {
			clone.setEqualProperty();
		} else if (isGreaterOrEqualProperty()){
			clone.setGreaterOrEqualProperty();
		} else {
			clone.setLessOrEqualProperty();
		}
		// Must follow setValue: a read-only clone would refuse setValue and keep -1. Inherited
		// wins over read-only, as in toString.
		if (isInherited()) {
			clone.setInherited();
		}
		else if (isReadOnly()) {
			clone.setReadOnly();
		}
		return clone;
	}

	@Override
	public PropertyMask merge(PropertyMask propertyMask) {
		// class must fit and propertyURI must fit and subclass properties must fit
		if (!equals(propertyMask)) {
			return null;
		}
		FloatProperty property = (FloatProperty)propertyMask;
		// if this isn't initialized, return appropriate clone of other
		if (!isInitialized) {
			return property.flatClone();
		}
		// if other isn't initialized, return appropriate clone of this
		if (!property.isInitialized) {
			return flatClone();
		}
		// if this is greater and other is lesser (i.e. values will be separated) return null 
		if (isGreaterOrEqualProperty() && property.isLessOrEqualProperty()) {
			return null;
		}
		// if this is lesser and other is greater (i.e. values will be separated) return null
		if (isLessOrEqualProperty() && property.isGreaterOrEqualProperty()) {
			return null;
		}
		// if both are equal, check if values are equal else separated
		if (isEqualProperty() && property.isEqualProperty()) {
			// Exact float equality; NaN never matches, so =NaN with =NaN gives null.
			if (value == property.value) {
				return flatClone();
			}
			return null;
		}
		// both are greater and weaker greater (i.e. not conflicted)
		if (isGreaterOrEqualProperty() && property.isGreaterOrEqualProperty()) {
			// Keeps the larger lower bound: >=7 with >=3 gives >=7.
			if (value >= property.value) {
				return flatClone();
			}
			return property.flatClone();
		}
		// both are lesser and weaker lesser (i.e. not conflicted)
		if (isLessOrEqualProperty() && property.isLessOrEqualProperty()) {
			// Keeps the smaller upper bound: <=3 with <=7 gives <=3.
			if (value <= property.value) {
				return flatClone();
			}
			return property.flatClone();
		}
		// this is greater and other is equal
		if (isGreaterOrEqualProperty() && property.isEqualProperty()) {
			// The exact value must meet the bound: >=5 with =8 gives =8, with =3 null.
			if (property.value >= value) {
				return property.flatClone();
			}
			return null;
		}
		// this is lesser and other is equal
		if (isLessOrEqualProperty() && property.isEqualProperty()) {
			if (property.value <= value) {
				return property.flatClone();
			}
			return null;
		}
		// this is equal and other is greater
		if (isEqualProperty() && property.isGreaterOrEqualProperty()) {
			if (value >= property.value) {
				return flatClone();
			}
			return null;
		}
		// this is equal and other is lesser
		if (isEqualProperty() && property.isLessOrEqualProperty()) {
			if (value <= property.value) {
				return flatClone();
			}
			return null;
		}
		// no matching combination
		return null;
	}
	
	/**
	 * Returns a String representation of this float in the following Format:
	 * "<readableName><property><value>" with ':IH' added if inherited, otherwise ':R' added if read-only
	 * e.g. "weight=90" 
	 * e.g. "weight<=90:R"
	 */
	@Override
	public String toString() {
		// Uninitialized gives an empty string even when a display name is set.
		if (!isInitialized)  {
			return "";
		} else {
			String returnString = super.getDisplayName();
			if (super.isEqualProperty()) {
				returnString+="=";
			} else if (super.isGreaterOrEqualProperty()){
				returnString+=">=";
			} else {
				returnString+="<=";
			}
			returnString+=value;
			if (isInherited()) {
				returnString+=":IH";
			}
			else if (isReadOnly()) {
				returnString += ":R";
			}
			return returnString;
		}		
	}
	
	@Override
	public String getValueAsString(String languageID){
		if (!isInitialized) {
			return "";
		} else {
			return String.valueOf(value);
		}
	}

	@Override
	protected int compareValueTo(PropertyMask other, String languageId) {
		// Float.compare orders NaN above all values and -0.0 below 0.0, unlike the == in merge.
		// other must be a FloatProperty or the cast fails.
		return Float.compare(value, ((FloatProperty)other).value);
		
	}
}
