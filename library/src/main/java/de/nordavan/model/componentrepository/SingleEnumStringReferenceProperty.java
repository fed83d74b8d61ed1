package de.nordavan.model.componentrepository;

import java.io.Serializable;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * This is a "detached" version of the property representing
 * a reference to an individual of the component repository.
 * The individuals referenced by this property can be displayed
 * at the UI.
 */
@XmlRootElement(name="singleenumreference")
@XmlAccessorType(XmlAccessType.NONE) 
public class SingleEnumStringReferenceProperty extends PropertyMask implements Serializable {

	// The URI string of the reference Individual.
	@XmlElement(name="referencedIndividualURI")
	private String referencedIndividualURI=null;
	
	
	// The CRBROWSE who contains all Individuals
	@XmlTransient
	private CRBrowse parentCRBrowse;
	
	/**
	 * The permitted URIs. 
	 */
	@XmlElement(name="allowedIndividualURIs")
	protected Set<String> allowedIndividualURIs=null;

	/**
	 * For JAXB only!
	 */
	private SingleEnumStringReferenceProperty(){
		// After unmarshalling, parentCRBrowse is null because it is transient, so
		// setParentCRBrowse must supply it.
		super();
	}
	
	/**
	 * Constructor for an unrestricted property. 
	 * @param propertyURI The URI of the property.
	 * @param displayName The name to be shown in the ui
	 * @param parentCRBrowse The browser containing the individuals we could reference.
	 */
	public SingleEnumStringReferenceProperty(String propertyURI, String displayName, CRBrowse parentCRBrowse){
		super(propertyURI, displayName);
		// allowedIndividualURIs stays null here, so any URI may be referenced until a restriction
		// is set.
		this.parentCRBrowse= parentCRBrowse;
	}
	
	/**
	 * Set the URI of the individual this property references.
	 */
	public boolean setReferencedIndividualURI(String individualURI ){
		if(isReadOnly())
			return false;
		// Passing null clears the reference like reset, but it is still refused on a read-only
		// property.
		if(individualURI==null){
			this.referencedIndividualURI=null;
			isInitialized=false;
			return true;
		}
		
		// A null set means unrestricted. An empty set rejects every non-null URI.
		if(this.allowedIndividualURIs ==null||
			this.allowedIndividualURIs.contains(individualURI)){
			this.referencedIndividualURI=individualURI;
			isInitialized=true;
			return true;
		}
		return false;		
	}
	
	/**
	 * Get the URI of the individual this property references.
	 */
	public String getReferencedIndividualURI(){
		return this.referencedIndividualURI;
	}
	
	public void setAllowedIndividualURIs(Set<String> individualURIs){
		// Stored by reference, so clones made afterwards share this set.
		this.allowedIndividualURIs =individualURIs;
	}

	/**
	 * @return the parentCRBrowse
	 */
	public CRBrowse getParentCRBrowse() {
		return parentCRBrowse;
	}

	/**
	 * @param parentCRBrowse the parentCRBrowse to set
	 */
	public void setParentCRBrowse(CRBrowse parentCRBrowse) {
		this.parentCRBrowse = parentCRBrowse;
	}
	
	@Override
	public boolean reset(){
		if(this.isReadOnly())
			return false;
		this.referencedIndividualURI=null;
		this.isInitialized=false;
		return true;
	}

	@Override
	public PropertyMask flatClone() {
		SingleEnumStringReferenceProperty newP= new SingleEnumStringReferenceProperty(
				this.getURI(),
				this.getDisplayName(),
				this.parentCRBrowse);
		// Assigned before the value so the copied URI is checked against the same restriction.
		// Clones share this set and the parent browser.
		newP.allowedIndividualURIs=this.allowedIndividualURIs;
		if(this.hasInitializedValue())
			newP.setReferencedIndividualURI(referencedIndividualURI);
		return newP;
	}

	@Override
	public PropertyMask deepClone() {
		SingleEnumStringReferenceProperty newP= new SingleEnumStringReferenceProperty(
				this.getURI(),
				this.getDisplayName(),
				this.parentCRBrowse);
		newP.allowedIndividualURIs=this.allowedIndividualURIs;
		if(this.hasInitializedValue())
			newP.setReferencedIndividualURI(referencedIndividualURI);
		// Flags come last because setReferencedIndividualURI refuses once the clone is read-only.
		if(this.isInherited())
			newP.setInherited();
		else if(this.isReadOnly())
			newP.setReadOnly();
		return newP;	
	}

	@Override
	public PropertyMask merge(PropertyMask propertyMask) {
		// Reference properties are never merged.
		return null;
	}
	
	@Override
	public String toString(){
		String returnString = "";
		if(this.getReferencedIndividualURI()==null){
			returnString="";
		}
		else{
			returnString=super.getDisplayName();
			returnString+= "="+this.getReferencedIndividualURI();
			returnString+=" SERS";
			if(this.isInherited())
				returnString+=":IH";
			else if(this.isReadOnly())
				returnString+=":R";
		}
		return returnString;
	
	}

	@Override
	public String getValueAsString(String languageID) {
		// languageID is not used, and the raw URI is returned.
		if(!isInitialized)
			return "";
		return this.referencedIndividualURI;
	}
	
}
