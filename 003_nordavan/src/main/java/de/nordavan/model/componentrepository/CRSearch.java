package de.nordavan.model.componentrepository;

import de.nordavan.model.util.jaxb.CRSearchPropertyMapAdapter;
import de.nordavan.model.util.jaxb.PropertyMaskMapAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This class represents a Criteria by which is able to search the OWL through the CR. Are implemented through CRItems queries are possible over various fields. <br>
 * The CRItems which merged in this CRSearch are found instances with the selected attributes.<br>
 * 
 */
@XmlRootElement(name = "crsearch")
@XmlAccessorType(XmlAccessType.NONE)
public class CRSearch implements Serializable, Comparable<CRSearch> {


	/**
	 * The URI which uniquely identifies the Concept in the OWL. The Component CRItems must be referenced by this Concept in the OWL.
	 */
	@XmlAttribute(name = "uri")
	protected String conceptURI;
	/**
	 * This map contains a Mapping from the URI of Components local functions properties to the PropertMask associated to the functions.
	 */
	@XmlElement(name = "properties")
	@XmlJavaTypeAdapter(PropertyMaskMapAdapter.class)
	protected Map<String, PropertyMask> properties = new TreeMap<String, PropertyMask>();
		
	/**
	 * This map contains a Mapping from the URI of Components superior properties to the PropertMask associated to the functions.
	 */
	@XmlElement(name = "superiorproperties")
	@XmlJavaTypeAdapter(PropertyMaskMapAdapter.class)
	protected Map<String, PropertyMask> superiorProperties = new HashMap<String, PropertyMask>();	
	
	/**
	 * Identifies the GUI by which the selected for this CR. This attribute is the first priority for describing the Field as readable String.
	 */
	@XmlAttribute(name = "guiid")
	protected String guiID;
	/**
	 * This map containing all decisive found Concepts stored as references within Components. The key for this map is the uri of the found Concept.
	 */
	@XmlElement(name = "crsearchproperties")
	@XmlJavaTypeAdapter(CRSearchPropertyMapAdapter.class)
	protected Map<String, CRSearchProperty> crSearchProps = new TreeMap<String, CRSearchProperty>();
	
	/**
	 * The readableName describes the list of values which instancs of this OWL Concept could contain, by compining these values with the languageID .
	 */
	@XmlTransient
	protected String displayName = null;
	
	/**
	 * This attribute identifyies the language by which the readableName is described.
	 */
	@XmlAttribute(name = "lang")
	protected String languageID = null;
	
	/**
	 * Serialized as the "readonly" attribute. Only setReadOnly changes it, and only to true, so
	 * once set it stays set for this instance. deepClone copies it; merge does not.
	 */
	@XmlAttribute(name = "readonly")
	protected boolean isReadOnly = false;
	
	/**
	 * When true, getProperty may answer a key from superiorProperties. When false, getProperty
	 * never looks at the superior map.
	 */
	@XmlAttribute(name = "inherited")
	protected boolean isInherited = false;
	
	/**
	 * constructor for serialization
	 */
	protected CRSearch() {		
	}
	
	/**
	 * Instantiates a new CRSearch for the given owl Concept.
	 * @param	uri								the URI of the owl Class, for whom tis instance will be created
	 * @param	guiID							the gui id of this instance
	 * @param 	languageID						the language id of this instance
	 */
	public CRSearch(String uri, String guiID, String languageID){
		// No argument is checked. merge calls equals on conceptURI, guiID and languageID of this
		// instance, so those three must be non-null before merging.
		this.conceptURI = uri;
		this.guiID = guiID;
		this.languageID = languageID;
	}

	/**
	 * Returns the URI of the Component
	 * @return	componentURI
	 */
	public String getURI() {
		return conceptURI;
	}

	/**
	 * Returns the readable Name of the Concept to which this CRItem is an instance.
	 * @return	readableName	
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the readable Name of the Concept to which this CRItem is an instance.
	 * @param	readbleName	
	 */
	public void setDisplayName(String readbleName) {
		this.displayName = readbleName;
	}

