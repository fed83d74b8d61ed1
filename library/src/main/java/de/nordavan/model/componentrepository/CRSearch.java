package de.nordavan.model.componentrepository;

import de.nordavan.model.util.jaxb.CRSearchAdapter;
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
 * A search for components in the component repository. This search will return
 * a specific concept.
 * 
 */
@XmlRootElement(name = "crsearch")
@XmlAccessorType(XmlAccessType.NONE)
@XmlJavaTypeAdapter(CRSearchAdapter.class)
public class CRSearch implements Serializable, Comparable<CRSearch> {

    /**
     * The uri of the concept that is expected to be the result of a search.
     */
    @XmlAttribute(name = "uri")
    protected String conceptURI;

    /**
     * A map storing all properties belonging to this search. The string is a
     * name or URI of the property. The user of CRSearch must ensure the unique
     * identification of property!
     * 
     * the set of values of the mask is filled iff the value of a property
     * restricted to single value is set or enumerated values are not restricted
     * to one value and there were user choices, which are the possible values.
     * Otherwise it is the empty set. The order of the masks is the same as on
     * ddt level; This order is rendered by treemap interface.
     */
    @XmlElement(name = "properties")
    @XmlJavaTypeAdapter(PropertyMaskMapAdapter.class)
    protected Map<String, PropertyMask> properties = new TreeMap<String, PropertyMask>();
    
    /**
     * A map storing all superior properties belonging to this search.
     * The string is a name or URI of the property. The user of CRSearch must ensure the unique
     * identification of property!
     */
    @XmlElement(name = "superiorproperties")
    @XmlJavaTypeAdapter(PropertyMaskMapAdapter.class)
    protected Map<String, PropertyMask> superiorProperties = new HashMap<String, PropertyMask>();

    /**
     * Property names whose local mask getProperty returns even when it is uninitialized, ignoring
     * any superior mask. It is only consulted while this search is inherited.
     */
    @XmlElement(name = "preferableLocalProperties")
    private Set<String> preferableLocalProperties = new HashSet<String>();
    
    /**
     * The id of the gui to display .
     */
    @XmlAttribute(name = "guiid")
    protected String guiID;

    /**
     * A list of crsearch properties belonging to this crsearch.
     */
    @XmlElement(name = "crsearchproperties")
    @XmlJavaTypeAdapter(CRSearchPropertyMapAdapter.class)
    protected Map<String, CRSearchProperty> crSearchProps = new TreeMap<String, CRSearchProperty>();

    /**
     * The displayname of the concept CRSearch addresses.
     */
    @XmlTransient
    protected String displayName = null;

    /**
     * The language in which the crsearch is done.
     */
    @XmlAttribute(name = "lang")
    protected String languageID = null;

    /**
     * Readonly. If this property is set no user can edit (modify) the
     * component. However an cloned equal instance of the crSearch might be
     * editable.
     */
    @XmlAttribute(name = "readonly")
    protected boolean isReadOnly = false;

    /**
     * Wheater the crSearch is an inheriting crSearch from a parent. If so it should not be
     * addable.
     */
    @XmlAttribute(name = "inherited")
    protected boolean isInherited = false;

    /**
     * protected constructor for jaxb only
     */
    protected CRSearch() {
    }

    /**
     * Constructor.
     * 
     * @param conceptURI
     *            the uri of the concept in the crSearch
     * @param guiID
     *            the id of the gui to display
     * @param languageID
     *            the language in which the crSearch is done
     */
    public CRSearch(String conceptURI, String guiID, String languageID) {
        // displayName stays null until setDisplayName is called. toString prints it.
        this.conceptURI = conceptURI;
        this.guiID = guiID;
        this.languageID = languageID;
    }

    /**
     * get the concept URI.
     * 
     * @return the URI of the concept
     */
    public String getURI() {
        return conceptURI;
    }

    /**
     * get the UI string
     */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * get the language in which this search is executed
     */
    public String getLanguageID() {
        return languageID;
    }

    /**
     * Get the gui id to use for search.
     * 
     * @return the gui id
     */
    public String getGuiID() {
        return guiID;
    }

    /**
     * Get the names of the properties
     * 
     * @return the names of the properties belonging to the concept.
     */
    public Set<String> getPropertyNames() {
        // Returns the live key set of the TreeMap, ordered by name, not a copy. Removing a name
        // through it removes the mask from this search.
        return properties.keySet();
    }

