package de.nordavan.model.componentrepository;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * This property defined a property that handles numerical values. All methods
 * are implemented and defined at this level, but it need to be instantiated
 * via a subclass.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class NumericalProperty extends PropertyMask  implements Serializable{

	/**
	 * The XML form uses the short names eq, geq and leq. Renaming the constants keeps stored XML
	 * readable, but changing the enum values does not.
	 */
	@XmlType(name="CompareMode")
	@XmlEnum
	private enum CompareMode {
		@XmlEnumValue(value = "eq")
		EQUAL, @XmlEnumValue(value = "geq")
		GREATEROREQUAL, @XmlEnumValue(value = "leq")
		LESSOREQUAL
	};
	
	/**
	 * Equality is the default, also after unmarshalling when the attribute is absent.
	 */
	@XmlAttribute(name = "comparemode")
	private CompareMode compareMode = CompareMode.EQUAL;
	
	/**
	 * Empty constructor supports deserialization
	 */
	protected NumericalProperty() {
	}

	/**
	 * @param owlPropertyName
	 * @param displayName
	 */
	public NumericalProperty(String owlPropertyName, String displayName) {
		super(owlPropertyName, displayName);
 	}
	
	/**
	 * Returns if this property will compare the values only for equality.
	 * 
	 * @return true if only equality should be compared
	 */
	public boolean isEqualProperty() {
		// Exactly one of the three is-methods returns true for each set mode.
		if (compareMode == CompareMode.EQUAL)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns if this property will compare the values for greater-or-equal
	 * relation only.
	 * 
	 * @return true if greater or equal should be compared
	 */
	public boolean isGreaterOrEqualProperty() {
		if (compareMode == CompareMode.GREATEROREQUAL)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns if this property will compare the values for less-or-equal
	 * relation only.
	 * 
	 * @return true if less or equal should be compared
	 */
	public boolean isLessOrEqualProperty() {
		if (compareMode == CompareMode.LESSOREQUAL)
			return true;
		else
			return false;
	}
	
	/**
	 * Sets if this property will compare values only for equality.
	 * 
	 * @return true if this operation succeeded, false if the set was rejected
	 */
	public boolean setEqualProperty() {
		// A read-only mask refuses mode changes, just like the value setters in the subclasses.
		if (isReadOnly()) return false;
		compareMode = CompareMode.EQUAL;
		return true;
	}
	
	/**
	 * Sets if this property will compare values for greater-or-equal 
	 * relation only.
	 * 
	 * @return true if this operation succeeded, false if the set was rejected
	 */
	public boolean setGreaterOrEqualProperty() {
		if (isReadOnly()) return false;
		compareMode = CompareMode.GREATEROREQUAL;
		return true;
	}
	
	/**
	 * Sets if this property will compare values for less-or-equal 
	 * relation only.
	 * 
	 * @return true if this operation succeeded, false if the set was rejected
	 */
	public boolean setLessOrEqualProperty() {
		if (isReadOnly()) return false;
		compareMode = CompareMode.LESSOREQUAL;
		return true;
	}
}
