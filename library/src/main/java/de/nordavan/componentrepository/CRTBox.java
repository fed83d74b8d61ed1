package de.nordavan.componentrepository;

import de.nordavan.componentrepository.util.ResourceUtil;
import de.nordavan.model.componentrepository.BooleanProperty;
import de.nordavan.model.componentrepository.FloatProperty;
import de.nordavan.model.componentrepository.IntProperty;
import de.nordavan.model.componentrepository.MultilingualSingleStringProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty.LogicalOperator;
import de.nordavan.model.componentrepository.MultipleStringProperty;
import de.nordavan.model.componentrepository.PropertyMask;
import de.nordavan.model.componentrepository.ResourceProperty;
import de.nordavan.model.componentrepository.SingleEnumStringProperty;
import de.nordavan.model.componentrepository.SingleStringProperty;
import de.nordavan.platforms.PlatformEnum;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.pmw.tinylog.Logger;

/**
 * Implements a TBox module for utility methods to the
 * component repository ontology.
 *
 */
public class CRTBox {
	
	/**
	 * This enum represents the possible return types for
	 * datatype properties.
	 */
	public enum PropertyType { INT, FLOAT, BOOLEAN, STRING };

	/**
	 * This is a map from the concept URI to another map containing the datatype
	 * property names, the related guiIDs ofr the Detail View (k1, k2, ...).
	 */
	private Map<String, Map<String, Set<String>>> guiIDsDatatypePropsCache = new HashMap<>();
	
	/**
	 * This is a map from the concept URI to another map containing the datatype
	 * property names, the related guiIDs ofr the Result View (r1, r2, ...).
	 */
	private Map<String, Map<String, Set<String>>> guiIDsResultDatatypePropsCache = new HashMap<>();
	
	/**
	 * This is a   map from the concept URI to another map containing the object
	 * property names, the related guiIDs (k1, k2, ...).
	 */
	private Map<String, Map<String, Set<String>>> guiIDsObjectPropsCache = new HashMap<>();
	
	/**
	 * This is a   map from a concept URI to another map containing all
	 * read-only property URIs and the guiIDs (k1, k2, ..., r1, r2, ...) in which these properties
	 * are read-only. If there's no entry for this concept, the assumption is that
	 * all properties are NOT read-only. If there are some entries here, we
	 * assume that properties are NOT read-only if there's NO entry here.
	 * 
	 * If there is an entry for a concept URI and the mapping to a set of guiIDs
	 * for a property is empty, then the property is *never* read-only.
	 */
	private Map<String, Map<String, Set<String>>> readOnlyPropsCache = new HashMap<>();
	
	/**
	 * This is a map from each concept of the ontology to the icon pathes that are
	 * being used. This map also stores the icon pathes that have been configured
	 * for property units.
	 */
	private Map<String, String> iconPaths = new HashMap<>();
	
	/**
	 * The maximum sort key for configured sort keys.
	 * Default values start always at MAX_SORT_KEY + 1.
	 */
	private static final int MAX_SORT_KEY = 2000000000;
	
	/**
	 * Map to store sort keys for concepts and properties.
	 */
	private Map<String, Integer> sortKeys = new HashMap<>();
	
	/**
	 * Name of the properties that are to be used for sorting 
	 * individual articles. This map holds the property names for
	 * concept URIs.
	 */
	private Map<String, String> sortingAttributeNames = new HashMap<>();

	
	/**
	 * The database URL string.
	 */
	private String dbURL;
	
	/**
	 * The cache for this CRTBox
	 */
	private transient ComponentRepositoryCache cache;

	/**
	 * This constant defines an id to define that all guiIDs should be used (e.g. k1, k2, k3, ..., k15, r1, ...)
	 */
	protected static String SHOW_ALL = "SHOW_ALL";
	
	/**
	 * This constructor loads the cache of the CR server
	 * and creates a CRTBox exactly for this database.
	 * It reads the file with the ontology definitions for the UI and
	 * creates the respective caches.
	 * @param dbURL the database URL
	 */
	public CRTBox(String dbURL) {
		// dbURL must be set first because loadCRCache derives the cache file name from it. The
		// cache must be loaded before the view definitions, because parsing them checks concepts
		// and properties against cache.
		this.dbURL = dbURL;
		loadCRCache();
		loadOntologyViewDefinitions();
	}
	
	/**
	 *Returns a  set of DevicePropertyProperties for a  device class.
	 *
	 *@param conceptURI
	 *@param languageID
	 *@return a  set of DevicePropertyProperties for a  device class
	 */
	public Set<DevicePropertyProperties> getNonFunctionalDeviceProperties(String conceptURI, String languageID) {
		Set<DevicePropertyProperties> resultSet = new HashSet<>();
		
		//get the datatype properties
		final Set<String> datatypePropertyNames = getDatatypePropertyNamesBrowse(conceptURI, SHOW_ALL);
		for (final String propURI : datatypePropertyNames) {
			final String displayName = getDisplayName(propURI, languageID);
			final String description = getDescription(propURI, languageID);
			final PropertyType datatypePropertyType = getDatatypePropertyType(propURI);
			final Set<String> propertyRange = getPropertyRange(conceptURI, propURI, languageID);
			final DevicePropertyProperties propProperties = new DevicePropertyProperties(propURI, displayName, description, datatypePropertyType, propertyRange);
			resultSet.add(propProperties);
		}
		
		//get the object properties
		final Set<String> objectPropertyNames = getObjectPropertyNamesBrowse(conceptURI, SHOW_ALL);
		for (final String propURI : objectPropertyNames) {
			final String displayName = getDisplayName(propURI, languageID);
			final String description = getDescription(propURI, languageID);
			final Set<String> propertyRange = getPropertyRange(conceptURI, propURI, languageID);
			// A null property type is what separates object properties from datatype properties in
			// the result.
			final DevicePropertyProperties propProperties = new DevicePropertyProperties(propURI, displayName, description, null, propertyRange);
			resultSet.add(propProperties);
		}
		
		return resultSet;
	}
	