    /**
     * Get the property mask of this search.
     * 
     * @param propertyName
     *            the name of the property. If this search is inherited from a parent search, you will
     *            get the inherited mask if this search has no locally defined mask (has not
     *            initialized value) for the given property name, unless the property is set as
     *            preferableLocal with {@link CRSearch#setPreferLocalOverInherited}.
     * @return the property mask of this search or null if there is no property
     *         with that name.
     */
    public PropertyMask getProperty(String propertyName) {
        // Resolution order for an inherited search: a preferable-local name gets the local mask as
        // is. Otherwise an initialized local mask wins, then an initialized superior mask, and
        // finally the local mask, which may be uninitialized or null.
        if (propertyName == null) {
            return null;
        }
        if (isInherited) {
            if (preferableLocalProperties.contains(propertyName)) {
                return properties.get(propertyName);
            } else {
                if ((properties.get(propertyName) != null)
                        && properties.get(propertyName).hasInitializedValue()) {
                    return properties.get(propertyName);
                } else {
                    if ((superiorProperties.get(propertyName) != null)
                            && superiorProperties.get(propertyName).hasInitializedValue()) {
                        return superiorProperties.get(propertyName);
                    } else {
                        return properties.get(propertyName);
                    }
                }
            }
        } else {
            // A search that is not inherited never looks at superior masks.
            return properties.get(propertyName);
        }

    }

    /**
     * Adds an locally defined property mask.
     * 
     * @param propertyURI
     *            the uri of the property to add a mask for
     * @param property
     *            the mask
     * 
     */
    public void addProperty(String propertyURI, PropertyMask property) {
        // Replaces any mask already stored under the same name.
        properties.put(propertyURI, property);
    }
    
    public void addSuperiorProperty(String propertyURI, PropertyMask property){
        // Superior masks only take effect through getProperty while isInherited is true.
        superiorProperties.put(propertyURI, property);
    }

    /**
     * Adds an crsearch property.
     * 
     * @param propertyURI
     *            the uri of the property to add
     * @param property
     *            the crsearch property
     */
    public void addCRSearchProperty(String propertyURI, CRSearchProperty property) {
        crSearchProps.put(propertyURI, property);
    }
    
    /**
     * Passing false forgets the preference, so an inherited search falls back to initialized
     * superior masks for this name.
     */
    public void setPreferLocalOverInherited(String propertyURI, boolean preferLocalProperties) {
        if(preferLocalProperties) {
            this.preferableLocalProperties.add(propertyURI);
        } else {
            this.preferableLocalProperties.remove(propertyURI);
        }
    }

    public boolean isPreferLocalOverInherited(String propertyURI) {
        return preferableLocalProperties.contains(propertyURI);
    }

    /**
     * Get a copy of all property masks. This set may have a different order than the properties map.
     * 
     * @return A Set of all property masks. If this search is inherited from a parent search, you will
     *          get inherited masks for all property names where no locally defined mask (has no
     *          initialized value), unless the property is set as preferableLocal with {@link CRSearch#setPreferLocalOverInherited}.
     */
    public Set<PropertyMask> getProperties() {
        // Only names present in the local map are resolved, so a superior mask without a local
        // counterpart never appears here. Masks that are equal collapse into one entry of the
        // HashSet.
        Set<PropertyMask> allProperties = new HashSet<PropertyMask>();
        for(String propertyName : properties.keySet()) {
            allProperties.add(getProperty(propertyName));
        }
        return allProperties;
    }
    
    /**
     * Get all locally defined property masks. If CRSearch is not inherited this is the same as getProperties().
     * 
     * @return A Set of all property masks. This set may have a different order than the properties map.
     */
    public Set<PropertyMask> getLocalProperties() {
        // A new set each call; changes to it do not affect this search.
        return new HashSet<PropertyMask>(properties.values());
    }
    
    public Set<PropertyMask> getSuperiorProperties() {
        return new HashSet<PropertyMask>(superiorProperties.values());
    }
    
    public void removeSuperiorProperty(String propName) {
        this.superiorProperties.remove(propName);
    }
    
    /**
     * Get the names of all crsearch properties. The property names are
     * equivalent to those returned by {@see getPropertyNames}.
     * 
     * @return a set of all names of crsearch properties.
     */
    public Set<String> getCRSearchPropertyNames() {
        // Live key set of the TreeMap, not a copy.
        return crSearchProps.keySet();
    }

