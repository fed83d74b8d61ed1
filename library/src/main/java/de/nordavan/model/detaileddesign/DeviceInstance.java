package de.nordavan.model.detaileddesign;

import de.nordavan.model.location.PhysicalObjectPlaceholder;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.DeviceAdapter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class DeviceInstance.
 *
 */
@XmlRootElement(name = "deviceinstance")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent( "bodd:DetailedDesignDeviceInstance" )
public class DeviceInstance implements java.lang.Cloneable, java.io.Serializable
{
	/** The slf4j logger. */
	private static Logger logger = LoggerFactory
	.getLogger(DeviceInstance.class);

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 7871254916760818201L;

	/** The device. */
	@XmlAttribute(name="deviceuri")
	@XmlJavaTypeAdapter(value = DeviceAdapter.class)
	@OwlProperty( "bodi:isInstanceOf" )
	private Device device;

	/** The local name. */
	@XmlTransient
	@OwlProperty( "bodt:name" )
	private String localName;

	/** The functional profile instances. */
	@XmlElement(name = "usedfpi")
	@XmlIDREF
	@OwlProperty( "bodd:implements" )
	private LocalFunctionalProfileInstanceSet localFunctionalProfileInstances = new LocalFunctionalProfileInstanceSet();

	/**
	 * This is written as an XML attribute and defaults to false when the attribute is absent.
	 */
	@XmlAttribute(name = "external")
	@OwlProperty( "bodd:external" )
	private boolean isExternal = false;

	/**
	 * The Class LocalFunctionalProfileInstanceSet.
	 */
	private static class LocalFunctionalProfileInstanceSet extends HashSet<LocalFunctionalProfileInstance>
	implements java.io.Serializable
	{
		public LocalFunctionalProfileInstanceSet(){}
		public LocalFunctionalProfileInstanceSet(Collection<? extends LocalFunctionalProfileInstance> set)
		{
			super(set);
		}
	}

	/**
	 * This is not written to XML. afterUnmarshal sets it from the parent element; otherwise only
	 * setDetailedDesignTemplate sets it.
	 */
	@XmlTransient
	private DetailedDesignTemplate detailedDesignTemplate = null;

	private DeviceInstance()
	{

	}
	
	/**
	 * Instantiates a new device instance.
	 *
	 * @param name the name
	 * @param device the device
	 */
	public DeviceInstance(String name,Device device)
	{
		super();
		this.device=device;
		this.localName			=	name;
	}

	/**
	 * Sets the device.
	 *
	 * @param device the new device
	 */
	public void setDevice(Device device)
	{
		this.device = device;
	}