	/**
	 * Loads the component repository cache for the ontology
	 * that is accessible at the database URL.
	 */
	private void loadCRCache() {
			
		//create a file name from the database URL
		String fileName = dbURL;
		fileName = fileName.replace("//", ""); //http://
		fileName = fileName.replace("/", "_"); // "/"
		fileName = fileName.replace(":", "_"); // ":"
		fileName = fileName.replace(".", "_"); // "."
		final String path = "componentrepositorycache/" + fileName + ".ser"; //add the file suffix
		
		//load the file either from the class path or from project
		//"de.auteras.core"
		InputStream inputStream = null;
		// A NullPointerException from the lookup is reported as a missing cache file, and
		// construction is aborted with IllegalStateException.
		try {
			inputStream = ResourceUtil.loadResourceAsStream(path, new File("../de.auteras.core"),
					getClass().getClassLoader());
		} catch (NullPointerException e) {
			Logger.error("The local cache file for TBox repository {0} could not be opened. "
					+ "Please make sure that this file exists or "
					+ "create it otherwise by running UpdateCRCacheTask.java (within the crserver-project).", dbURL);
			throw new IllegalStateException("The component repository cache could not be loaded! TBox could not be initialized!", e);
		} 	
	
		//deserialize the CRCache object from the file
		Logger.trace("=> Loading serialized ontology properties...");
		// Read and class errors are only logged here. The null check below turns them into a
		// construction failure.
		try {
			final ObjectInputStream objIn = new ObjectInputStream(new BufferedInputStream(inputStream));
			final ComponentRepositoryCache cache = (ComponentRepositoryCache) objIn.readObject();
			objIn.close();
			this.cache = cache;
			Logger.trace("=> Finished.");
		} catch (final IOException e) {
			Logger.error("The local cache file for TBox repository {0} could not be loaded.", dbURL);
		} catch (final ClassNotFoundException e) {
			Logger.error(e);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (final IOException e) {
				//nothing to do
			}
		}
		
		// The cache is still null after any failed read, so the constructor never returns a TBox
		// without a cache.
		if(this.cache==null) {
			throw new IllegalStateException("The component repository cache could not be loaded! TBox could not be initialized!");
		}
		
	}
	
	/**
	 * Returns the ComponentRepositoryCache object that has been
	 * loaded for this CRTBox.
	 * @return the ComponentRepositoryCache object that has been
	 * loaded for this CRTBox.
	 */
	public ComponentRepositoryCache getCache() {
		return cache;
	}
	
	/**
	 * Returns a set of the URIs of the existing database
	 * platforms that exist in the ontology.
	 * @return a set of the URIs of the existing database
	 * platforms that exist in the ontology.
	 * @deprecated Use getAvailablePlatforms() instead.
	 */
	@Deprecated
	public Set<String> getDBPlatforms() {
		// Returns the cache's own set, so changes by the caller alter the loaded cache.
		return cache.dpPlatforms;
	}
	
	/**
	 * Returns a set of the enumerated platforms which are
	 * available as database platforms in the current ontology.
	 * @return a set of the enumerated platforms which are
	 * available as database platforms in the current ontology.
	 */
	public Set<PlatformEnum> getAvailablePlatforms() {
		final Set<String> dpPlatforms = cache.dpPlatforms;
		// Platform strings that map to the same enum value collapse into one entry.
		final Set<PlatformEnum> result = new HashSet<>();
		for (final String string : dpPlatforms) {
			final PlatformEnum platform = PlatformEnum.fromString(string);
			result.add(platform);
		}
		return result;
	}	