	/**
	 * Returns the language id represented in the CRItem.
	 * @return	language ID
	 */
	public String getLanguageID() {
		return languageID;
	}
	
	/**
	 * Returns the gui id represented in the CRItem.
	 * @return	gui ID
	 */
	public String getGuiID() {
		return guiID;
	}
	
	/**
	 * Retruens a List whose String elements are the names of the Components functions. They can be used as keys for the getProperty method.
	 * @return
	 */
	public Set<String> getPropertyNames() {
		// Live, sorted key view of the local map, not a copy: removing a name through it removes
		// the mask. Keys present only in superiorProperties are not listed.
		return properties.keySet();
	}
	
	/**
	 * Returns the PropertyMask associated to the Function the name of which is passed as argument.
	 * @param	propertyName
	 * @return
	 */
	public PropertyMask getProperty(String propertyName) {
		if (propertyName==null) {
			return null;
		}
		// Without inheritance only the local mask counts, even if it is uninitialized or absent.
		if (!isInherited) {
			return properties.get(propertyName);
		}
		// if properties contains an initialized property (from the Component) Check Locals first
		if (properties.get(propertyName)!=null && properties.get(propertyName).hasInitializedValue()) {
			return (properties.get(propertyName));
		}
		// A superior mask is used only when it holds a value, whether or not a local mask exists.
		// E.g. local uninitialized and superior initialized returns the superior mask.
		if (superiorProperties.get(propertyName)!=null && superiorProperties.get(propertyName).hasInitializedValue()) {
			return (superiorProperties.get(propertyName));
		}
		// If neither side is initialized, the local mask is returned, possibly uninitialized or
		// null. An uninitialized superior mask is never returned.
		return properties.get(propertyName);
	}
	
	/**
	 * Adds the specified Property to the CRItem 
	 * @param propertyURI
	 * @param property
	 */
	public void addProperty(String propertyURI, PropertyMask property) {
		properties.put(propertyURI, property);
	}
	
	/**
	 * Adds the specified superior Property to the CRItem 
	 * @param propertyURI
	 * @param property
	 */
	public void addSuperiorProperty(String propertyURI, PropertyMask property) {
		superiorProperties.put(propertyURI, property);
	}
	
	/**
	 * Adds the specified CRSearch to the CRItem 
	 * @param crSearchURI
	 * @param crSearch
	 */
	public void addCRSearchProperty(String crSearchURI, CRSearchProperty crSearch) {
		crSearchProps.put(crSearchURI, crSearch);
	}

	public Set<PropertyMask> getProperties() {
		// Each local key is resolved through getProperty, so inherited values replace empty local
		// masks. Keys only in superiorProperties are skipped, and masks that are equal collapse
		// into one HashSet entry.
		Set<PropertyMask> allProperties = new HashSet<PropertyMask>();
		for (String propertyName : properties.keySet()) {
			allProperties.add(getProperty(propertyName));
		}
		return allProperties;
	}
	
	public Set<PropertyMask> getLocalProperties() {
		Set<PropertyMask> allProperties = new HashSet<PropertyMask>();
		// New set. Changing it does not touch the map, and no inheritance is applied.
		allProperties.addAll(properties.values());
		return allProperties;
	}
	
	public Set<PropertyMask> getSuperiorProperties() {
		Set<PropertyMask> allSuperiorProperties = new HashSet<PropertyMask>();
		allSuperiorProperties.addAll(superiorProperties.values());
		return allSuperiorProperties;
	}
	
	/**
	 * Returns a List whose String elements are the names of the Components sub CR's by which can search more exactly within the CR. They can be used as keys for the getCRSearch method.
	 * @return
	 */
	public Set<String> getCRSearchPropertyNames() {
		// Live sorted key view of crSearchProps, not a copy.
		return crSearchProps.keySet();
	}	
	