    /**
     * Get the crsearch property to a name.
     * 
     * @param crSearchName
     *            The name of the property.
     * @return the crsearch property or null if there is none to that name.
     */
    public CRSearchProperty getCRSearchProperty(String crSearchName) {
        return crSearchProps.get(crSearchName);
    }

    /**
     * Get all crsearch properties.
     * 
     * @return a copy of the set of all crsearch properties.
     */
    public Set<CRSearchProperty> getCRSearchProperties() {
        // A new HashSet, so the name order of the map is lost.
        Set<CRSearchProperty> crSearches = new HashSet<CRSearchProperty>(crSearchProps.values());
        return crSearches;
    }

    /**
     * Set this search to readonly.
     */
    public void setReadOnly() {
        isReadOnly = true;
    }

    /**
     * Is this search readonly?
     * 
     * @return true if this search is readonly
     **/
    public boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * 
     * @return Is this search inherited from a parent search? If so it should not be
     *         addable.
     */
    public boolean isInherited() {
        return this.isInherited;
    }

    /**
     * Switching this changes what getProperty and getProperties return for uninitialized local
     * masks.
     */
    public void setInherited(boolean inherited) {
        this.isInherited = inherited;
    }
    
    /**
     * Is this crSearch initialized?
     * @return true if at least one propertymask has an initialized value
     */
    public boolean isInitialized() {
        // Only local masks count here; an initialized superior mask alone does not make the search
        // initialized.
        for (PropertyMask pMask : properties.values()) {
            if (pMask.hasInitializedValue()) {
                return true;
            }
        }
        for (CRSearchProperty sProp: crSearchProps.values()) {
            if (sProp.isInitialized()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the crsearch property to a uri of a contained crsearch.
     * 
     * @param propertyURI
     *            the uri to search for an associated property.
     * @return the crsearch property or null
     */
    public CRSearchProperty findCRSearchProperty(String propertyURI) {
        // Searches breadth-first at this level, then descends. The URI test is a substring match,
        // and the first hit in name order wins, so a shorter propertyURI can match several
        // properties.
        if (crSearchProps.isEmpty()) {
            return null;
        }
        for (CRSearchProperty crProp : crSearchProps.values()) {
            if (crProp.getURI().contains(propertyURI)) {
                return crProp;
            }
        }
        for (CRSearchProperty crProp : crSearchProps.values()) {
            // Any property that is not a SingleCRSearchProperty is treated as a
            // MultipleCRSearchProperty, and each of its named searches is searched in turn.
            if (crProp instanceof SingleCRSearchProperty) {
                CRSearch crSearch = ((SingleCRSearchProperty) crProp).getCRSearch();
                if (crSearch != null) {
                    CRSearchProperty prop = crSearch.findCRSearchProperty(propertyURI);
                    if (prop != null) {
                        return prop;
                    }
                }
            } else {
                Set<String> crSearchNames = ((MultipleCRSearchProperty) crProp).getCRSearchNames();
                if (crSearchNames != null) {
                    for (String crSearchName : crSearchNames) {
                        CRSearch crSearch = ((MultipleCRSearchProperty) crProp).getCRSearch(crSearchName);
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

    /**
     * Deep clone this search. That means, no shared references to property
     * lists of parentcrbrowse etc. will be in an enumeration property.
     */
    public CRSearch deepClone() {
        // Built with the JAXB constructor and filled field by field. Mutable maps are refilled
        // with deep clones so that no mask is shared with this search.
        CRSearch clone = new CRSearch();

        clone.conceptURI = this.conceptURI;
        clone.displayName = this.displayName;
        clone.guiID = this.guiID;
        clone.isReadOnly = this.isReadOnly;
        clone.isInherited = this.isInherited;
        clone.languageID = this.languageID;
        for (String propertyName : this.properties.keySet()) {
            PropertyMask propClone = this.properties.get(propertyName).deepClone();
            clone.properties.put(propertyName, propClone);
            // When the clone is a CRBrowse, enum reference masks are re-pointed at it as their
            // parent, so they no longer refer back to this search.
            if (clone instanceof CRBrowse && propClone instanceof MultipleEnumStringReferenceProperty) {
                ((MultipleEnumStringReferenceProperty) propClone).setParentCRBrowse((CRBrowse) clone);
            } else if (clone instanceof CRBrowse && propClone instanceof SingleEnumStringReferenceProperty) {
                ((SingleEnumStringReferenceProperty) propClone).setParentCRBrowse((CRBrowse) clone);
            }
        }
        for (String propertyName : this.superiorProperties.keySet()) {
            PropertyMask propClone = this.superiorProperties.get(propertyName).deepClone();
            clone.superiorProperties.put(propertyName, propClone);
            if (clone instanceof CRBrowse && propClone instanceof MultipleEnumStringReferenceProperty) {
                ((MultipleEnumStringReferenceProperty) propClone).setParentCRBrowse((CRBrowse) clone);
            } else if (clone instanceof CRBrowse && propClone instanceof SingleEnumStringReferenceProperty) {
                ((SingleEnumStringReferenceProperty) propClone).setParentCRBrowse((CRBrowse) clone);
            }
        }
        // Only property names are copied here; strings need no deep copy.
        clone.preferableLocalProperties.addAll(this.preferableLocalProperties);
        for (String propertyName : this.crSearchProps.keySet()) {
            // Each crsearch property is deep-cloned as well, so nested searches are not shared
            // with the original.
            clone.crSearchProps.put(propertyName, this.crSearchProps.get(propertyName).deepClone(null));
        }

        return clone;
    }

    /**
     * Merge with another CRSearch, as result intersection of property masks is
     * calculated. The result won't be inherited and is editable.
     * 
     * @param crSearch
     *            the other search to merge this one with
     * @return null if the merge fails (e.g. conceptURI differ) otherwise the
     *         new CRSearch as the intersection.
     */
    public CRSearch merge(CRSearch crSearch) {
        // All four identifying fields must be equal. The display name may be unset on both; the
        // others are dereferenced on this search, so they may not be null here. A null argument
        // simply yields null.
        if ((crSearch == null) || (!this.conceptURI.equals(crSearch.conceptURI))
                || (!this.guiID.equals(crSearch.guiID)) || (!Objects.equals(this.displayName, crSearch.displayName))
                || (!this.languageID.equals(crSearch.languageID))) {
            return null;
        } else {
            // The result starts with isInherited and isReadOnly false. Superior masks and
            // preferable-local names are not carried over.
            CRSearch mergedCRSearch = new CRSearch();
            mergedCRSearch.conceptURI = this.conceptURI;
            mergedCRSearch.guiID = this.guiID;
            mergedCRSearch.languageID = this.languageID;
            mergedCRSearch.displayName = this.displayName;
            // Masks are resolved through getProperty on both sides, so inherited resolution
            // applies. The first mask that cannot be merged makes the whole merge return null.
            for (String propertyName : this.properties.keySet()) {
                PropertyMask mergedProperty = this.getProperty(propertyName).merge(crSearch.getProperty(propertyName));
                if (mergedProperty == null) {
                    return null;
                } else {
                    mergedCRSearch.properties.put(propertyName, mergedProperty);
                }
            }
            CRSearchProperty mergedProperty = null;
            // Only names of this search are merged; crsearch properties that exist only in the
            // other search are dropped. Any failed merge aborts with null.
            for (String propertyName : this.crSearchProps.keySet()) {
                mergedProperty = null;
                if (crSearch.crSearchProps.get(propertyName) != null) {
                    mergedProperty = this.crSearchProps.get(propertyName).merge(
                            crSearch.crSearchProps.get(propertyName));
                }
                if (mergedProperty == null) {
                    return null;
                } else {
                    mergedCRSearch.crSearchProps.put(propertyName, mergedProperty);
                }
            }
            return mergedCRSearch;

        }
    }

    @Override
    public String toString() {
        // A null displayName is printed as "null". Inherited takes precedence, so a search that is
        // both inherited and readonly shows only ":IH".
        String returnString = getDisplayName();
        if (isInherited()) {
            returnString += ":IH";
        } else if (isReadOnly()) {
            returnString += ":R";
        }
        return returnString;
    }

    @Override
    public int compareTo(CRSearch other) {
        // Orders by identity hash, not by content. Two searches with equal content still compare
        // as different, and the order can differ between runs.
        return System.identityHashCode(this) - System.identityHashCode(other);
    }

}