	/**
	 * Returns the database URL which is associated with this CRTBox.
	 * @return the database URL which is associated with this CRTBox.
	 */
	public String getDBURL() {
		return dbURL;
	}
		

	
	/**
	 * Loads the ontology view definitions and saves them in caches.
	 */
	private void loadOntologyViewDefinitions() {
		
		//load all ontology view definitions from the files
		//(for showing the concepts and properties in the GUI)
		Logger.trace("=> Loading ontology view definitions...");
		String line = null;
		// A HashSet gives no fixed file order. When two files define the same concept or property
		// key, whichever is read last wins in every map.
		final Set<String> viewDefFiles = new HashSet<>(); //add the view definition files for all domains
		viewDefFiles.add("componentrepositoryviews/BADEVICES.views");
		viewDefFiles.add("componentrepositoryviews/ENOCEAN.views");
		viewDefFiles.add("componentrepositoryviews/LON.views");
		viewDefFiles.add("componentrepositoryviews/KNX.views");
		viewDefFiles.add("componentrepositoryviews/ENOCEANLON.views");
		for (final String fileName : viewDefFiles) {
			BufferedReader br = null;
		    try {
		    	final Reader fr = ResourceUtil.loadResourceAsReader(fileName, 
		    			new File("../de.auteras.core/"), 
		    			getClass().getClassLoader());
		    	if (fr!=null) {		    		
		    		br = new BufferedReader(fr);
		    	} else {
		    		Logger.error("File {0} not found!", fileName);
		    		// A missing view file is logged and skipped. Loading continues with the
		    		// remaining files.
		    		continue; //this file is not avaialable, trying next file
		    	}
		        // lastLine decides whether a guiID= line belongs to a datatype or an object
		        // property. A guiID= line must therefore directly follow its DATATYPE-PROP line,
		        // otherwise it is filed under object properties.
		        String lastLine = null;
		        String conceptURI = null;
		        String propURI = null;	
		        int index = 0; //index for sorting concept properties into groups
		        // The branches are tested in order and only the first match applies. A line
		        // containing several keywords is handled by the earliest one. Keyword matching is
		        // case sensitive, so "ICON " and "icon=" are different entries.
		        while((line = br.readLine()) != null){		        	
		    		//the concept starts with CONCEPT always, a new concept is defined each if such a tag is given
		            if(line.contains("CONCEPT ")){  
		            	// Property positions restart at 1 for every concept.
		            	index = 0;
		                //contains "CONCEPT "
		                conceptURI = line.substring(line.indexOf("http"));
		                //check if the concept is available in the ontology
		                if (!cache.conceptsCache.contains(conceptURI)) {
		                	Logger.error("The concept {0} does not exist in the database!", conceptURI);
		                }
		            } else if (line.contains("ICON ")) {
		            	// ICON is keyed by the concept URI alone, which is the same key createId
		            	// returns when the property is null.
		            	iconPaths.put(conceptURI, line.substring(line.indexOf("ICON ")+5));
		            } else if (line.contains("DATATYPE-PROP ") || line.contains("OBJECT-PROP ")) {
		                //contains "DATATYPE-PROP "or "-OBJECT-PROP"
		                propURI = line.substring(line.indexOf("http"));	
		                // The default sort key is MAX_SORT_KEY plus the position in the file. For
		                // example, the third property gets 2000000003, so any explicit index= up
		                // to MAX_SORT_KEY sorts before all defaults.
		                ++index;
		                sortKeys.put(createId(conceptURI, propURI), index+MAX_SORT_KEY);
		            } else if (line.contains("index=")){
		                //contains "index="				
		                try {
		            		// index=, icon= and sortBy= apply to the most recently read property.
		            		// A value that fails to parse keeps the default sort key.
		            		sortKeys.put(createId(conceptURI, propURI), Integer.parseInt(line.substring(line.indexOf("index=") + 6)));
		            	}catch (final NumberFormatException e) {
		            		//nothing to do
		            	}
		            } else if (line.contains("icon=")) {
		                //contains "icon = "
		               iconPaths.put(createId(conceptURI, propURI), line.substring(line.indexOf("icon=")+5));
		            } else if (line.contains("sortBy=")) {
		                //contains "sortBy = "
		            	sortingAttributeNames.put(createId(conceptURI, propURI), line.substring(line.indexOf("sortBy=")+7));
		            } else if (line.contains("guiID=")) {
		            	//contains "guiID="
		            	String substring = line.substring(line.indexOf("guiID=") + 6);
		            	// Example: "guiID=k1,k2!,r1" gives the guiIDs {k1, k2, r1} and the
		            	// read-only set {k2}. Spaces are removed only from the last entry.
		            	final Set<String> guiIDs = new HashSet<>();
		            	final Set<String> readOnlyGuiIDs = new HashSet<>();
		            	while (!substring.equals("")) {
		            		String guiID = null;
		            		if (substring.contains(",")) {
		            			guiID = substring.substring(0, substring.indexOf(","));
		            			// Drops exactly one trailing character, assuming the "!" is the
		            			// last one in the entry.
		            			if (guiID.contains("!")) {
		            				//it's a read-only property in this view!
		            				guiID = guiID.substring(0, guiID.length()-1);
		            				readOnlyGuiIDs.add(guiID);
		            			}
		            			guiIDs.add(guiID);
		            			substring = substring.substring(substring.indexOf(",") + 1);
		            		} else {
		            			guiID = substring;
		            			guiID = guiID.replace(" ", "");
		            			if (guiID.contains("!")) {
		            				//it's a read-only property in this view!
		            				guiID = guiID.substring(0, guiID.length()-1);
		            				readOnlyGuiIDs.add(guiID);
		            			}
		            			guiIDs.add(guiID);
		            			substring = "";
		            		}	            		            			            		            		
		            	}
		            	//associate the guiIDs to the datatype / object property
		            	if (lastLine.contains("DATATYPE-PROP ")) {
		            		//check if the datatype property exists in the ontology
		            		if (!cache.datatypePropsCache.contains(propURI)) {
		            			Logger.error("The datatype property {0} for the concept {1} does not exist in the database!", propURI, conceptURI);
		            		}
		            		// A later guiID= line for the same concept and property replaces the
		            		// earlier set; the two are not merged.
		            		if (guiIDsDatatypePropsCache.containsKey(conceptURI)) {
		            			guiIDsDatatypePropsCache.get(conceptURI).put(propURI, guiIDs);
		            		} else {
		            			final Map<String, Set<String>> propertyMap = new HashMap<>();
		            			propertyMap.put(propURI, guiIDs);
		            			guiIDsDatatypePropsCache.put(conceptURI, propertyMap);
		            		}
		            	} else {
		            		//check if the object property exists in the ontology
		            		if (!cache.objectPropsCache.contains(propURI)) {
		            			// The message says "datatype" although this branch checks object
		            			// properties.
		            			Logger.error("The datatype property {0} for the concept {1} does not exist in the database!", propURI, conceptURI);
		            		}
		            		if (guiIDsObjectPropsCache.containsKey(conceptURI)) {
		            			guiIDsObjectPropsCache.get(conceptURI).put(propURI, guiIDs);
		            		} else {
		            			final Map<String, Set<String>> propertyMap = new HashMap<>();
		            			propertyMap.put(propURI, guiIDs);
		            			guiIDsObjectPropsCache.put(conceptURI, propertyMap);
		            		}
		            	} 
		            	//define which properties are read-only in which guiIDs 
		            	if (!readOnlyGuiIDs.isEmpty()) {
		            		if (readOnlyPropsCache.containsKey(conceptURI)) {
				            	readOnlyPropsCache.get(conceptURI).put(propURI, readOnlyGuiIDs);
				            } else {
				            	final Map<String, Set<String>> propertyMap = new HashMap<>();
				            	propertyMap.put(propURI, readOnlyGuiIDs);
				            	readOnlyPropsCache.put(conceptURI, propertyMap);
				           }
		            	}
		            } else if (line.contains("guiIDResult=")) {
		            	//contains "guiIDResult="
		            	String substring = line.substring(line.indexOf("guiIDResult=") + 12);
		            	final Set<String> guiIDs = new HashSet<>();
		            	while (!substring.equals("")) {
		            		String guiID = null;
		            		if (substring.contains(",")) {
		            			guiID = substring.substring(0, substring.indexOf(","));
		            			guiIDs.add(guiID);
		            			substring = substring.substring(substring.indexOf(",") + 1);
		            		} else {
		            			guiID = substring;
		            			guiIDs.add(guiID);
		            			substring = "";
		            		}	
		            	}
		            	//associate the guiIDs to the datatype property
		            	//check if the datatype property exists in the ontology
	            		if (!cache.datatypePropsCache.contains(propURI)) {
	            			Logger.error("The datatype property {0} for the concept {1} does not exist in the database!", propURI, conceptURI);
	            		}
		            	if (guiIDsResultDatatypePropsCache.containsKey(conceptURI)) {
		            		guiIDsResultDatatypePropsCache.get(conceptURI).put(propURI, guiIDs);
		            	} else {
		            		final Map<String, Set<String>> propertyMap = new HashMap<>();
		            		propertyMap.put(propURI, guiIDs);
		            		guiIDsResultDatatypePropsCache.put(conceptURI, propertyMap);
		            	} 		            					            
		            }		        			    	
			        // Every line updates lastLine, including lines that matched no keyword.
			        lastLine = line;
		        }
		        br.close();
		    }
		    catch(final IOException e){ 
		      // An IO error stops only the current file; the remaining files are still read.
		      Logger.error(e, "The view definition files for TBox repository {0} could not be loaded successfully.", dbURL);
		    } finally {
		    	if (br != null) {
		    		try {
		    			br.close();
		    		} catch (final IOException e) {
		    			//nothing to do
		    		}
		    	}
		    } 
		}
		Logger.trace("=> Finished.");
	}

