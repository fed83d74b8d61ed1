package de.nordavan.model.extensions.addressing;

import de.nordavan.model.deviceplacement.RealDeviceInstance;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;

import java.io.Serializable;
import java.util.HashSet;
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

/**
 * The AddressSpace-class is a representation of an address. An AddressSpace-object can have
 * an AddressSpace as the parent address, thus representing a subaddress.
 */
@XmlRootElement(name = "addressspace")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boadd:AddressSpace")
public class AddressSpace implements Serializable {

	private static final long serialVersionUID = 4881176424263178834L;

	/** Address or subaddress */
	@OwlProperty("boadd:address")
	private String address;

	/** Parent address or subaddress */
	@XmlTransient
	@OwlProperty("boadd:parentAddress")
	private AddressSpace parent = null;

	/** Set of the sub addresses. */
	@OwlProperty("boadd:subAddress")
	private Set<AddressSpace> subAddressSpace;

	/** Set of address groups the address belongs to */
	@OwlProperty("boadd:isMember")
	private Set<AddressGroup> addressGroups;
	
	/**
	 * This is written as the device's ID and resolved only after the whole document is read, which
	 * is why afterCompleteUnmarshal exists.
	 */
	@XmlIDREF
	@OwlProperty("boadd:addressOf")
	protected RealDeviceInstance realDeviceInstance;

	/**
	 * This is for JAXB, which needs a no-argument constructor, and it leaves parent null.
	 */
	protected AddressSpace() {

	}

	public AddressSpace(AddressSpace parent, String address) {
		this.setParent(parent);
		this.address = address;
	}
	

	public boolean addSubAddressSpace(AddressSpace addressSpace) {
		if (subAddressSpace == null)
			subAddressSpace = new HashSet<AddressSpace>();
		return subAddressSpace.add(addressSpace);
	}
	
	/**
	 * Two spaces are equal when their address and the whole parent chain are equal. Device, groups
	 * and subaddresses are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AddressSpace other = (AddressSpace) obj;
		if (address == null) {
			if (other.address != null)
				return false;
		} else if (!address.equals(other.address))
			return false;
		if (parent == null) {
			if (other.parent != null)
				return false;
		} else if (!parent.equals(other.parent))
			return false;
		return true;
	}

	/**
	 * Returns address or subaddress.
	 * 
	 * @return address or subaddress
	 */
	@XmlElement(name = "address")
	public final String getAddress() {
		return address;
	}
	
	/**
	 * Returns the address groups this address belongs to.
	 * 
	 * @return AddressGroup belonging groups
	 */
	@XmlElement(name = "addressgroups")
	public final Set<AddressGroup> getAddressGroups() {
		return addressGroups;
	}

	/**
	 * Returns parent address or null if kind of root.
	 * 
	 * @return parent address or subaddress
	 */
	public final AddressSpace getParent() {
		return parent;
	}

	
	/**
	 * This uses the same fields as equals, so address or parent must not change while this object
	 * sits in a hash set.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((address == null) ? 0 : address.hashCode());
		result = prime * result + ((parent == null) ? 0 : parent.hashCode());
		return result;
	}
	
	public boolean removeSubAddressSpace(AddressSpace addressSpace) {
		if (subAddressSpace == null)
			return false;
		return subAddressSpace.remove(addressSpace);
	}

	/**
	 * Sets address or subaddress.
	 * 
	 * @param address
	 *            address or subaddress
	 */
	public final void setAddress(String address) {
		this.address = address;
	}
	
	public final void setAddressGroups(Set<AddressGroup> addressGroups) {
		this.addressGroups = addressGroups;
	}

	/**
	 * Sets parent address.
	 * 
	 * @param parent
	 *            parent address
	 */
	public final void setParent(AddressSpace parent) {
		// Leave the old parent's set before parent changes, since the hash includes parent.
		if (this.parent != null)
			this.parent.removeSubAddressSpace(this);
		this.parent = parent;
		rehashSubAddressSpaces();
		if (parent != null)
			parent.addSubAddressSpace(this);
	}

	private void rehashSubAddressSpaces() {
		if (subAddressSpace == null)
			return;
		for (AddressSpace sub : subAddressSpace)
			sub.rehashSubAddressSpaces();
		Set<AddressSpace> copy = new HashSet<AddressSpace>(subAddressSpace);
		subAddressSpace.clear();
		subAddressSpace.addAll(copy);
	}

	@Override
	public String toString() {
		// This gives the dotted path from the root, e.g. root "1" with child "2" gives "1.2". A
		// null address prints as "null".
		return (parent != null ? (parent.toString() + ".") : "") + address;
	}

	/**
	 * The dotted path serves as the JAXB ID, so it must be unique within a document.
	 */
	@XmlID
	@XmlAttribute(name = "id")
	public String getXmlId() {
		return toString();
	}
	
	// The id is derived from the address path, so there is nothing to store.
	protected void setXmlId(String id) {
		
	}

	@XmlElement(name = "subaddress")
	public final Set<AddressSpace> getSubAddressSpace() {
		return subAddressSpace;
	}

	public final void setSubAddressSpace(Set<AddressSpace> subAddressSpace) {
		this.subAddressSpace = subAddressSpace;
	}
	
	public RealDeviceInstance getRealDeviceInstance() {
		return realDeviceInstance;
	}

	public void setRealDeviceInstance(RealDeviceInstance rdi) {
		// Passing the currently set device keeps it, while any other value first detaches the old
		// device.
		if (realDeviceInstance != null) {
			if (realDeviceInstance != rdi) {
				realDeviceInstance.setAddressSpace(null);
			}
		}
		realDeviceInstance = rdi; 
	}

	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent){		
        // parent is XmlTransient, so it is restored here from the enclosing object. This bypasses
        // setParent and leaves the parent's set alone.
        if (parent instanceof AddressSpace) {
            this.parent = (AddressSpace) parent;
            rehashSubAddressSpaces();
        }
        
        if (parent instanceof RealDeviceInstance) {
            ((RealDeviceInstance) parent).setAddressSpace(this);
        }
        
        // Defers the device link until ID references are resolved.
        AfterCompleteUnmarshalCallbackLister.getInstance().addCallbackTarget(unmarshaller, this, parent);
	}
	
	// Invoked via the callback lister once the whole document is unmarshalled and ID references are resolved.
	private void afterCompleteUnmarshal(Unmarshaller unmarshaller, Object parent) {
		if(realDeviceInstance != null)
		{
			realDeviceInstance.setAddressSpace(this);
		}
	}
}