	/**
	 * Returns the CRSearch by which can search more exactly within the CR. The argument is the URI of the sub CRItem.
	 * @param crSearchName
	 * @return
	 */
	public CRSearchProperty getCRSearchProperty(String crSearchName) {
		return crSearchProps.get(crSearchName);
	}
	
	/**
	 * Returns a Set of all CR's by which can search more exactly within the CR.
	 * @return
	 */
	public Set<CRSearchProperty> getCRSearchProperties() {
		Set<CRSearchProperty> crSearches = new HashSet<CRSearchProperty>(crSearchProps.values());
		return crSearches;
	}
	
	// FIXME set ReadOnly
	public void setReadOnly() {
		isReadOnly = true;
	}
	
	public boolean isReadOnly() {
		return isReadOnly;
	}
	
	public boolean isInherited() {
		return isInherited;
	}
	
	public void setInherited(boolean isInherited) {
		this.isInherited = isInherited;
	}
	
	public boolean isInitialized() {
		// Only local masks and search properties count. An initialized superior property does not
		// make this search initialized, and empty maps give false.
		for (PropertyMask pMask : properties.values()) {
			if (pMask.hasInitializedValue())
				return true;
		}
		for (CRSearchProperty sProp : crSearchProps.values()) {
			if (sProp.isInitialized())
				return true;
		}

		return false;
	}
	
	/**
	 * A URI matches when it contains propertyURI as a substring, not only when equal. All direct
	 * children are checked before any child search is entered. Child searches are then searched
	 * depth first in key order, the first hit wins, and null means no match.
	 */
	public CRSearchProperty findCRSearchProperty(String propertyURI) {
		
		if (!crSearchProps.isEmpty()) {

			// Check all search properties and references within 1:1 relation
			for (CRSearchProperty crProp : crSearchProps.values()) {
				if (crProp.getURI().contains(propertyURI)) {
					return crProp;
				}
			}
			
			// Recursively check all search properties and references within 1:1 relation
			for (CRSearchProperty crProp : crSearchProps.values()) {
				if (crProp instanceof SingleCRSearchProperty) {
					CRSearch crSearch = ((SingleCRSearchProperty)crProp).getCRSearch();
					if (crSearch != null) {
						CRSearchProperty prop = crSearch.findCRSearchProperty(propertyURI);
						if (prop != null) {
							return prop;
						}
					}
				}
				else { // crProp instanceof MultipleCRSearchProperty
					// Any property that is not a SingleCRSearchProperty is handled as a
					// MultipleCRSearchProperty, searching each named sub-search in turn.
					Set<String> crSearchNames = ((MultipleCRSearchProperty)crProp).getCRSearchNames();
					if (crSearchNames != null) {
						for (String crSearchName : crSearchNames) {
							CRSearch crSearch = ((MultipleCRSearchProperty)crProp).getCRSearch(crSearchName);
							CRSearchProperty prop = crSearch.findCRSearchProperty(propertyURI);
							if (prop != null) {
								return prop;
							}
						}
					}
				}
			}
			
			return null;
		}
		else {// no search properties to look through
			return null;
		}
	}

	// TODO check implementation for superior properties, equals and pre processors
	public CRSearch deepClone() {
		// Scalars are copied and masks and search properties are cloned per key, so the clone can
		// change without affecting this instance. Enum reference masks are pointed at the clone only
		// when it is a CRBrowse.
		CRSearch clone = new CRSearch();
		clone.conceptURI = conceptURI;
		clone.displayName = displayName;
		clone.guiID = guiID;
		clone.isReadOnly = isReadOnly;
		clone.isInherited = isInherited;
		clone.languageID = languageID;
		for (String propertyName : properties.keySet()) {
			PropertyMask propClone = properties.get(propertyName).deepClone();
			clone.properties.put(propertyName, propClone);
			if (clone instanceof CRBrowse && propClone instanceof MultipleEnumStringReferenceProperty) {
				((MultipleEnumStringReferenceProperty)propClone).setParentCRBrowse((CRBrowse)clone);
			}
			else if (clone instanceof CRBrowse && propClone instanceof SingleEnumStringReferenceProperty) {
					((SingleEnumStringReferenceProperty)propClone).setParentCRBrowse((CRBrowse)clone);
			}
		}
		for (String propertyName : superiorProperties.keySet()) {
			PropertyMask propClone = superiorProperties.get(propertyName).deepClone();
			clone.superiorProperties.put(propertyName, propClone);
			if (clone instanceof CRBrowse && propClone instanceof MultipleEnumStringReferenceProperty) {
				((MultipleEnumStringReferenceProperty)propClone).setParentCRBrowse((CRBrowse)clone);
			}
			else if (clone instanceof CRBrowse && propClone instanceof SingleEnumStringReferenceProperty) {
					((SingleEnumStringReferenceProperty)propClone).setParentCRBrowse((CRBrowse)clone);
			}
		}
		for (String propertyName : crSearchProps.keySet()) {
			// Search properties are cloned with a null IndividualCounter.
			clone.crSearchProps.put(propertyName, crSearchProps.get(propertyName).deepClone(null));
		}
		return clone;
	}
	
