package de.nordavan.model.componentrepository;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Realizes a property that references a single (primitive or complex)
 * property. For example, this property can be used to store a value of
 * a SingleStringProperty or a property that links to a (sub-)resource
 * with further SearchProperties.
 * 
 *
 */
@XmlRootElement(name = "singlecrsearchproperty")
@XmlAccessorType(XmlAccessType.NONE)
public class SingleCRSearchProperty extends CRSearchProperty 
		implements Serializable {

	@XmlElement(name = "crsearch")
	private CRSearch crSearch;

	@XmlAttribute(name = "searchmode")
	private boolean searchMode;
	
	/**
	 * This has no XML annotation and the class binds only annotated fields, so it is null after
	 * unmarshalling.
	 */
	private IndividualCounter individualCounter=null;
	
	private SingleCRSearchProperty() {
	}
	
	/**
	 * Creates a new CRSearchProperty for a search request.
	 * 
	 * @param propertyURI the property name
	 * @param displayName the name to show to the user
	 * @param range the range 
	 * @param languageID the language used
	 * @param searchMode if this is set to true, only compatible
	 * 		classes to the search request are allowed
	 */
	public SingleCRSearchProperty(String propertyURI, String displayName, 
			Set<String> range, String guiID, String languageID,
			boolean searchMode, CRSearch crSearch, IndividualCounter counter) {
		this.propertyURI = propertyURI;
		this.displayName = displayName;
		this.range = range;
		this.guiID = guiID;
		this.languageID = languageID;
		this.searchMode = searchMode;
		this.individualCounter=counter;
		// This goes through setCRSearch after range and counter are assigned, so the range check
		// and the counter registration apply. A search outside the range leaves crSearch null
		// without an error.
		setCRSearch(crSearch);
	}
	
	/**
	 * Returns the search resource that is related with
	 * the current CRSearchProperty.
	 * 
	 * @return the CRSearch object
	 */
	public CRSearch getCRSearch() {
		return crSearch;
	}
	
	/**
	 * Checks if this instance contains a CRSearch object.
	 * 
	 * @return true if it contains one
	 */
	@Override
	public boolean isInitialized() {
		if (crSearch == null) return false;
		
		if (range.size() > 1)
			return true;
		else if (crSearch != null)
			return true;
		return false;
	}
	
	/**
	 * Sets the CRSearch object. Only accepted if crSearch is from a type 
	 * contained in the range.
	 * 
	 * @param crSearch the crSearch object to set
	 * @return true if crSearch could be set, else false 
	 */
	public boolean setCRSearch(CRSearch crSearch) {
		// Clearing is allowed whenever the property is not read-only, regardless of range.
		if (isReadOnly == false && crSearch == null) {
			this.crSearch = null;
			return true;
		}
		if (isReadOnly == false && crSearch != null
				&& range.contains(crSearch.getURI())) {
			this.crSearch = crSearch;
			// A CRBrowse registers its individual URI with the counter.
			if (crSearch instanceof CRBrowse)
				individualCounter.readIndividualURI(((CRBrowse)crSearch).getIndividualURI());
			return true;
		}
		return false;
	}
	
	@Override
	public CRSearchProperty deepClone(IndividualCounter cloneCounter) {
		// The range is copied so the clone and the original can change independently.
		Set<String> newRange = new HashSet<String>(range);
		SingleCRSearchProperty clone = new SingleCRSearchProperty();
		clone.propertyURI = propertyURI;
		clone.displayName = displayName;
		clone.guiID = guiID;
		clone.languageID = languageID;
		clone.range = newRange;
		clone.isReadOnly = isReadOnly;
		clone.searchMode = searchMode;
		// Fields are assigned directly, which skips setCRSearch's range check and counter
		// registration.
		clone.individualCounter=cloneCounter;
	
		if (crSearch != null) {
			// A CRBrowse is cloned against cloneCounter, so its individuals are counted in the
			// clone's counter.
			if (crSearch instanceof CRBrowse)
				clone.crSearch = ((CRBrowse)crSearch).deepClone(cloneCounter);
			else
				clone.crSearch = crSearch.deepClone();
		}
		return clone;
	}
	
	@Override
	public CRSearchProperty deepCopy(IndividualCounter originalCounter,Map<String,String> referencesMapping) {
		Set<String> newRange = new HashSet<String>(range);
		SingleCRSearchProperty copy = new SingleCRSearchProperty();
		copy.propertyURI = propertyURI;
		copy.displayName = displayName;
		copy.guiID = guiID;
		copy.languageID = languageID;
		copy.range = newRange;
		copy.isReadOnly = isReadOnly;
		copy.searchMode = searchMode;
		// Unlike deepClone, the copy keeps the original counter.
		copy.individualCounter=originalCounter;
	
		if (this.crSearch instanceof CRBrowse)
			copy.crSearch = ((CRBrowse)this.crSearch).deepCopy(originalCounter, referencesMapping);
		else if (this.crSearch != null)
			copy.crSearch = this.crSearch.deepClone();
		return copy;
	}

	@Override
	public CRSearchProperty merge(CRSearchProperty crSearchProperty) {
		SingleCRSearchProperty sCrSearchProp = (SingleCRSearchProperty) crSearchProperty;
		if (!propertyURI.equals(sCrSearchProp.propertyURI))
			return null;
		if (!guiID.equals(sCrSearchProp.guiID))
			return null;
		if (!displayName.equals(sCrSearchProp.displayName))
			return null;
		if (!languageID.equals(sCrSearchProp.languageID))
			return null;
		// Both containsAll checks together require equal ranges: {A, B} and {B, A} pass, while {A}
		// and {A, B} fail.
		if (!range.containsAll(sCrSearchProp.range))
			return null;
		if (!sCrSearchProp.range.containsAll(range))
			return null;
		CRSearch mergedCRSearch = null;
		// If both searches exist they are merged, and a failed merge aborts. If only one exists it
		// is deep-cloned. If neither exists the result has none.
		if (crSearch != null && sCrSearchProp.crSearch != null) {
			mergedCRSearch = crSearch.merge(sCrSearchProp.crSearch);
			if (mergedCRSearch == null)
				return null;
		} else if (crSearch != null)
			mergedCRSearch = crSearch.deepClone();
		else if (sCrSearchProp.crSearch != null)
			mergedCRSearch = sCrSearchProp.crSearch.deepClone();
		
		// The merged property does not take over read-only, searchMode or the counter; they stay
		// false, false and null.
		SingleCRSearchProperty clone = new SingleCRSearchProperty();
		clone.displayName = displayName;
		clone.guiID = guiID;
		clone.languageID = languageID;
		clone.propertyURI = propertyURI;
		clone.range = new HashSet<String>(range);
		clone.crSearch = mergedCRSearch;
		return clone;
	}
	
	/**
	 * Returns the search mode.
	 * 
	 * @return true if in search mode, else false
	 */
	public boolean isSearchMode() {
		return searchMode;
	}

	public IndividualCounter getIndividualCounter() {
		return individualCounter;
	}


}