	/**
	 * Gets the device.
	 *
	 * @return the device
	 */
	public Device getDevice()
	{
		return this.device;
	}
	/**
	 * The copy is shallow and shares the Device. The original's profile instances are not carried
	 * over; instead, every value in map joins the clone's set and is pointed back at the clone.
	 * Keys are ignored, and every value must be a LocalFunctionalProfileInstance or the cast
	 * throws.
	 */
	public Object clone(Map<FunctionalProfileInstance, FunctionalProfileInstance> map)
	{
		DeviceInstance cloned = null;
		try
		{
			cloned = (DeviceInstance) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		cloned.device = device;
		cloned.localName = localName;
		cloned.localFunctionalProfileInstances = new LocalFunctionalProfileInstanceSet();
		for ( FunctionalProfileInstance fpi : map.values())
		{
			LocalFunctionalProfileInstance clonedFPI 
			= (LocalFunctionalProfileInstance) fpi;
			
			cloned.localFunctionalProfileInstances.add(clonedFPI);
			clonedFPI.setDeviceInstance(cloned);
		}
		
		return cloned;
	}
	/**
	 * Gets the functional profile instances.
	 *
	 * @return the functional profile instances
	 */
	public Set<LocalFunctionalProfileInstance> getLocalFunctionalProfileInstances()
	{
		return localFunctionalProfileInstances;
	}

	/**
	 * Sets the functional profile instances.
	 *
	 * @param functionalProfileInstances the new functional profile instances
	 */
	public void setLocalFunctionalProfileInstances(
			Set<LocalFunctionalProfileInstance> functionalProfileInstances)
	{
		// The set is copied into a new one, and each element gets its back-reference set to this
		// instance. Instances held before keep their old back-reference.
		localFunctionalProfileInstances = new LocalFunctionalProfileInstanceSet( functionalProfileInstances );
		for(FunctionalProfileInstance functionalProfileInstance : functionalProfileInstances)
		{
			if(functionalProfileInstance instanceof LocalFunctionalProfileInstance)
				((LocalFunctionalProfileInstance)functionalProfileInstance).setDeviceInstance(this);
		}
	}

	/**
	 * Gets the number of unused functional profile instances.
	 *
	 * @param profile the profile
	 * @return the number of unused functional profile instances
	 */
	public int getNumberOfUnusedFunctionalProfileInstances(FunctionalProfile profile)
	{
		// This returns -1 for a profile the device does not implement. Otherwise it returns
		// multiplicity minus the instances whose profile has the same id, for example 4 - 3 = 1.
		// The result can be 0 or negative.
		if (!this.getDevice().getFunctionalProfiles().contains(profile))
		{
			logger.warn("Profile " + profile.toString() + "\n" +
			"does not belong to device\n" +
			this.getDevice().toString());
			return -1;
		}
		
		int multiplicity = profile.getMultiplicity();
		int numberOfMapped = 0;
		for (FunctionalProfileInstance fpInstanceExisting : localFunctionalProfileInstances) {
			if(profile.getId().equals(fpInstanceExisting.getFunctionalProfile().getId()))
				numberOfMapped++;
		}
		
		
		return multiplicity - numberOfMapped;
		
	}
	
	/**
	 * Adds the local functional profile instance.
	 *
	 * @param localFunctionalProfileInstance the local functional profile instance
	 * @return true, if successful
	 */
	public boolean addLocalFunctionalProfileInstance(LocalFunctionalProfileInstance localFunctionalProfileInstance)
	{
		//verify, that addition is feasible
	
		int freeNumber = getNumberOfUnusedFunctionalProfileInstances( localFunctionalProfileInstance.getFunctionalProfile());
		// Both a full profile (0 or less) and a foreign profile (-1) reject the addition.
		if (freeNumber > 0)
		{
			localFunctionalProfileInstances.add(localFunctionalProfileInstance);
			localFunctionalProfileInstance.setDeviceInstance(this);
			return true;
		}
		else return false;	
	}
	
	/**
	 * Removes the functional profile instance.
	 *
	 * @param localFunctionalProfileInstance the functional profile instance
	 */
	public void removeFunctionalProfileInstance(LocalFunctionalProfileInstance localFunctionalProfileInstance)
	{
		localFunctionalProfileInstances.remove(localFunctionalProfileInstance);
		// The back-reference is cleared even when the instance was not in the set.
		localFunctionalProfileInstance.setDeviceInstance(null);
	}

	/**
	 * Gets the local name.
	 *
	 * @return the local name
	 */
	public String getLocalName()
	{
		return localName;
	}

	/**
	 * Sets the local name.
	 *
	 * @param localName the new local name
	 */
	public void setLocalName(String localName)
	{
		this.localName = localName;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		String s ="";
		s += "Device:" + this.localName+"\n";
		s+=device+"\n";
		return s;
	}

	/**
	 * Gets the device name.
	 *
	 * @return the device name
	 */
	public String getDeviceName()
	{
		// A null manufacturer shows up as "null" in the text.
		return device.getManufacturer() + " " + device.getName();
	}

	/**
	 * Gets the detailed design template.
	 *
	 * @return the detailed design template
	 */
	public DetailedDesignTemplate getDetailedDesignTemplate()
	{
		return this.detailedDesignTemplate;
	}

	public void setDetailedDesignTemplate(DetailedDesignTemplate template)
	{
		this.detailedDesignTemplate = template;
	}

	// ===================== JAXB =====================


	@XmlType(name = "DeviceInstancePhysicalObjectPlaceholderSet")
	private static class PhysicalObjectPlaceholderSet
	extends HashSet<PhysicalObjectPlaceholder<DetailedDesignTemplate>>
	{
		public PhysicalObjectPlaceholderSet() {
			super();
		}
	}
	/**
	 * This is computed from the profile instances each time it is marshalled and has no setter, so
	 * the element is only written, never read. The entries are IDREFs and need matching ids
	 * elsewhere in the document.
	 */
	@XmlElement(name="physicalobjectplaceholder")
	@XmlIDREF
	public PhysicalObjectPlaceholderSet getPhysicalObjectPlaceholders()
	{
		PhysicalObjectPlaceholderSet placeholders = new PhysicalObjectPlaceholderSet();
		for (LocalFunctionalProfileInstance fpi : this.getLocalFunctionalProfileInstances())
		{
			placeholders.addAll( fpi.getContainedPhysicalObjectPlaceholders() );
		}

		return placeholders;
	}


	/**
	 * The XML id is localName@templateName, for example "Valve1@Kitchen", so equal local names in
	 * different templates stay distinct. Without a template it is just localName.
	 */
	@XmlAttribute(name="name")
	@XmlID
	private String getGlobalNameXml()
	{
		String globalName = localName;
		if(this.detailedDesignTemplate!= null)
			globalName += "@" + this.detailedDesignTemplate.getName();
		return globalName;
	}

	private void setGlobalNameXml(String globalName)
	{
		// Only the text before the first '@' is kept, for example "a@b@T" becomes "a". A local
		// name that contains '@' therefore does not survive a round trip.
		int sepIndex = globalName.indexOf('@');
		if (sepIndex>=0)
		{
			localName = globalName.substring(0, sepIndex);
		}
		else
		{
			localName = globalName;
		}
	}

	private void afterUnmarshal(Unmarshaller unmarshaller, Object parent)
	{
		// The parent element must be a DetailedDesignTemplate, or the cast throws.
		this.detailedDesignTemplate = (DetailedDesignTemplate) parent;
	}

	public boolean isExternal() 
	{
		return isExternal;
	}

	public void setExternal(boolean isExternal) 
	{
		this.isExternal = isExternal;
	}



}
