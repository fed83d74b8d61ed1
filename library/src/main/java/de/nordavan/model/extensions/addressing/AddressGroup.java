package de.nordavan.model.extensions.addressing;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The AddressGroup-class is a representation of a group of addresses and defines
 * a distinct address for itself. Its a XmlType that is able to be saved to a
 * semantic web format.
 */
@XmlRootElement(name = "addressgroup")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boadd:AddressGroup")
public class AddressGroup implements Serializable {

	private static final long serialVersionUID = 8394618140014269951L;

	/** Set of members that belong to the addressgroup. */
	@OwlProperty("boadd:member")
	private Set<AddressSpace> members;

	/** Address of the addressgroup used to address a group of AddressSpaces. */
	@OwlProperty("boadd:address")
	private String address;

	/**
	 * Adds AddressSpace as a member to the group and sets the AddressGroup to
	 * the AddressSpace.
	 * 
	 * @param addressSpace
	 *            AddressSpace-object that should be added as a member.
	 * @return true if the membership was recorded or addressSpace is null,
	 *         false if it already was a member.
	 */
	public final boolean addMember(AddressSpace addressSpace) {
		// A null space is a no-op that still reports success.
		if (addressSpace == null) {
			return true;
		}
		if (members == null) {
			members = new HashSet<AddressSpace>();
		}
		// The back-link is only made for a new member, so a repeated add returns false and leaves
		// the space untouched.
		if (members.add(addressSpace)) {
			Set<AddressGroup> ag = addressSpace.getAddressGroups();
			if (ag == null) {
				// setAddressGroups stores this same set, so the add below reaches the space.
				ag = new HashSet<AddressGroup>();
				addressSpace.setAddressGroups(ag);
			}
			// False here means the space already listed this group, although the member was just
			// added.
			return ag.add(this);
		} else {
			return false;
		}
	}

	/**
	 * Returns all members of the address group.
	 * 
	 * @return all members of the address group.
	 */
	public final Set<AddressSpace> getMembers() {
		// This is null until the first addMember or setMembers, and changing it directly skips the
		// back-links.
		return members;
	}

	/**
	 * Removes an AddressSpace as a member from the address group and removes the
	 * address group from the AddressSpace.
	 * 
	 * @param addressSpace
	 *            AddressSpace-object that is to be removed from the address
	 *            group.
	 * @return true if it was removed, otherwise false.
	 */
	public final boolean removeMember(AddressSpace addressSpace) {
		if (members == null) {
			return false;
		}
		// Short-circuit: the space is only touched if it was a member. True requires both sides to
		// have held the link.
		if (members.remove(addressSpace) == true && addressSpace.getAddressGroups().remove(this) == true) {
			return true;
		}
		return false;
	}

	public final void setMembers(Set<AddressSpace> members) {
		this.members = members;
	}

	/**
	 * Returns the address of the address group used to address the group of
	 * AddressSpaces.
	 * 
	 * @return the group's address.
	 */
	@XmlID
	@XmlElement(name = "address")
	public final String getAddress() {
		// The address is the JAXB ID, so it must be unique among IDs in a document.
		return address;
	}

	/**
	 * Sets the address used to address the group of AddressSpaces.
	 * 
	 * @param address
	 *            that will address the group of AddressSpaces.
	 */
	public final void setAddress(String address) {
		this.address = address;
	}

}