	/**
	 * Creates a concrete PropertyMask (a subclass of PropertyMask)
	 * depending on the concrete type of the ontology property.
	 * @param conceptURI 
	 * @param propertyURI 
	 * @param languageID 
	 * @param searchMode if true, only used values are shown
	 */
	public PropertyMask createPropertyMask(String conceptURI, String propertyURI, String languageID, boolean searchMode) {
		
		//get the type of the property
		final PropertyType type = getDatatypePropertyType(propertyURI);
		
		//get the display name
		final String propDisplayName = getDisplayName(propertyURI, languageID); 
		
		//create property boxes depending on the concrete type
		if (type == null) {
			return null; //unknown data range
		} else if (type.equals(PropertyType.BOOLEAN)) {
			//return a property mask for boolean attributes
			return new BooleanProperty(propertyURI, propDisplayName);
		} else if (type.equals(PropertyType.INT)) {
			//return a property mask for integer attributes
			return new IntProperty(propertyURI, propDisplayName);
		} else if (type.equals(PropertyType.FLOAT)) {
			//return a property mask for float attributes
			return new FloatProperty(propertyURI, propDisplayName);
		} else if (type.equals(PropertyType.STRING)) {
			// The STRING branch chooses the mask from three facts: whether the property is
			// functional for the concept, whether it has a range, and whether it is an enum.
			if (isFunctionalProperty(conceptURI, propertyURI)) {
				if (getPropertyRange(conceptURI, propertyURI, languageID) == null || getPropertyRange(conceptURI, propertyURI, languageID).isEmpty()) {
					//if there is no range, the single string property box is shown
					if (isResourceProperty(propertyURI)) {
						//if property is a resource property, a ResourcePropertyBox is displayed
						return new ResourceProperty(propertyURI, propDisplayName, isImageProperty(propertyURI));
					} else {
						// In search mode a functional free-text property is always a plain single
						// string, even when it is multilingual.
						if (searchMode) {
							return new SingleStringProperty(propertyURI, propDisplayName, isLongTextProperty(propertyURI));
						} else {
							// Editing masks always offer exactly English and German.
							final Set<String> languageIDs = new HashSet<>();
							languageIDs.add("en");
							languageIDs.add("de");
							// The order of checks matters. A property listed both as long text and
							// as multilingual long string gets the long-text single string mask.
							if (isMultilingualProperty(propertyURI)) {									
								return new MultilingualSingleStringProperty(propertyURI, propDisplayName, languageIDs, false);
							} else if(isLongTextProperty(propertyURI)) {
								return new SingleStringProperty(propertyURI, propDisplayName, true);
							} else if(isMultilingualLongStringProperty(propertyURI)) {
								return new MultilingualSingleStringProperty(propertyURI, propDisplayName, languageIDs, true);
							} 
							return new SingleStringProperty(propertyURI, propDisplayName, false);
						}
					}
				}  
				// Enum ranges come from the "INDIV" key as individual URIs and are shown by
				// display name. If two individuals share a display name, the later one replaces
				// the earlier in the map.
				if (cache.enumObjectPropsCache.contains(propertyURI)) {					
					final Set<String> range = new HashSet<>();
					final Map<String, String> dispNameToIndivURIMap = new HashMap<>();										
					final Set<String> rangeValues;
					// Search mode offers only the values actually used in the database; editing
					// offers the full range.
					if (searchMode) {
						final Map<String, Set<String>> usedRange = getUsedPropertyRange(conceptURI, propertyURI);
						rangeValues = usedRange != null ? usedRange.get("INDIV") : new HashSet<String>();
					} else {
						rangeValues = getPropertyRange(conceptURI, propertyURI).get("INDIV");
					}
					for (final String individualURI : rangeValues) {
						final String dispName = getDisplayName(individualURI, languageID);
						range.add(dispName);
						dispNameToIndivURIMap.put(dispName, individualURI);
					}
					// A functional property in search mode offers only ONE and NONE. The
					// non-functional masks below may also add ALL.
					if (searchMode) {
						final Set<LogicalOperator> operators = new HashSet<>();
						operators.add(LogicalOperator.ONE);
						operators.add(LogicalOperator.NONE);
						return new MultipleEnumStringProperty(propertyURI, propDisplayName, range, dispNameToIndivURIMap, operators, true);
					} else {
						return new SingleEnumStringProperty(propertyURI, propDisplayName, range, dispNameToIndivURIMap);
					}
				} else {
					final Set<String> rangeValues;
					if (searchMode) {
						rangeValues = getUsedPropertyRange(conceptURI, propertyURI, languageID);
					} else {
						rangeValues = getPropertyRange(conceptURI, propertyURI, languageID);
					}
					final Map<String, String> allowedValuesToIndividualURIs = new HashMap<>();
					for (final String rangeValue : rangeValues) {
						// Range values are mapped to individual URIs through the range-value
						// cache.
						allowedValuesToIndividualURIs.put(rangeValue, cache.rangeStarPropertyValuesToURIsCache.get(rangeValue));
					}
					if (searchMode) {
						final Set<LogicalOperator> operators = new HashSet<>();
						operators.add(LogicalOperator.ONE);
						operators.add(LogicalOperator.NONE);
						return new MultipleEnumStringProperty(propertyURI, propDisplayName, rangeValues, allowedValuesToIndividualURIs, operators, true);
					} else {
						return new SingleEnumStringProperty(propertyURI, propDisplayName, rangeValues, allowedValuesToIndividualURIs);
					}					
				}	
			} else {
				// A non-functional property without a range becomes a free multi-string mask, in
				// search mode as well.
				if (getPropertyRange(conceptURI, propertyURI, languageID) == null || getPropertyRange(conceptURI, propertyURI, languageID).isEmpty()) {
					return new MultipleStringProperty(propertyURI, propDisplayName);
				} else if (cache.enumObjectPropsCache.contains(propertyURI)) {				
					final Set<String> range = new HashSet<>();
					final Map<String, String> dispNameToIndivURIMap = new HashMap<>();
					final Set<String> rangeValues;
					if (searchMode) {
						final Map<String, Set<String>> usedRange = getUsedPropertyRange(conceptURI, propertyURI);
						rangeValues = usedRange != null ? usedRange.get("INDIV") : new HashSet<String>();
					} else {
						rangeValues = getPropertyRange(conceptURI, propertyURI).get("INDIV");
					}
					for (final String individualURI : rangeValues) {
						final String dispName = getDisplayName(individualURI, languageID);
						range.add(dispName);
						dispNameToIndivURIMap.put(dispName, individualURI);
					}
					final Set<LogicalOperator> operators = new HashSet<>();
					operators.add(LogicalOperator.ONE);
					// ALL is offered for a virtual property only when its path is functional for
					// this concept. Non-virtual properties always get it.
					if (isVirtualProperty(propertyURI)) {
						if (cache.virtualPropsWithFunctionalPath.containsKey(conceptURI) && cache.virtualPropsWithFunctionalPath.get(conceptURI).contains(propertyURI)) {
							operators.add(LogicalOperator.ALL);
						} 
					} else {
						operators.add(LogicalOperator.ALL);
					}
					return new MultipleEnumStringProperty(propertyURI, propDisplayName, range, dispNameToIndivURIMap, operators, false);
				} else {
					final Set<String> rangeValues;
					if (searchMode) {
						rangeValues = getUsedPropertyRange(conceptURI, propertyURI, languageID);
					} else {
						rangeValues = getPropertyRange(conceptURI, propertyURI, languageID);
					}
					final Set<LogicalOperator> operators = new HashSet<>();
					operators.add(LogicalOperator.ONE);
					if (isVirtualProperty(propertyURI)) {
						if (cache.virtualPropsWithFunctionalPath.containsKey(conceptURI) && cache.virtualPropsWithFunctionalPath.get(conceptURI).contains(propertyURI)) {
							operators.add(LogicalOperator.ALL);
						} 
					} else {
						operators.add(LogicalOperator.ALL);
					}
					final Map<String, String> allowedValuesToIndividualURIs = new HashMap<>();
					for (final String rangeValue : rangeValues) {
						allowedValuesToIndividualURIs.put(rangeValue, cache.rangeStarPropertyValuesToURIsCache.get(rangeValue));
					}
					return new MultipleEnumStringProperty(propertyURI, propDisplayName, rangeValues, allowedValuesToIndividualURIs, operators, false);
				}								
			}			
		} else {
			// A property with no known type, or a type outside the four enum values, yields null.
			return null; //unknown data range
		}		
	}
	
///READING OF THE ONTOLOGY CACHE

