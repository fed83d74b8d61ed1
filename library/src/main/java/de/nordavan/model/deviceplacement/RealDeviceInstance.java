/*
 * Holds one placed device of a concrete design as a serializable JAXB bean whose fields carry OWL
 * property tags. The public constructors and the id and name setters keep id and name equal, and
 * the constructors also copy the id into localName. Some setters also update the other side of a
 * link: setAddressSpace registers this device with the address space, and setChannel moves it from
 * the old channel to the new one. After XML reading, afterUnmarshal takes the location or address
 * space from the enclosing element, because the location is not written itself.
 */
package de.nordavan.model.deviceplacement;

import de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.extensions.addressing.AddressSpace;
import de.nordavan.model.extensions.topology.Channel;
import de.nordavan.model.location.Location;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.AttributeMapAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A device at a certain location in a building.
 * This is a "real" representation of a device in a concrete design.
 * As such, this has a unique id, a specific address and references to the link and
 * network topology where it participates as well as to implemented functions and datapoints.
 */
@XmlRootElement(name = "realdevice")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodi:DeviceInstance")
public class RealDeviceInstance implements Serializable{

	/**
	 * The default serial version uid.
	 */
	private static final long serialVersionUID = -3062745602035993824L;

	/**
	 * Written as the mandatory attribute; false unless set or read from XML.
	 */
	@XmlAttribute(name = "mandatory")
	private boolean isMandatory;
	
	/**
	 * Written only as an XML ID reference, so the referenced device instance needs a matching ID
	 * in the same document.
	 */
	@XmlAttribute(name = "deviceinstance")
	@XmlIDREF
	@OwlProperty(value = "bodi:isInstanceOf")
	private DeviceInstance deviceInstance;
	
	@XmlAttribute(name = "detaileddesigninstance")
	@XmlIDREF
	@OwlProperty(value = "bodd:usedIn")
	private DetailedDesignTemplateInstance detailedDesignTemplateInstance;
	
	/**
	 * Not written to XML; after reading, afterUnmarshal fills it when the enclosing element is a
	 * Location, otherwise it stays null until setLocation.
	 */
	@XmlTransient
	@OwlProperty(value = "bodi:installLocation")
	private Location location;

	@XmlElement(name = "position")
	@OwlProperty(value = "bobs:hasCoordinate")
	private Position position;

	@XmlElement(name = "orientation")
	private Orientation orientation;

	/**
	 * Each element is read back as whichever of the five listed zone subclasses its XML element
	 * names.
	 */
	@XmlElementRefs({ @XmlElementRef(type = DevicePositionZoneLine.class),
			@XmlElementRef(type = DevicePositionZoneRectPlane.class),
			@XmlElementRef(type = DevicePositionZoneBox.class), @XmlElementRef(type = DevicePositionZonePoint.class),
			@XmlElementRef(type = DevicePositionZoneCustom.class), })
	private Set<DevicePositionZone> zone;

	/**
	 * Starts as Unknown, so a device built in code or read without a devstate element has a
	 * non-null state.
	 */
	@XmlElement(name = "devstate")
	@OwlProperty(value = "bodi:hasDeviceState")
	private DeviceStates state = DeviceStates.Unknown;

	@XmlElement(name = "name")
	@OwlProperty(value = "bodt:name")
	private String name;

	@XmlElement(name = "localname")
	@OwlProperty(value = "bodt:localname")
	private String localName;

	/**
	 * The unique identifier within the project. All devices within a project must have different identifiers.
	 */
	@XmlAttribute(name = "id")
	@XmlID
	@OwlProperty(value = "bodi:hasID")
	private String id;

	/**
	 * Indicates whether the current position is at an optimized (better) position
	 */
	@XmlAttribute(name = "state")
	private PositionState posOptState;

	/**
	 * Set by setAddressSpace, which also links the address space back, or by afterUnmarshal when
	 * the device is read inside an address space.
	 */
	@XmlIDREF
	@OwlProperty(value = "boadd:hasAddress")
	private AddressSpace addressSpace = null;

	@XmlElement(name = "channel")
	@OwlProperty(value = "bonet:hasChannel")
	private Channel channel = null;

	/**
	 * The functional profiles implemented by this real device instance.
	 */
	@XmlElementWrapper(name = "realdevicefunctionalprofiles")
	@XmlElementRefs({@XmlElementRef(type=RealDeviceFunctionalProfileInstance.class)})
	@OwlProperty(value = "bodi:hasFunctionalProfileInstance")
	private Set<RealDeviceFunctionalProfileInstance> realDeviceFunctionalProfileInstances = new HashSet<RealDeviceFunctionalProfileInstance>();

