package de.nordavan.model.detaileddesign;

import de.nordavan.constants.URIConstants;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.MapStringMapStringSetStringAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The Class Device.
 *
 */
@XmlRootElement(name = "device")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent( "bodd:DetailedDesignDevice" )
public class Device implements Serializable, Comparable<Device>
{
	
	/**
	 * The Enum DeviceType.
	 */
	public enum DeviceType
	{
		
		/** The automationdevice. */
		AUTOMATIONDEVICE,
		
		/** The gateway. */
		GATEWAY,
		
		/** The repeater. */
		REPEATER,
		
		/** The virtualdevice. */
		VIRTUALDEVICE,
	}

	/** The device type. */
	@XmlAttribute(name="devicetype")
	@OwlProperty( "bodd:devicetype" )
	protected DeviceType deviceType;

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 4210837232843592692L;

	/** The functional profiles. */
	@XmlElementWrapper(name="functionalprofiles")
	@XmlElementRefs(
	{
		// Both types are listed so that gateway profiles are read back as GatewayFunctionalProfile
		// and not as the base type.
		@XmlElementRef(type=FunctionalProfile.class),
		@XmlElementRef(type=GatewayFunctionalProfile.class)
	})
	@OwlProperty( "bodd:implements" )
	private Set<FunctionalProfile> functionalProfiles = new HashSet<FunctionalProfile>();

	/** The id. */
	@XmlAttribute(name = "uri")
	@XmlID
	@OwlProperty( "bodd:ddoURI" )
	private String id;
	
	/** The name. */
	@XmlAttribute(name = "name")
	@OwlProperty( "bodt:name" )
	private String name;

	/** The manufacturer. */
	@OwlProperty( "bodd:manufacturer" )
	@XmlAttribute(name = "manufacturer")
	private String manufacturer;

	/** The price. */
	@OwlProperty( "bodd:price" )
	@XmlAttribute(name = "price")
	private double price;

	/** The platform. */
	@OwlProperty( "bodd:platform" )
	@XmlAttribute(name = "platform")
	private String platform;
	
	/**
	 * The outer key is a language id and the inner key is a property name, which maps to that
	 * property's values.
	 */
	@XmlElement(name = "properties")
	@XmlJavaTypeAdapter(value = MapStringMapStringSetStringAdapter.class)
	private Map<String,Map<String,Set<String>>> properties = new HashMap<String,Map<String,Set<String>>>();
	
	/**
	 * Instantiates a new device.
	 */
	@SuppressWarnings("unused")
	public Device()
	{
		// The constructor creates an empty inner map for every SupportedLanguages name, so the
		// lookups below find a map for those names before any data is added.
		this.properties = new HashMap<String,Map<String,Set<String>>>();
		for(int i = 0; i < URIConstants.SupportedLanguages.values().length; i++)
		{
			String languageID = URIConstants.SupportedLanguages.values()[i].name();
			this.properties.put(languageID,new HashMap<String,Set<String>>());
		}
	}

	public Set<String> getPropertyNames()
	{
		// The lookup uses the JVM default language code, for example "de" under a German locale.
		// If no map is stored under that code, an empty set is returned.
		Map<String,Set<String>> languageProperties = this.properties.get(Locale.getDefault().getLanguage());
		return languageProperties == null ? new HashSet<String>() : languageProperties.keySet();
	}
	
	public Set<String> getPropertyValues( String propertyName)
	{
		Map<String,Set<String>> languageProperties = this.properties.get(Locale.getDefault().getLanguage());
		return languageProperties == null ? null : languageProperties.get(propertyName);
	}
	
	@SuppressWarnings("unused")
	public void setPropertyValues(String propertyName, Set<String> values,String languageID)
	{
		// languageID must already be a key in the outer map. The given set replaces any earlier
		// values for the property and is not copied.
		this.properties.get(languageID).put(propertyName,values);
	}
	
	@SuppressWarnings("unused")
	public String getPropertyValue(String propertyName)
	{
		// When there are several values, which one comes first depends on the set's iteration
		// order.
		Map<String,Set<String>> languageProperties = properties.get(Locale.getDefault().getLanguage());
		Set<String> values = languageProperties == null ? null : languageProperties.get(propertyName);
		if(values == null || values.isEmpty())
			return null;
		else
			return values.iterator().next();
	}
	/**
	 * Gets the functional profiles.
	 *
	 * @return the functional profiles
	 */
	@SuppressWarnings("unused")
	public Set<FunctionalProfile> getFunctionalProfiles() {
		return this.functionalProfiles;
	}
	
	public FunctionalProfile getFunctionalProfileByURI(String fpURI)
	{
		for (FunctionalProfile profile : this.getFunctionalProfiles()) {
			// Profiles are matched by id; null is returned when none matches.
			if(profile.getId().equals(fpURI))
				return profile;
		}
		return null;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId()
	{
		return this.id;
	}
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName()
	{
		return this.name;
	}


	/**
	 * Gets the manufacturer.
	 *
	 * @return the manufacturer
	 */
	@SuppressWarnings("unused")
	public String getManufacturer()
	{
		return this.manufacturer;
	}

	/**
	 * Sets the platform.
	 *
	 * @param platform the new platform
	 */
	@SuppressWarnings("unused")
	public void setPlatform(String platform)
	{
		this.platform = platform;
	}

	/**
	 * Gets the platform.
	 *
	 * @return the platform
	 */
	public String getPlatform()
	{
		return platform;
	}

	/**
	 * Gets the price.
	 *
	 * @return the price
	 */
	public double getPrice()
	{
		return this.price;
	}

	/**
	 * Sets the functional profiles.
	 *
	 * @param functionalProfiles the new functional profiles
	 */
	public void setFunctionalProfiles(Set<FunctionalProfile> functionalProfiles)
	{
		this.functionalProfiles = functionalProfiles;
	}

	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Sets the manufacturer.
	 *
	 * @param manufacturer the new manufacturer
	 */
	public void setManufacturer(String manufacturer)
	{
		this.manufacturer = manufacturer;
	}

	/**
	 * Sets the price.
	 *
	 * @param price the new price
	 */
	public void setPrice(double price)
	{
		this.price = price;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// The format is id|name|price, for example "u1|Valve|12.5".
		String s = "";
		s += getId() + "|";
		s += getName() + "|";
		s += getPrice();
		return s;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Device otherDevice)
	{
		// Devices are ordered by price alone, so equally priced devices compare as 0. A sorted set
		// therefore keeps only one of them. A NaN price compares as greater in both directions.
		double otherPrice = otherDevice.getPrice();
		if(price == otherPrice)
		{
			return 0;
		}
		else if (price < otherPrice)
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}

}