	/**
	 * Returns all names of datatype properties of a concept which are visible
	 * in the given guiID for the concept in the component repository GUI.
	 * @param conceptURI the concept URI.
	 * @param guiID the guiID
	 * @return a set
	 */
	public Set<String> getDatatypePropertyNamesBrowse(String conceptURI, String guiID)  {
		// SHOW_ALL and concepts in the commonSemantics namespace skip guiID filtering and get the
		// cache's own set, so caller changes alter the cache.
		if (guiID.equals(SHOW_ALL) || conceptURI.contains("http://www.ga-entwurf.de/repository/commonSemantics#")) {
			if (cache.conceptDatatypePropsCache.containsKey(conceptURI)) {
				return cache.conceptDatatypePropsCache.get(conceptURI);
			} else {
				return null;
			}
		} else {
			if (cache.conceptDatatypePropsCache.containsKey(conceptURI)){
				// The filtered result is a new set sorted by property URI.
				final Set<String> properties = new TreeSet<>();
				for (final String prop : cache.conceptDatatypePropsCache.get(conceptURI)) {
					// A concept without datatype guiID= entries in the view files yields an empty set.
					if (guiIDsDatatypePropsCache.containsKey(conceptURI) && guiIDsDatatypePropsCache.get(conceptURI).containsKey(prop)) {
						if (guiIDsDatatypePropsCache.get(conceptURI).get(prop).contains(guiID)) {
							//property is visible in this guiID
							properties.add(prop);
						}		
					}
				}	
				return properties;
			} else {
				return null;
			}	
		}
	}

	/**
	 * Returns names of datatype properties of a concept which are visible
	 * in the Result View for the concept in the component repository GUI.
	 * @param conceptURI the concept URI.
	 * @param guiID the guiID
	 * @return a set
	 */
	public Set<String> getDatatypePropertyNamesResult(String conceptURI, String guiID)  {
		// There is no SHOW_ALL shortcut here. A property appears only if a guiIDResult= line lists
		// the exact guiID.
		if (cache.conceptDatatypePropsCache.containsKey(conceptURI)){
			final Set<String> properties = new TreeSet<>();
			for (final String prop : cache.conceptDatatypePropsCache.get(conceptURI)) {
				// A concept without any result-view entries yields an empty set rather than null.
				if (guiIDsResultDatatypePropsCache.get(conceptURI) != null && guiIDsResultDatatypePropsCache.get(conceptURI).containsKey(prop)) {					
					if (guiIDsResultDatatypePropsCache.get(conceptURI).get(prop).contains(guiID)) {				
						//property is visible in this guiID
						properties.add(prop);
					}
				}
			}	
			return properties;
		} else {
			return null;
		}		
	}
	
 /**
  * Returns all names of object properties of a concept.
  * @param conceptURI the concept URI.
  * @param guiID
  * @return all names of object properties of a concept
  */
 public Set<String> getObjectPropertyNamesBrowse(String conceptURI, String guiID)  {	 
	 // Unless SHOW_ALL or commonSemantics applies, properties are filtered by the object
	 // guiID= entries of the concept; a concept without such entries yields an empty set.
	 if (guiID.equals(SHOW_ALL) || conceptURI.contains("http://www.ga-entwurf.de/repository/commonSemantics#")) {
		 if (cache.conceptObjectPropsCache.containsKey(conceptURI)) {
			return cache.conceptObjectPropsCache.get(conceptURI);
	 	} else {
			return null;
		}
	 } else {
		 if (cache.conceptObjectPropsCache.containsKey(conceptURI)){
			 final Set<String> properties = new TreeSet<>();
			 for (final String prop : cache.conceptObjectPropsCache.get(conceptURI)) {								
				if (guiIDsObjectPropsCache.containsKey(conceptURI) && guiIDsObjectPropsCache.get(conceptURI).containsKey(prop)) {
					if (guiIDsObjectPropsCache.get(conceptURI).get(prop).contains(guiID)) {
						//property is visible in this guiID
						properties.add(prop);
					}
				}												 
			 }
			 return properties;
		 } else {
			 return null;
		 }
	 }
 }
 	
 /**
  * Returns a set of URIs which represent reverse properties for a concept. 
  * The returned properties are the properties where this conceptURI
  * appears in the object property range.
  * @param conceptURI the concept URI
  * @param guiID
  * @return a set of URIs which represent reverse properties for a concept
  */
 public Set<String> getReverseObjectPropertyNamesBrowse(String conceptURI, String guiID)  {
	 // Visibility of reverse properties is looked up under the concept itself, not under the
	 // property's domain.
	 if (guiID.equals(SHOW_ALL)) {
		 if (cache.conceptReverseObjectPropsCache.containsKey(conceptURI)) {
			 return cache.conceptReverseObjectPropsCache.get(conceptURI);
		 } else {
			 return null;
		 }	
	 } else {
		 if (cache.conceptReverseObjectPropsCache.containsKey(conceptURI)) {
			 final Set<String> properties = new TreeSet<>();
			 for (final String prop : cache.conceptReverseObjectPropsCache.get(conceptURI)) {
				 if (guiIDsObjectPropsCache.containsKey(conceptURI)) {
					if (guiIDsObjectPropsCache.get(conceptURI).containsKey(prop)) {
						if (guiIDsObjectPropsCache.get(conceptURI).get(prop).contains(guiID)) {
							//property is visible in this guiID
							properties.add(prop);
						}
					}
				 }				
			 }
			 return properties;
		 } else {
			 return null;
		 }	
	 }
 }
 