	/**
	 * setDeviceInstance fills this from the device's id, and toString falls back to it when no
	 * device instance is set.
	 */
	@XmlElement(name = "devicetypeuri")
	@OwlProperty(value = "bodd:ddoURI")
	private String deviceTypeURI;

	/**
	 * Read and written through AttributeMapAdapter; the parameter methods below work on this map
	 * directly.
	 */
	@XmlJavaTypeAdapter(value = AttributeMapAdapter.class)
	@XmlElement(name = "parameters")
	private Map<String, String> parameterMap = new HashMap<String, String>();

	@OwlEquivalent("bodi:DeviceState")
	public enum DeviceStates {
		Unknown, Designed, Commissioned, Added, Failed
	}

	public enum PositionState {
		Unknown, Default, Optimized, Final
	}

	/**
	 * Default constructor. Hidden for private access restrictions.
	 */
	protected RealDeviceInstance() {
		// Only zone is created, so id, name and localName stay null until the XML or setters
		// supply them.
		zone = new HashSet<DevicePositionZone>();
	}

	/**
	 * The id doubles as the starting name and localName, e.g. new RealDeviceInstance("d1") gives
	 * all three the value "d1".
	 */
	public RealDeviceInstance(String id) {
		this.id = id;
		this.name = id;
		this.localName = id;
		zone = new HashSet<DevicePositionZone>();
	}
	
	public RealDeviceInstance(String id, DeviceInstance deviceInstance, Set<DevicePositionZone> zone) {
		this.id = id;
		this.name = id;
		this.localName = id;
		this.setDeviceInstance(deviceInstance);
		// Keeps the caller's set itself rather than a copy, so later changes to either show in
		// both; a null argument leaves zone null.
		this.zone = zone;
	}

	public RealDeviceInstance(String id, DeviceInstance deviceInstance, DevicePositionZone zone) {
		this.id = id;
		this.name = id;
		this.localName = id;
		this.setDeviceInstance(deviceInstance);
		// A null zone yields an empty set instead of a set that contains null.
		this.zone = new HashSet<DevicePositionZone>();
		if (zone != null) {
			this.zone.add(zone);
		}
	}

	public RealDeviceInstance(String id, DeviceInstance deviceInstance, Position pos) {
		this.id = id;
		this.name = id;
		this.localName = id;
		this.setDeviceInstance(deviceInstance);
		this.position = pos;
		zone = new HashSet<DevicePositionZone>();
	}

	public RealDeviceInstance(String id, DeviceInstance deviceInstance) {
		this.id = id;
		this.name = id;
		this.localName = id;
		this.setDeviceInstance(deviceInstance);
		zone = new HashSet<DevicePositionZone>();
	}

	public boolean addFunctionalProfileInstance(RealDeviceFunctionalProfileInstance rdfpi) {
		// The set can be null after setRealDeviceFunctionalProfileInstances(null), so it is
		// recreated before adding; add returns false when the instance is already present.
		if (this.realDeviceFunctionalProfileInstances == null) {
			this.realDeviceFunctionalProfileInstances = new HashSet<RealDeviceFunctionalProfileInstance>();
		}
		return this.realDeviceFunctionalProfileInstances.add(rdfpi);
	}

