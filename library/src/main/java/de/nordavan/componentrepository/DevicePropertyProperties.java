/*
 * A JAXB-bound value object that describes one property. The uri, display name and description
 * become attributes, the property type becomes an element, and each range value becomes a val
 * element inside a range wrapper. With access type NONE, only these annotated fields are bound.
 * For example: <devicePropertyProperties
 * uri="u"><propertyType>…</propertyType><range><val>a</val></range></devicePropertyProperties>.
 */
package de.nordavan.componentrepository;

import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class DevicePropertyProperties {
	
	@XmlAttribute(name = "uri")
	private String uri;
	@XmlAttribute(name = "displayName")
	private String displayName;
	@XmlAttribute(name = "description")
	private String description;
	@XmlElement(name = "propertyType")
	private CRTBox.PropertyType propertyType;
	@XmlElementWrapper(name = "range")
	@XmlElement(name = "val")
	private Set<String> range;
	
	/**
	 * JAXB needs this no-argument constructor to create the instance before filling its fields
	 * during unmarshalling.
	 */
	@SuppressWarnings("unused")
	DevicePropertyProperties() {};

	/**
	 * The range set is stored as passed, not copied, so later changes by the caller show up in
	 * this object and in getRange.
	 */
	public DevicePropertyProperties(String uri, String displayName, String description, CRTBox.PropertyType propertyType,
			Set<String> range) {
		this.uri = uri;
		this.displayName = displayName;
		this.description = description;
		this.propertyType = propertyType;
		this.range = range;
	}

	public String getUri() {
		return uri;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public CRTBox.PropertyType getPropertyType() {
		return propertyType;
	}

	public Set<String> getRange() {
		return range;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPropertyType(CRTBox.PropertyType propertyType) {
		this.propertyType = propertyType;
	}

	public void setRange(Set<String> range) {
		this.range = range;
	}
}
