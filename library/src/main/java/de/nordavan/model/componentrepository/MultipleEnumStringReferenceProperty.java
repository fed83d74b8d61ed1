package de.nordavan.model.componentrepository;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * This property is used to reference other individual elements of the same type.
 *
 */
@XmlRootElement(name = "multienumreference")
@XmlAccessorType(XmlAccessType.NONE)
public class MultipleEnumStringReferenceProperty extends PropertyMask  implements Serializable{

	/**
	 * Built by setReferencedIndividualURIs as a new sorted set, so it never aliases the caller's
	 * set; null means no reference at all, which is distinct from an empty set.
	 */
	@XmlElement(name = "referencedIndividualURIs")
	private Set<String> referencedIndividualURIs = null;
	@XmlTransient
	private CRBrowse parentCRBrowse;
	
	/**
	 * These values define the set of selectable indivuals.
	 */
	@XmlElement(name = "allowedIndividualURIs")
	protected Set<String> allowedIndividualURIs = null;
	
	/**
	 * Hidden constructor to avoid instantiating a mask with no values (not
	 * allowed).
	 */
	@SuppressWarnings("unused")
	private MultipleEnumStringReferenceProperty() {
	}

	/**
	 * Creates a new mask with possible values.
	 * 
	 * @param propertyURI
	 *            the URI of the property
	 * @param displayName
	 *            the name that should be shown to the user
	 * @param parentCRBrowse
	 *            the browse object this property belongs to
	 */
	public MultipleEnumStringReferenceProperty(String propertyURI, String displayName, CRBrowse parentCRBrowse) {
		super(propertyURI, displayName);
		// parentCRBrowse is XML-transient, so after unmarshalling it stays null until
		// setParentCRBrowse is called.
		this.parentCRBrowse=parentCRBrowse;
	}
	
	/**
	 * Allows a set of individual values to be set.
	 * 
	 * @param individualURIs
	 *            the individualURIs to use
	 * @return true if the old individualURIs have been replaced, false if read-only
	 */
	public boolean setReferencedIndividualURIs(Set<String> individualURIs) {
		if (isReadOnly())
			return false;
		// A null argument clears the reference and the initialized flag; an empty set instead
		// takes the path below.
		if (individualURIs == null) {
			referencedIndividualURIs = null;
			isInitialized = false;
			return true;
		}
		// A fresh TreeSet sorts and de-duplicates the URIs and filters them against the allowed
		// set. The flag is only set once a URI passes, so an empty or fully filtered input leaves
		// an empty set and keeps the previous flag.
		referencedIndividualURIs=new TreeSet<String>();
		for (String indURI:individualURIs) {
		// it does not matter if allowedValues is null.
		if (allowedIndividualURIs != null && !allowedIndividualURIs.contains(indURI))
			continue;
		referencedIndividualURIs.add(indURI);
		isInitialized = true;
		}
		return true;
	}
	
	public CRBrowse getParentCRBrowse() {
		return parentCRBrowse;
	}

	public void setParentCRBrowse(CRBrowse parentCRBrowse) {
		this.parentCRBrowse = parentCRBrowse;
	}


	/**
	 * Returns the currently referenced individuals.
	 * 
	 * @return the individuals
	 */
	public Set<String> getReferencedIndividualURIs() {
		return referencedIndividualURIs;
	}
		
	/**
	 * Allows a set of individualURIs to be set as allowed individualURIs.
	 * 
	 * @param individualURIs the individualURIs that are allowed
	 */
	public void setAllowedIndividualURIs(Set<String> individualURIs) {
		allowedIndividualURIs = individualURIs;
	}
	
	@Override
	public boolean reset() {
		if (isReadOnly())
			return false;
		referencedIndividualURIs = null;
		isInitialized = false;
		return true;
	}

	@Override
	public PropertyMask flatClone() {
		MultipleEnumStringReferenceProperty clone = new MultipleEnumStringReferenceProperty(this.getURI(), this.getDisplayName(),parentCRBrowse);
		// The allowed set is shared by reference. The referenced URIs pass through the setter, so
		// they are copied and filtered again.
		clone.allowedIndividualURIs=this.allowedIndividualURIs;
		if (hasInitializedValue())
			clone.setReferencedIndividualURIs(this.referencedIndividualURIs);
		return clone;
	}

	@Override
	public PropertyMask deepClone() {
		MultipleEnumStringReferenceProperty clone = new MultipleEnumStringReferenceProperty(this.getURI(), this.getDisplayName(),parentCRBrowse);
		clone.allowedIndividualURIs=this.allowedIndividualURIs;
		// The value is set before the read-only or inherited flag because the setter returns false
		// on a read-only mask, and the clone would then have no value.
		if (hasInitializedValue())
			clone.setReferencedIndividualURIs(this.referencedIndividualURIs);
		if (isInherited())
			clone.setInherited();
		else if (isReadOnly())
			clone.setReadOnly();
		return clone;
	}

	
	@Override
	public PropertyMask merge(PropertyMask propertyMask) {
		return null;
	}
	
	@Override
	public String toString() {
		String returnString;
		if (getReferencedIndividualURIs() == null) {
			returnString = "";
		} else {
			returnString = super.getDisplayName();
			returnString += "=" + getReferencedIndividualURIs();
			returnString+=" SERS[OR]";
			if (isInherited())
				returnString+=":IH";
			else if (isReadOnly())
				returnString += ":R";
		}
		return returnString;
	}
		
	
	@Override
	public String getValueAsString(String languageID) {
		if (!isInitialized) return "";
		if ((referencedIndividualURIs == null) || (referencedIndividualURIs.isEmpty()))
			return "";
		// The output follows TreeSet order, e.g. {"b", "a"} gives "a | b".
		Iterator<String> iter=referencedIndividualURIs.iterator();
		StringBuilder sb=new StringBuilder(iter.next());
		while (iter.hasNext()) {
			sb.append(" | ").append(iter.next());
		}
		return sb.toString();
	}
}