	/**
	 * JAXB calls this after reading this element and passes the enclosing object; only a Location
	 * or AddressSpace parent is taken over, and any other parent leaves both fields unchanged.
	 */
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		if (parent instanceof Location) {
			this.location = (Location) parent;
		}
		if (parent instanceof AddressSpace) {
			addressSpace = (AddressSpace) parent;
		}
	}

	public final AddressSpace getAddressSpace() {
		return addressSpace;
	}

	public final Channel getChannel() {
		return channel;
	}

	public final DetailedDesignTemplateInstance getDetailedDesignTemplateInstance() {
		return detailedDesignTemplateInstance;
	}

	public final DeviceInstance getDeviceInstance() {
		return this.deviceInstance;
	}

	/**
	 * Returns the name field, not id; setId, setName and the public constructors write both
	 * together, so the two match on those paths.
	 */
	public final String getId() {
		return this.name;
	}

	public final Location getLocation() {
		return location;
	}

	public final String getLocalName() {
		return localName;
	}

	public final String getName() {
		return name;
	}

	public final Orientation getOrientation() {
		return orientation;
	}

	public final Position getPosition() {
		return position;
	}

	public final PositionState getPosOptState() {
		return posOptState;
	}

	public Set<RealDeviceFunctionalProfileInstance> getRealDeviceFunctionalProfileInstances() {
		return realDeviceFunctionalProfileInstances;
	}

	public DeviceStates getState() {
		return state;
	}

	public final Set<DevicePositionZone> getZone() {
		return zone;
	}

	public boolean isMandatory() {
		return isMandatory;
	}

	public boolean removeFunctionalProfileInstance(RealDeviceFunctionalProfileInstance rdfpi) {
		// With no set there is nothing to remove, so false is returned instead of throwing.
		if (this.realDeviceFunctionalProfileInstances == null) {
			return false;
		}
		return this.realDeviceFunctionalProfileInstances.remove(rdfpi);
	}

	public final void setAddressSpace(AddressSpace addressSpace) {
		// A null argument is ignored and the current address space is kept; otherwise the address
		// space is told about this device, so each side points to the other.
		if (addressSpace != null) {
			this.addressSpace = addressSpace;
			addressSpace.setRealDeviceInstance(this);
		}
	}

	public final void setChannel(Channel chan) {
		// The old channel drops this device first so it no longer lists it, and then the new
		// channel registers it.
		if(this.channel != null)
		{
			channel.removeRealDeviceInstance(this);
		}
		this.channel = chan;
		chan.addRealDeviceInstance(this);
	}

	public final void setDetailedDesignTemplateInstance(DetailedDesignTemplateInstance detailedDesignTemplateInstance) {
		this.detailedDesignTemplateInstance = detailedDesignTemplateInstance;
	}

	public final void setDeviceInstance(DeviceInstance deviceInstance) {
		this.deviceInstance = deviceInstance;
		// A null device instance clears the reference but leaves deviceTypeURI unchanged, so the
		// previous type URI remains.
		if (deviceInstance != null) {
			this.deviceTypeURI = deviceInstance.getDevice().getId();
		}
	}

	/**
	 * Keeps name in step with id; localName is left alone.
	 */
	public final void setId(String id) {
		this.id = id;
		this.name = id;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public final void setLocalName(String name) {
		this.localName = name;
	}

	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	/**
	 * Writing the name also rewrites the id, e.g. setName("lamp2") makes getId return "lamp2".
	 */
	public final void setName(String name) {
		this.name = name;
		this.id = name;
	}

	public final void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public final void setPosition(Position position) {
		this.position = position;
	}

	public final void setPosOptState(PositionState posOptState) {
		this.posOptState = posOptState;
	}

	public void setRealDeviceFunctionalProfileInstances(Set<RealDeviceFunctionalProfileInstance> realDeviceFunctionalProfileInstances) {
		this.realDeviceFunctionalProfileInstances = realDeviceFunctionalProfileInstances;
	}

	public void setState(DeviceStates state) {
		this.state = state;
	}

	public final void setZone(Set<DevicePositionZone> zone) {
		this.zone = zone;
	}

	@Override
	public String toString() {
		// The label uses the device instance first, then the type URI, then the id, so a device
		// with no instance still shows its type when one is known.
		if (deviceInstance != null) {
			return "Real device@" + location + ":" + deviceInstance + " position: " + position;
		} else {
			if (deviceTypeURI != null) {
				return "Real device@" + location + ":" + deviceTypeURI + " position: " + position;
			} else {
				return "Real device@" + location + ":" + id + " position: " + position;
			}
		}
	}

	public Object getDeviceTypeURI() {
		return deviceTypeURI;
	}

	public void setDeviceTypeURI(String deviceTypeURI) {
		this.deviceTypeURI = deviceTypeURI;
	}

	public Set<String> getParameterNames() {
		return parameterMap.keySet();
	}
	
	public String getParameterValue(String name) {
		// An unknown name gives null, and so does a name stored with a null value, so callers
		// cannot tell the two cases apart.
		if(parameterMap.containsKey(name)) {
			return parameterMap.get(name);
		} else {
			return null;
		}
	}
	
	public void addParameter(String name, String value) {
		parameterMap.put(name, value);
	}

	public void setParameterMap(Map<String,String> newMap) {
		// Replaces the map outright, so the caller's own map is the one that later reads and
		// writes use.
		parameterMap = newMap;
	}
	
	public Map<String,String> getParameterMap() {
		return parameterMap;
	}
}
