/*
 * Carries a property mask across XML binding together with the data the mask itself does not
 * serialize. The constructor copies the mask's display name and, for single or multiple enum
 * string properties, their allowed values and value-to-URI mapping into its own fields. The first
 * getPropertyMask call writes these back onto the mask and later calls return it unchanged.
 */
package de.nordavan.model.componentrepository;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Wraps a property mask together with its display name and allowed values,
 * which are restored on the mask at the first read access.
 *
 */
@XmlRootElement(name = "propertyMaskWSContainer")
@XmlAccessorType(XmlAccessType.NONE)
public class PropertyMaskWSContainer implements Serializable{

	
	@XmlElement(name = "propertyMask")
	private PropertyMask propertyMask;
	/**
	 * PropertyMask marks its displayName as XmlTransient, so the name travels in this attribute
	 * instead.
	 */
	@XmlAttribute(name = "displayName")
	private String displayName=null;
	@XmlElement(name = "allowedValues")
	private Set<String> allowedValues=null;
	@XmlElement(name = "allowedValuesToIndividualURIs")
	private Map<String,String> allowedValuesToIndividualURIs=null;
	/**
	 * Cleared after the first restore, so later changes made through the mask's setters are not
	 * overwritten by these stored copies.
	 */
	@XmlTransient
	private boolean firstReadAccess=true;
	
	private PropertyMaskWSContainer() {
	}
	
	public PropertyMaskWSContainer(PropertyMask propertyMask) {
		this.propertyMask=propertyMask;
		displayName=propertyMask.getDisplayName();
		if (propertyMask instanceof SingleEnumStringProperty) {
			SingleEnumStringProperty sesp=(SingleEnumStringProperty)propertyMask;
			allowedValues=sesp.getAllowedValues();
			allowedValuesToIndividualURIs=sesp.getAllowedValuesToIndividualURIs();
		}
		if (propertyMask instanceof MultipleEnumStringProperty) {
			MultipleEnumStringProperty mesp=(MultipleEnumStringProperty)propertyMask;
			allowedValues=mesp.getAllowedValues();
			allowedValuesToIndividualURIs=mesp.getAllowedValuesToIndividualURIs();
		}
	}
	
	public PropertyMask getPropertyMask() {
		if (firstReadAccess) {
			propertyMask.setDisplayName(displayName);
			// The value-to-URI mapping is written back only together with the allowed values, so
			// it is skipped when allowedValues is null.
			if (allowedValues!=null) {
				if (propertyMask instanceof SingleEnumStringProperty) {
					SingleEnumStringProperty sesp=(SingleEnumStringProperty)propertyMask;
					sesp.setAllowedValues(allowedValues);
					sesp.setAllowedValuesToIndividualURIs(allowedValuesToIndividualURIs);
				}
				if (propertyMask instanceof MultipleEnumStringProperty) {
					MultipleEnumStringProperty mesp=(MultipleEnumStringProperty)propertyMask;
					mesp.setAllowedValues(allowedValues);
					mesp.setAllowedValuesToIndividualURIs(allowedValuesToIndividualURIs);
				}	
			}
			firstReadAccess=false;
		}
		return propertyMask;
	}
	
	/**
	 * Goes through getPropertyMask so the clone is taken after the stored values have been
	 * restored.
	 */
	public PropertyMask getDeepClonedPropertyMask() {
		return getPropertyMask().deepClone();
	}

}