 /**
  * Returns the reverse properties of a concept that are not inverse properties.
  * @param conceptURI the concept URI
  * @param guiID
  * @return the reverse properties that are not inverse properties
  */
 public Set<String> getNonInverseReverseObjectPropertyNamesBrowse(String conceptURI, String guiID)  {
	 if (guiID.equals(SHOW_ALL)) {
		 if (cache.conceptReverseObjectPropsCache.containsKey(conceptURI)) {
			 final Set<String> properties = new TreeSet<>();
			 for (final String prop : cache.conceptReverseObjectPropsCache.get(conceptURI)) {
				 // Properties that have an entry in the inverse cache are excluded in both
				 // branches.
				 if (!cache.inverseObjectPropsCache.containsKey(prop)) {
					 properties.add(prop);
				 }				 
			 }
			 return properties;
		 } else {
			 return null;
		 }	
	 } else {
		 if (cache.conceptReverseObjectPropsCache.containsKey(conceptURI)) {
			 final Set<String> properties = new TreeSet<>();
			 for (final String prop : cache.conceptReverseObjectPropsCache.get(conceptURI)) {
				 if (!cache.inverseObjectPropsCache.containsKey(prop)) {
					 if (guiIDsObjectPropsCache.containsKey(conceptURI) && guiIDsObjectPropsCache.get(conceptURI).containsKey(prop)) {
						 if (guiIDsObjectPropsCache.get(conceptURI).get(prop).contains(guiID)) {
							properties.add(prop);
						 }
					}
				 }
			 }
			 return properties;
		 } else {
			 return null;
		 }	
	 }
 }
	
	/**
	 * Returns the name of the primary property for a concept.
	 * @param conceptURI the concept URI.
	 * @return the name of the primary property for a concept
	 */
	public String getPrimaryPropertyName(String conceptURI) {		 
			if (cache.primaryPropertiesCache.containsKey(conceptURI)) {
				return cache.primaryPropertiesCache.get(conceptURI);
			} else {
				return null;
			}
	}
	
	/**
	 * Returns the datatype of a property.
	 * @param propertyURI the property URI
	 * @return the datatype of a property
	 */
	public PropertyType getDatatypePropertyType(String propertyURI) {
		if (cache.datatypePropsTypeCache.containsKey(propertyURI)) {
			return cache.datatypePropsTypeCache.get(propertyURI);
		} else {
			return null;
		}		
	}
	
	/**
	 * Returns all concepts in the database.
	 * @return all concepts in the database
	 */
	public Set<String> getAllConcepts() {
		return new HashSet<>(cache.conceptsCache);			
	}
	