	/**
	 * Merges a CRItem by merging the properties in all Maps, and return a new CRItem instance, which contains these merged properties. If one Property within the map with the same key can't merged the method will return null.
	 * @param	crItem	The CRItem to merge
	 * @return the new created and merged CRItem
	 */
	// FIXME merge according to new Search-Logic: if full two non-removeable path's are chosen, merge also sub-Searches 
	public CRSearch merge(CRSearch crItem) {
		// Null unless the other search exists and has the same concept URI, gui id, display name
		// and language. The read-only and inherited flags are not compared.
		if (crItem == null
				|| !conceptURI.equals(crItem.conceptURI)
				|| !guiID.equals(crItem.guiID)
				|| !Objects.equals(displayName, crItem.displayName)
				|| !languageID.equals(crItem.languageID)) {
			return null;
		}
		// The merged search starts with both flags false and no superior properties.
		CRSearch mergedCRSearch = new CRSearch();
		mergedCRSearch.conceptURI = conceptURI;
		mergedCRSearch.guiID = guiID;
		mergedCRSearch.languageID = languageID;
		mergedCRSearch.displayName = displayName;
		// Only this instance's keys are iterated, so a key present only in crItem is dropped. Both
		// sides go through getProperty, so each side's inheritance applies. One unmergeable mask
		// makes the whole result null.
		for (String propertyName : properties.keySet()) {
			PropertyMask mergedProperty = getProperty(propertyName).merge(crItem.getProperty(propertyName));
			if (mergedProperty == null) {
				return null;
			}
			mergedCRSearch.properties.put(propertyName, mergedProperty);
			
		}
		CRSearchProperty mergedProperty = null;
		// A null merge result for any search property makes the whole merge return null.
		for (String propertyName : crSearchProps.keySet()) {
			mergedProperty = null;
			if (crItem.crSearchProps.get(propertyName) != null) {
				mergedProperty = crSearchProps.get(propertyName).merge(crItem.crSearchProps.get(propertyName));
			}
			if (mergedProperty == null) {
				return null;
			}
			mergedCRSearch.crSearchProps.put(propertyName, mergedProperty);
		}
		return mergedCRSearch;
	}
	
	/**
	 * Returns a String representation of this CRItem in the following Format:
	 * "<displayName>" with ':IH' added if inherited, otherwise ':R' added if read-only
	 */
	@Override
	public String toString() {
		// Inherited wins over read-only, so at most one suffix is added. A null display name
		// returns null, or "null:IH" / "null:R" when a flag is set.
		String returnString = getDisplayName();
		if (isInherited()) {
			returnString += ":IH";
		}
		else if (isReadOnly()) {
			returnString += ":R";
		}
		return returnString;
	}

	@Override
	public int compareTo(CRSearch o) {
		// Orders by identity hash code, so the order is unrelated to content and can differ
		// between runs. Zero only for the same object or coinciding identity hashes.
		return System.identityHashCode(this) - System.identityHashCode(o);
	}
	
}
