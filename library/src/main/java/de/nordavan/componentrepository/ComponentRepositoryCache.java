/*
 * A serializable bundle of public string sets and string-keyed maps, meant to be filled and read
 * directly by other code, since it has no methods of its own. The constructor gives every field a
 * fresh empty collection, so a new instance has no null fields and callers can add or look up at
 * once. Because the fields are public and the collections unsynchronized, any code sharing one
 * instance across threads must coordinate access itself. Serializing the object writes all the
 * collections together.
 */
package de.nordavan.componentrepository;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentRepositoryCache implements Serializable{

	public Set<String> dpPlatforms;
	
	public Set<String> conceptsCache;
	public Map<String, Set<String>> conceptSuperConcepts;
	public Map<String, Set<String>> conceptSubConcepts;

	public Set<String> datatypePropsCache;
	public Set<String> objectPropsCache;
	public Set<String> enumObjectPropsCache;
	public Set<String> longTextStringPropsCache;

	/**
	 * Maps each key to a single string, whereas the functional map below maps each key to a set of
	 * strings.
	 */
	public Map<String, String> referencePropsCache;
	public Map<String, Set<String>> functionalPropsCache;
	public Set<String> multilingualStringPropsCache;
	public Set<String> multilingualLongStringPropsCache;
	public Map<String, Set<String>> conceptDatatypePropsCache;
	public Map<String, Set<String>> conceptObjectPropsCache;
	public Map<String, Set<String>> conceptReverseObjectPropsCache;

	public Map<String, String> virtualPropsToPropCache;
	/**
	 * Values are lists rather than sets, so the order of entries in each path is kept and
	 * duplicates are allowed.
	 */
	public Map<String, List<String>> virtualPropsPathCache;
	public Map<String, Set<String>> virtualPropsWithFunctionalPath;

	public Map<String, Set<String>> propsDomainCache;
	/**
	 * Has the same three-level nesting as the used-range map below: a key, then a second key, then
	 * a third key leading to a set of values.
	 */
	public Map<String, Map<String, Map<String, Set<String>>>> propsRangeCache;

	// map<property, map<concept, map<dpPlatform, set<values>>>>
	public Map<String, Map<String, Map<String, Set<String>>>> propsUsedRangeCache;
	/**
	 * Values use the same CRTBox.PropertyType that DevicePropertyProperties carries.
	 */
	public Map<String, CRTBox.PropertyType> datatypePropsTypeCache;

	public Map<String, String> inverseObjectPropsCache;

	public Map<String, Map<String, String>> displayNamesCache;
	public Map<String, Map<String, String>> commentsCache;
	public Map<String, String> primaryPropertiesCache;
	public Map<String, String> rangeStarPropertyValuesToURIsCache;
	public Set<String> mandatoryPropertiesCache;
	/**
	 * Three levels of string keys, like the range maps, but the innermost values are single
	 * strings instead of sets.
	 */
	public Map<String, Map<String, Map<String, String>>> rangeGroupingCache;

	public Set<String> resourcePropertiesCache;
	public Set<String> imagePropertiesCache;


	/**
	 * Every field is created empty here. Lookups on a missing key still return null from get, so
	 * readers must check for it.
	 */
	public ComponentRepositoryCache() {
		dpPlatforms = new HashSet<String>();
		conceptsCache = new HashSet<String>();
		conceptSuperConcepts = new HashMap<String, Set<String>>();
		conceptSubConcepts = new HashMap<String, Set<String>>();
		
		datatypePropsCache = new HashSet<String>();
		objectPropsCache = new HashSet<String>();
		enumObjectPropsCache = new HashSet<String>();
		longTextStringPropsCache = new HashSet<String>();
		
		referencePropsCache = new HashMap<String, String>();
		functionalPropsCache = new HashMap<String, Set<String>>();
		multilingualStringPropsCache = new HashSet<String>();
		multilingualLongStringPropsCache = new HashSet<String>();
		conceptDatatypePropsCache = new HashMap<String, Set<String>>();
		conceptObjectPropsCache = new HashMap<String, Set<String>>();
		conceptReverseObjectPropsCache = new HashMap<String, Set<String>>();
		
		virtualPropsToPropCache = new HashMap<String, String>();
		virtualPropsPathCache = new HashMap<String, List<String>>();
		virtualPropsWithFunctionalPath = new HashMap<String, Set<String>>();
		
		propsDomainCache = new HashMap<String, Set<String>>();
		propsRangeCache = new HashMap<String, Map<String, Map<String, Set<String>>>>();
		propsUsedRangeCache = new HashMap<String, Map<String, Map<String, Set<String>>>>();
		datatypePropsTypeCache = new HashMap<String, CRTBox.PropertyType>();
		
		inverseObjectPropsCache = new HashMap<String, String>();
		
		displayNamesCache = new HashMap<String, Map<String, String>>();
		commentsCache = new HashMap<String, Map<String, String>>();
		primaryPropertiesCache = new HashMap<String, String>();
		rangeStarPropertyValuesToURIsCache = new HashMap<String, String>();
		mandatoryPropertiesCache = new HashSet<String>();
		rangeGroupingCache = new HashMap<String, Map<String, Map<String, String>>>();
	
		resourcePropertiesCache = new HashSet<String>();
		imagePropertiesCache = new HashSet<String>();
	}

	
}