	/**
	 * Returns the path to follow to a virtual property and the property URI itself as
	 * an ordered list of strings.
	 * @param propertyURI the property URI
	 * @return The path to follow to a virtual property and the property URI itself as
	 * an ordered list of string. If the propertyURI does not refer to a virtual property,
	 * null is returned.
	 */
	public List<String> getVirtualPropertyPath(String propertyURI) {
		if (cache.virtualPropsPathCache.containsKey(propertyURI)) {
			// Copies the path so that appending the target property does not change the cache.
			// Example: path [p1, p2] with target p3 gives [p1, p2, p3].
			final List<String> path = new ArrayList<>(cache.virtualPropsPathCache.get(propertyURI));
			path.add(cache.virtualPropsToPropCache.get(propertyURI));
			return path;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns true if the concept is known (read from database).
	 * @param uri the concept URI
	 * @return true if the concept is known (read from database)
	 */
	public boolean isConcept(String uri) {
	     if (cache.conceptsCache.contains(uri))
	    	return true;
	     else
	    	return false;
	}
	
	/**
	 * Returns true if a property with a value range is of type enum where
	 * only value for the property are shown in a box from which can be selected.
	 * @param propertyURI the property URI
	 * @return true if a property with a value range is of type enum where
	 * only value for the property are shown in a box from which can be selected
	 */
	public boolean isEnumObjectProperty(String propertyURI) {
		if (cache.enumObjectPropsCache.contains(propertyURI)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true if a property with a value range has a reference to another module
	 * of the same database and this range must not be filled manually.
	 * @param propertyURI the property URI
	 * @return true if a property with a value range has a reference to another module
	 * of the same database and this range must not be filled manually
	 */
	public boolean isReferenceObjectProperty(String propertyURI) {
		if (cache.referencePropsCache.containsKey(propertyURI)) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getReferenceObjectPropertyQuery(String propertyURI) {
		if (cache.referencePropsCache.containsKey(propertyURI)) {
			return cache.referencePropsCache.get(propertyURI);
		} else {
			return null;
		}
	}

	/**
	 * Returns true if a property is a multilingual property. That is,
	 * property range values have *two* language identifier.
	 * @param propertyURI the property URI
	 * @return true if a property is a multilingual property. That is,
	 * property range values have *two* language identifier
	 */
	public boolean isMultilingualProperty(String propertyURI) {
		if (cache.multilingualStringPropsCache.contains(propertyURI)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true if a property is a multilingual long string property.
	 * That is, property range values have *two* language identifier.
	 * @param propertyURI the property URI
	 * @return true if a property is a multilingual long string property.
	 * That is, property range values have *two* language identifier
	 */
	public boolean isMultilingualLongStringProperty(String propertyURI) {
		if (cache.multilingualLongStringPropsCache.contains(propertyURI)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true if a property is a datatype property.
	 * @param uri the property URI
	 * @return true if a property is a datatype property
	 */
	public boolean isDatatypeProperty(String uri) {
		 if (cache.datatypePropsCache.contains(uri))
		    	return true;
		 else
		    	return false;
	}
	
	/**
	 * Returns true if a property is an object property.
	 * @param uri the property URI
	 * @return true if a property is an object property
	 */
	public boolean isObjectProperty(String uri) {
		 if (cache.objectPropsCache.contains(uri))
		    	return true;
		 else
		    	return false;
	}
	
	/**
	 * Returns true if a property for a concept is functional, false otherwise.
	 * @param conceptURI the concept URI
	 * @param propertyURI the property URI
	 * @return true if a property for a concept is functional, false otherwise
	 */
	public boolean isFunctionalProperty(String conceptURI, String propertyURI) {
		if (cache.functionalPropsCache.containsKey(conceptURI)) {
			if (cache.functionalPropsCache.get(conceptURI).contains(propertyURI)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}	
	}
	
	/**
	 * Returns true if a property for a concept has a minimum cardinality of 1, false otherwise.
	 * @param propertyURI the property URI
	 * @return true if a property for a concept has a minimum cardinality of 1, false otherwise
	 */
	public boolean isMandatoryProperty(String propertyURI) {
		if (cache.mandatoryPropertiesCache.contains(propertyURI)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true if a property for a concept is read-only in the detail view of a given guiID.
	 * @param conceptURI
	 * @param propertyURI
	 * @param guiID
	 * @return true if a property for a concept is read-only in the detail view of a given guiID
	 */
	public boolean isReadOnlyProperty(String conceptURI, String propertyURI, String guiID) {
		// No entry for the concept or the property means the property is not read-only.
		if (readOnlyPropsCache.containsKey(conceptURI) && readOnlyPropsCache.get(conceptURI).containsKey(propertyURI)) {
			return readOnlyPropsCache.get(conceptURI).get(propertyURI).contains(guiID);
		} else {
			return false;
		}
	}
		
	/**
	 * Returns true if a property is a virtual property.
	 * @param propertyURI the property URI
	 * @return true if a property is a virtual property
	 */
	public boolean isVirtualProperty(String propertyURI) {
		if (cache.virtualPropsToPropCache.containsKey(propertyURI)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true if a property is to be displayed as a text area.
	 * @param propertyURI the property URI
	 * @return true if a property is to be displayed as a text area
	 */
	public boolean isLongTextProperty(String propertyURI) {
		if (cache.longTextStringPropsCache.contains(propertyURI)) {
			return true;
		} else {
			return false;
		}
	}
	 
	/**
	 * Returns the set of URIs of allowed values for a given concept and a given property. 
	 * @param conceptURI the concept URI
	 * @param propertyURI the property URI
	 * @param languageID the language if of the result
	 * @return the set of URIs of allowed values for a given concept and a given property
	 */
	public Set<String> getPropertyRange(String conceptURI, String propertyURI, String languageID) {		 
		// null means the property has no range entry for this concept. An empty set means an entry
		// exists but has nothing under the requested key.
		Map<String, Set<String>> values = null;  		
	    if (cache.propsRangeCache.containsKey(propertyURI) && cache.propsRangeCache.get(propertyURI).containsKey(conceptURI)) {
	    	values = cache.propsRangeCache.get(propertyURI).get(conceptURI);
	    	if (values.isEmpty()) {
	    		return new TreeSet<>();
	    	} else {
	    		// Key lookup order: enum properties use only the language ID, datatype properties
	    		// use the language ID and then "ALL", object properties use only "CLASS". Found
	    		// sets are the cache's own sets, not copies.
	    		if (cache.enumObjectPropsCache.contains(propertyURI)) {
		    		if (values.containsKey(languageID))
		    			return values.get(languageID);
		    		else
		    			return new TreeSet<>();
		    	} else if (cache.datatypePropsCache.contains(propertyURI)){
		    		if (values.containsKey(languageID))
		    			return values.get(languageID);
		    		else {
		    			if (values.containsKey("ALL")) //no specific languageID but language is "not applicable"
		    				return values.get("ALL");
		    			else
		    				return new TreeSet<>();
		    		}		    			
		    	} else if (cache.objectPropsCache.contains(propertyURI)){
		    		if (values.containsKey("CLASS")) { //only possible key in the valueset is CLASS here
		    			return values.get("CLASS");
		    		} else {
		    			return new TreeSet<>();
		    		}
		    	}
		    	else {
		    		return new TreeSet<>();
		    	}
	    	}   			    		 
	    } else {
	    	return null;
	    }
	}
	
	/**
	 * Returns the set of URIs of allowed values for a given concept and a given property 
	 * as a map. 
	 * The map has the following letter codes as keys and a set of strings (names, range values or URIs) for the key as members.
	 * 
	 * CLASS - range class names for a non-enum object property
	 * ALL - range values for a non-enum datatype property, where language is not applicable (e.g. integer, xsd:date ...)
	 * INDIV - individual URIs for an enum object property
	 * language id (2-3 letter: 'de', 'en', 'chi') - range values in this language for an enum object property
	 * 
	 * @param conceptURI the URI of the concept.
	 * @param propertyURI the URI of the property.
	 * @return  the set of URIs of allowed values for a given concept and a given property as a map 
	 */
	public Map<String, Set<String>> getPropertyRange(String conceptURI, String propertyURI) {		 
		// Returns the cache's own map. See the key list above for what it contains.
		if (cache.propsRangeCache.containsKey(propertyURI) && cache.propsRangeCache.get(propertyURI).containsKey(conceptURI)) {
	    	return cache.propsRangeCache.get(propertyURI).get(conceptURI);
	    } else {
	    	return null;
	    }
	}

	
	/**
	 * Returns the set of URIs of allowed values for a given concept and a given property
	 * that actually have been used in the database.
	 * 
	 * @param conceptURI the URI of the concept
	 * @param propertyURI the property URI
	 * @param languageID the language ID
	 * @return The set of URIs of allowed values for a given concept and a given property
	 * that actually have been used in the database.
	 */
	public Set<String> getUsedPropertyRange(String conceptURI, String propertyURI, String languageID) {		 
		Map<String, Set<String>> values = null;  		
	    if (cache.propsUsedRangeCache.containsKey(propertyURI) && cache.propsUsedRangeCache.get(propertyURI).containsKey(conceptURI)) {
	    	values = cache.propsUsedRangeCache.get(propertyURI).get(conceptURI);
	    	// An empty map is not caught here, but it still ends in an empty set because no key
	    	// matches.
	    	if (values == null) {
	    		return new TreeSet<>();
	    	} else {
	    		if (cache.enumObjectPropsCache.contains(propertyURI)) {
		    		if (values.containsKey(languageID))
		    			return values.get(languageID);
		    		else
		    			return new TreeSet<>();
		    	} else if (cache.datatypePropsCache.contains(propertyURI)){
		    		if (values.containsKey(languageID))
		    			return values.get(languageID);
		    		else {
		    			if (values.containsKey("ALL")) //no specific languageID but language is "not applicable"
		    				return values.get("ALL");
		    			else
		    				return new TreeSet<>();
		    		}		    			
		    	} else if (cache.objectPropsCache.contains(propertyURI)){
		    		if (values.containsKey("CLASS")) { //only possible key in the valueset is CLASS here
		    			return values.get("CLASS");
		    		} else {
		    			return new TreeSet<>();
		    		}
		    	}
		    	else {
		    		return new TreeSet<>();
		    	}
	    	}   			    		 
	    } else {
	    	return null;
	    }
	}
	
	
	/**
	 * Returns the set of URIs of allowed values for a given concept and a given property 
	 * that actually have been used in the database.
	 * The map has the following letter codes as keys and a set of strings (names, range values or URIs) for the key as members.
	 * 
	 * CLASS - range class names for a non-enum object property
	 * ALL - range values for a non-enum datatype property, where language is not applicable (e.g. integer, xsd:date ...)
	 * INDIV - individual URIs for an enum object property
	 * language id (2-3 letter: 'de', 'en', 'chi') - range values in this language for an enum object property
	 * 
	 * @param conceptURI the URI of the concept.
	 * @param propertyURI the URI of the property.
	 * @return  the set of URIs of allowed values for a given concept and a given property as a map 
	 */
	public Map<String, Set<String>> getUsedPropertyRange(String conceptURI, String propertyURI) {		 
		if (cache.propsUsedRangeCache.containsKey(propertyURI) && cache.propsUsedRangeCache.get(propertyURI).containsKey(conceptURI)) {
	    	return cache.propsUsedRangeCache.get(propertyURI).get(conceptURI);
	    } else {
	    	return null;
	    }
	}

	
	/**
	 * Returns the set of URIs of concepts which are linked as domains to a given property. 
	 * @param propertyURI the property URI
	 * @return the set of domain concept URIs, or null if the URI is not a known property
	 */
	public Set<String> getPropertyDomain(String propertyURI) {
		// Returns null for an unknown property and an empty set for a known property without a
		// domain.
		if (cache.datatypePropsCache.contains(propertyURI) ||
			cache.objectPropsCache.contains(propertyURI) ||
			cache.virtualPropsToPropCache.containsKey(propertyURI)) {
			if (cache.propsDomainCache.containsKey(propertyURI)) {
				return cache.propsDomainCache.get(propertyURI);
			} else {				
				return new HashSet<>();
			}
	    } else {
	    	return null;
	    }
	}
	
	/**
	 * Returns the display name of an URI (property or class) as a string.
	 * @param uri the URI of the class or a property
	 * @param languageID 
	 * @return the display name of a URI (property or class) as a string
	 */
	public String getDisplayName(String uri, String languageID) {
		if (cache.displayNamesCache.containsKey(uri)) 
			if (cache.displayNamesCache.get(uri).containsKey(languageID))
				return cache.displayNamesCache.get(uri).get(languageID);
		if (uri!=null)
			return uri.substring(uri.lastIndexOf("#")+1); //last fragment is the name (defaul)
		else
			return null;
	}
	
	/**
	 * Returns the description (rdfs:comment) of a class or property in plain text.
	 * @param uri the URI of the class or a property
	 * @param languageID the language id
	 * @return the description (rdfs:comment) of a class or property in plain text
	 */
	public String getDescription(String uri, String languageID) {
		if (cache.commentsCache.containsKey(uri)) 
			if (cache.commentsCache.get(uri).containsKey(languageID))
				return cache.commentsCache.get(uri).get(languageID);
		// There is no fallback text; a missing comment for the language gives null.
		return null;
	}
	
	/**
	 * Returns the set of URIs of superclasses for a concept.
	 * @param conceptURI the URI of the concept that is asked for
	 * @return the set of URIs of superclasses for a concept
	 */
	public Set<String> getSuperclasses(String conceptURI) {
		if (conceptURI!=null)
			return cache.conceptSuperConcepts.get(conceptURI);
		else
			return null;
	}
	
	/**
	 * Returns the set of URIs of subclasses for a concept.
	 * @param conceptURI the URI of the concept that is asked for
	 * @return the set of URIs of subclasses for a concept
	 */
	public Set<String> getSubclasses(String conceptURI) {
		if (conceptURI!=null)
			return cache.conceptSubConcepts.get(conceptURI);
		else
			return null;
	}
	
	/**
	 * Returns a group URI for a value URIs of a property in a given class. The grouping must be defined
	 * in OWL Lite and thus the value URI is only the LAST property of a property path.
	 * @param conceptUri the concept URI
	 * @param propertyUri the property URI
	 * @param valueUri the value URI
	 * @return a group URI for a value URIs of a property in a given class
	 */
	public String getGroupURI(String conceptUri, String propertyUri, String valueUri) {
		if (!cache.rangeGroupingCache.containsKey(propertyUri))
			return null; //no grouping of value was configured for the property
		if (!cache.rangeGroupingCache.get(propertyUri).containsKey(conceptUri))
			return null; //no grouping of value was configured for the property --- > concept property mapping
		// A value with no group in the configured mapping also gives null.
		return cache.rangeGroupingCache.get(propertyUri).get(conceptUri).get(valueUri);						
	}
	
	/**
	 * Creates a unique ID for a combination of concept URI and property URI
	 * @param conceptUri the concept URI
	 * @param propUri the property URI
	 * @return a unique ID for a combination of concept URI and property URI
	 */
	public static String createId(String conceptUri, String propUri) {
		// Example: ("c", "p") gives "c||p". A null property gives the concept URI alone, so
		// concept-level and property-level entries share one key space.
		if (propUri == null)
			return conceptUri;
		return conceptUri + "||" + propUri;
	}
	
	/**
	 * Returns the icon path of a concept 
	 * @param id the ID of the concept or individual concept|propertyURI ||
	 * @return the icon path of a concept or null if there is none yet
	 */
	public String getIconPath(String id) {
		return iconPaths.get(id);
	}
	
	/**
	 * Returns the sort key for a combination of concept and property. If no key
	 * is found, 0 is returned.
	 * @param id the ID of the concept or individual concept|propertyURI ||
	 * @return the sort key for a combination of concept and property. If no key is found, 0 is returned
	 */
	public int getSortKey(String id) {
		// 0 is returned for unknown ids, while defaults from the view files start at MAX_SORT_KEY
		// + 1.
		if (sortKeys.containsKey(id))
			return sortKeys.get(id);
		return 0;		
	}
	
	public String getSortingAttributeName(String id) {		
		return sortingAttributeNames.get(id);
	}
	
	public boolean isResourceProperty(String propertyURI) {
		return cache.resourcePropertiesCache.contains(propertyURI);		
	}
	
	public boolean isImageProperty(String propertyURI) {
		return cache.imagePropertiesCache.contains(propertyURI);
	}

}
