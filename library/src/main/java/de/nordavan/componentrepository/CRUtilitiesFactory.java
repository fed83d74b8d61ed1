package de.nordavan.componentrepository;

import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.componentrepository.BooleanProperty;
import de.nordavan.model.componentrepository.CRBrowse;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.CRSearchProperty;
import de.nordavan.model.componentrepository.FloatProperty;
import de.nordavan.model.componentrepository.IndividualCounter;
import de.nordavan.model.componentrepository.IntProperty;
import de.nordavan.model.componentrepository.MultilingualSingleStringProperty;
import de.nordavan.model.componentrepository.MultipleCRSearchProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringReferenceProperty;
import de.nordavan.model.componentrepository.MultipleStringProperty;
import de.nordavan.model.componentrepository.PropertyMask;
import de.nordavan.model.componentrepository.SingleCRSearchProperty;
import de.nordavan.model.componentrepository.SingleEnumStringProperty;
import de.nordavan.model.componentrepository.SingleEnumStringReferenceProperty;
import de.nordavan.model.componentrepository.SingleStringProperty;
import de.nordavan.model.detaileddesign.FBCombination;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Project;
import de.nordavan.platforms.PlatformEnum;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.pmw.tinylog.Logger;

/**
 * This class encapsulates the creation of various ComponentRepository utilities (CRSearch, CRBrowse, CRSearchProperty, etc.)
 * and provides operations that affect multiple CR-Utilities.
 */
public class CRUtilitiesFactory {

	/**
	 * The ComponentRepositories TBox.
	 */
	private static CRTBox tboxCR = CRTBoxFactory.getDefaultCRTBox();
	/**
	 * Creates a CRSearch for the given conceptURI, guiID and languageID.
	 * 
	 * @param conceptURI - The concept URI the CRSearch should represent.
	 * @param guiID - The GUI-ID of the OntGui the CRSearch should be displayed in.
	 * @param languageID - The language ID indicating the language displayed for the displayLabels.
	 * @return CRSearch - The created CRSearch.
	 */
	public static CRSearch createCRSearch(String conceptURI, String guiID, String languageID){
		CRSearch crSearch = new CRSearch(conceptURI, guiID, languageID);
		// A null concept yields a search with no display name and no properties.
		if(conceptURI!=null){
			crSearch.setDisplayName(tboxCR.getDisplayName(conceptURI, languageID));
			if(tboxCR.getDatatypePropertyNamesBrowse(conceptURI, guiID)!=null){
				for(String propURI : tboxCR.getDatatypePropertyNamesBrowse(conceptURI, guiID)){
					// The final true builds the mask in search mode; the browse builders pass
					// false.
					crSearch.addProperty(propURI, tboxCR.createPropertyMask(conceptURI, propURI, languageID, true));
				}				
			}
			if(tboxCR.getObjectPropertyNamesBrowse(conceptURI, guiID)!=null){
				for(String propURI : tboxCR.getObjectPropertyNamesBrowse(conceptURI, guiID)){
					IndividualCounter counter = IndividualCounter.getInstance();
					// Reference object properties are left out of a search entirely. Only browses
					// turn them into reference properties.
					if (!(tboxCR.isReferenceObjectProperty(propURI))){
						String propDisplayName = tboxCR.getDisplayName(propURI, languageID);
						// Searches use getUsedPropertyRange, while the browse builders use
						// getPropertyRange.
						Set<String> range = tboxCR.getUsedPropertyRange(conceptURI, propURI, languageID);
						if(tboxCR.isFunctionalProperty(conceptURI, propURI)){
							SingleCRSearchProperty crSearchProp = createSingleCRSearchProperty(propURI, propDisplayName, range, guiID, languageID, true, counter);
							crSearch.addCRSearchProperty(propURI, crSearchProp);
						}else{
							MultipleCRSearchProperty crSearchProp = new MultipleCRSearchProperty(propURI, propDisplayName, range, guiID, languageID, true, counter);
							crSearch.addCRSearchProperty(propURI, crSearchProp);
						}
					}
				}
			}
		}
		return crSearch;
	}

	/**
	 * Resets the contents of the given CRSearch.
	 * 
	 * @param crSearch - The CRSearch to reset.
	 */
	public static void resetCRSearch(CRSearch crSearch){
		// A read-only search is left entirely untouched, including all of its properties.
		if(crSearch.isReadOnly()){
			return;
		}
		for(String key : crSearch.getPropertyNames()){
			crSearch.getProperty(key).reset();
		}
		for(String key : crSearch.getCRSearchPropertyNames()){
			CRSearchProperty prop = crSearch.getCRSearchProperty(key);
			// Single properties go through resetSingleCRSearchProperty, which itself skips
			// read-only properties. Multiple properties are reset directly.
			if(prop instanceof SingleCRSearchProperty){
				resetSingleCRSearchProperty((SingleCRSearchProperty) prop);
			}else if(prop instanceof MultipleCRSearchProperty){
				((MultipleCRSearchProperty) prop).reset();
			}
		}
	}	
	
	/**
	 * Transforms the given CRSearch to a CRSearch of the same content but with the given platform preset. Returns An CRSearch
	 * of the given platform if successful. Returns <code>crSearch</code> if the given platform coincides with the crSearch's
	 * platform and returns <code>null</code> if the CRSearch cannot be transformed to the given platform (e.g. if the device
	 * search is not device specific and has therefore no platform).<p>
	 * More generally: this method returns a CRSearch of the given platform if possible and <code>null</code> if the transformation
	 * was not possible.
	 * 
	 * @param crSearch - The cr search to transform to the given platform.
	 * @param platform - The platform for the transformation of the given CRSearch.
	 * @return CRSearch - The transformed CRSearch.
	 */
	public static CRSearch transformCRSearchToPlatform(CRSearch crSearch, String platform){
		Set<PlatformEnum> availablePlatforms = tboxCR.getAvailablePlatforms();
		PlatformEnum platformObj = PlatformEnum.fromString(platform);
		// A platform string that maps to no PlatformEnum skips the availability check. It then
		// falls through to the device type check and the generic AutomationDevice target.
		if(platformObj!=null && !availablePlatforms.contains(platformObj)){
			System.out.println("ERROR: A transformation of the CRSearch-Object to the platform " +
					platformObj + " is not supported by the ComponentRepository " + tboxCR.getAvailablePlatforms() + ", because it supports " +
					"only the following platforms: " + availablePlatforms);
			return null;
		}
		// This test is on the requested platform string, not on the URI of crSearch.
		if(!PlatformEnum.isDeviceOntologyType(platform)){
			System.out.println("ERROR: A transformation of the CRSearch-Object with URI " + crSearch.getURI() +
					" to the platform " + platformObj + " is not supported because the CRSearch-Object is not device specific.");
			return null;
		}
		// Both platforms null, or both set and equal, returns the same instance rather than a
		// copy. So callers such as setRequestedPlatformOfFunctionBlockInstance may store the very
		// object they passed in.
		PlatformEnum crSearchPlatform = PlatformEnum.fromDeviceObjectURI(crSearch.getURI());
		if(platformObj==null && crSearchPlatform==null ||
				(platformObj!=null && crSearchPlatform!=null && platformObj.equals(crSearchPlatform))){
			return crSearch;
		}
		String conceptURI = null;
		if(platformObj == null){
			// With no platform, the target is the generic automation device concept.
			conceptURI = "http://www.ga-entwurf.de/repository/baDevices#AutomationDevice";
		}else{
			conceptURI = platformObj.getDeviceObjectURI();
		}		
		// The result starts from a fresh search for the target concept and takes over only what
		// copyCRSearchContents transfers.
		CRSearch result = CRUtilitiesFactory.createCRSearch(conceptURI, crSearch.getGuiID(), crSearch.getLanguageID());
		copyCRSearchContents(crSearch, result);
		return result;
	}
	@SuppressWarnings("boxing")
	private static void copyCRSearchContents(CRSearch original, CRSearch copy){
		//copy the PropertyMasks:
		for(PropertyMask property : original.getProperties()){
			// Masks without an initialized value are not copied, so the copy keeps its freshly
			// created state for them.
			if(property.hasInitializedValue()){
				// The copy was built from the target concept's schema, so a property the target
				// does not define yields null here and its value is dropped.
				PropertyMask propertyCopy = copy.getProperty(property.getURI());
				if(propertyCopy!=null){
					if(property instanceof BooleanProperty){
						((BooleanProperty)propertyCopy).setValue(((BooleanProperty) property).getValue());
					}else if(property instanceof IntProperty){
						((IntProperty)propertyCopy).setValue(((IntProperty) property).getValue());
						// The comparison mode is one of three. Neither equal nor greater-or-equal
						// means less-or-equal.
						if(((IntProperty)property).isEqualProperty()){
							((IntProperty)propertyCopy).setEqualProperty();
						}else if(((IntProperty)property).isGreaterOrEqualProperty()){
							((IntProperty)propertyCopy).setGreaterOrEqualProperty();
						}else{
							((IntProperty)propertyCopy).setLessOrEqualProperty();
						}
					}else if(property instanceof FloatProperty){
						((FloatProperty)propertyCopy).setValue(((FloatProperty) property).getValue());
						if(((FloatProperty)property).isEqualProperty()){
							((FloatProperty)propertyCopy).setEqualProperty();
						}else if(((FloatProperty)property).isGreaterOrEqualProperty()){
							((FloatProperty)propertyCopy).setGreaterOrEqualProperty();
						}else{
							((FloatProperty)propertyCopy).setLessOrEqualProperty();
						}
					}else if(property instanceof SingleStringProperty){
						((SingleStringProperty)propertyCopy).setValue(((SingleStringProperty) property).getValue());
						// Substring sensitivity is only switched on in the copy, never off.
						if(((SingleStringProperty)property).isSubstringSensitive()){
							((SingleStringProperty)propertyCopy).setSubstringSensitive(true);
						}
					}else if(property instanceof SingleEnumStringProperty){
						((SingleEnumStringProperty)propertyCopy).setValue(((SingleEnumStringProperty) property).getValue());
					}else if(property instanceof MultipleEnumStringProperty){
						for (String value : ((MultipleEnumStringProperty) property).getValues()) {
							((MultipleEnumStringProperty) propertyCopy).addValue(value);
						}
						((MultipleEnumStringProperty) propertyCopy).setLogicalOperator(
								((MultipleEnumStringProperty) property).getLogicalOperator());
					}else if(property instanceof MultilingualSingleStringProperty){
						// Each allowed language is copied separately; a null value in one language
						// leaves the copy's value for it as it is.
						for(String languageID : ((MultilingualSingleStringProperty) property).getAllowedLanguageIDs()){
							String value = ((MultilingualSingleStringProperty) property).getValue(languageID);
							if(value!=null){
								((MultilingualSingleStringProperty) propertyCopy).setValue(value, languageID);
							}
						}
					}
					// The copy's read-only flag is set only after its values have been written.
					if(property.isReadOnly()){
						propertyCopy.setReadOnly();
					}
				}
			}
		}
		//copy the CRSearchProperties:
		for(CRSearchProperty crsproperty : original.getCRSearchProperties()){
			if(crsproperty.isInitialized()){
				CRSearchProperty crspropertyCopy = copy.getCRSearchProperty(crsproperty.getURI());
				if(crspropertyCopy!=null){
					if(crsproperty instanceof SingleCRSearchProperty){
						CRSearch value = ((SingleCRSearchProperty) crsproperty).getCRSearch();
						CRSearch valueCopy;
						// For a single-ranged property, the nested copy is rebuilt on the copy
						// property's only range concept instead of the original nested concept.
						// This lets nested searches follow the outer search onto the target
						// platform's concepts. Otherwise the original nested concept URI is kept.
						if(crsproperty.isSingleRanged()){
							String rangeURI = crspropertyCopy.getRange().iterator().next();
							valueCopy = createCRSearch(rangeURI, original.getGuiID(), original.getLanguageID());
						}else{
							valueCopy = createCRSearch(value.getURI(), original.getGuiID(), original.getLanguageID());
						}
						copyCRSearchContents(value, valueCopy);
						((SingleCRSearchProperty)crspropertyCopy).setCRSearch(valueCopy);
					}else{
						// Each nested search is copied recursively with the same concept rule as
						// the single case and appended to the copy property.
						for(String crSearchName : ((MultipleCRSearchProperty) crsproperty).getCRSearchNames()){
							CRSearch value = ((MultipleCRSearchProperty) crsproperty).getCRSearch(crSearchName);
							CRSearch valueCopy;
							if(crsproperty.isSingleRanged()){
								String rangeURI = crspropertyCopy.getRange().iterator().next();
								valueCopy = createCRSearch(rangeURI, original.getGuiID(), original.getLanguageID());
							}else{
								valueCopy = createCRSearch(value.getURI(), original.getGuiID(), original.getLanguageID());
							}
							copyCRSearchContents(value, valueCopy);
							((MultipleCRSearchProperty)crspropertyCopy).addCRSearch(valueCopy);
						}
					}
				}
				// Read-only is carried over only when the target concept has the property.
				if(crsproperty.isReadOnly() && crspropertyCopy!=null){
					crspropertyCopy.setReadOnly();
				}
			}
		}
		// The top-level read-only flag is copied last, after all nested contents.
		if(original.isReadOnly()){
			copy.setReadOnly();
		}
	}
	/**
	 * Returns a deep clone of the given crSearch that inherits the initialized properties of superiorCRSearch (i.e. superiorCRSearch becomes its superior CRSearch).
	 * Returns <code>null</code> if superiorCRSearch is <code>null</code> or its concept is neither the concept of the given CRSearch nor a superclass of it.
	 * 
	 * @param crSearch - The CRSearch that should inherit from the superior CRSearch.
	 * @param superiorCRSearch - The superior CRSearch the given CRSearch should inherit from.
	 * @return CRSearch - The Conjunctive combination of the two CRSearches.
	 */
	public static CRSearch inheritCRSearchFromSuperiorCRSearch(CRSearch crSearch, CRSearch superiorCRSearch){
		// Inheritance applies only when both searches share a concept, or when crSearch's concept
		// is among the subclasses of the superior's concept. In every other case, including a null
		// superior, the result is null.
		if(superiorCRSearch != null && (Objects.equals(crSearch.getURI(), superiorCRSearch.getURI())
				|| tboxCR.getSubclasses(superiorCRSearch.getURI()).contains(crSearch.getURI()))){
			// The given crSearch is left unchanged; all inheritance edits go to the deep clone.
			CRSearch inheritedCRSearch = crSearch.deepClone();
			//Remove irrelevant superior properties of the crSearch:
			for(PropertyMask property : crSearch.getSuperiorProperties()){
				// Removes only the clone's inherited properties whose source is no longer
				// initialized in the superior search. Superior properties not marked inherited
				// stay. This runs before the superior's current values are re-added below, so
				// stale inherited values do not survive.
				if(property.isInherited() && !superiorCRSearch.getProperty(property.getURI()).hasInitializedValue()){
					inheritedCRSearch.removeSuperiorProperty(property.getURI());
				}
			}
			//Add all properties of the superiorCRSearch:
			for(String propertyName : superiorCRSearch.getPropertyNames()){
				if(superiorCRSearch.getProperty(propertyName).hasInitializedValue()){
					// A flat clone is stored, so the inherited mask is not the superior's own
					// object. Marking it inherited is what lets the removal step above recognise
					// it on the next inheritance pass.
					PropertyMask property = superiorCRSearch.getProperty(propertyName).flatClone();
					property.setInherited();
					inheritedCRSearch.addSuperiorProperty(propertyName, property);
				}
			}
			inheritedCRSearch.setInherited(true);
			return inheritedCRSearch;
		}
		return null;
	}
	
	
	
	/**
	 * Returns the inherited device search for the given function block.<p>
	 * If the CRSearch of the superior Abstract Design Template is <code>null</code> then the function block's base device search is returned.
	 * 
	 * @param functionBlock - The function block from which the inherited device search is requested.
	 * @return CRSearch - The inherited device search for the given function block or the function blocks search if there is no superior Design Template with a device search.
	 */
	public static CRSearch getInheritedDeviceSearchForFunctionBlock(FunctionBlock functionBlock){
		// A block with no base search yields null without looking at its template or project.
		if(functionBlock.getBaseDeviceSearch()==null){
			return null;
		}
		// Only FunctionBlockInstance and FunctionBlockReference are handled. A reference is
		// resolved to its referent, whose base search and template are then used instead of the
		// reference's own. fbi must be set by one of these branches, since it is dereferenced
		// next.
		FunctionBlock fbi = null;
		if(functionBlock instanceof FunctionBlockInstance){
			fbi = functionBlock;
		}else if(functionBlock instanceof FunctionBlockReference){
			fbi = ((FunctionBlockReference)functionBlock).getReferent();
		}
		CRSearch superiorDevSearch = getInheritedDeviceSearchForAbstractDesignTemplate(fbi.getAbstractDesignTemplate());
		if(superiorDevSearch!=null){
			return inheritCRSearchFromSuperiorCRSearch(fbi.getBaseDeviceSearch(), superiorDevSearch);
		}
		return fbi.getBaseDeviceSearch();
	}
	/**
	 * Returns the inherited device search for the given connection.<p>
	 * If the CRSearch of the superior Abstract Design Template is <code>null</code> then the connection's base device search is returned.
	 * 
	 * @param connection - The connection from which the inherited device search is requested.
	 * @return CRSearch - The inherited device search for the given connection or the connection's search if there is no superior Design Template with a device search.
	 */
	public static CRSearch getInheritedDeviceSearchForAbstractConnection(AbstractConnection connection){
		if(connection.getBaseDeviceSearch()==null){
			return null;
		}
		CRSearch superiorDevSearch = getInheritedDeviceSearchForAbstractDesignTemplate(connection.getAbstractDesignTemplate());
		if(superiorDevSearch!=null){
			return inheritCRSearchFromSuperiorCRSearch(connection.getBaseDeviceSearch(), superiorDevSearch);
		}
		return connection.getBaseDeviceSearch();
	}
	/**
	 * Returns the device search of the given adt if the adt is not used as a template.<p>
	 * Otherwise a default DeviceSearch is created for the adt if no search was defined.
	 * If the Project of the Location that uses the adt holds a DeviceSearch, then the adt's device search inherits from the DeviceSearch of the Project.
	 * 
	 * @param adt - The Abstract Design Template of the FBR for which the inherited device search should be returned.
	 * @return CRSearch - The merged device Search of the FBR, its ADT and the Project.
	 */
	public static CRSearch getInheritedDeviceSearchForAbstractDesignTemplate(AbstractDesignTemplateBase adt){
		// Only the first template instance is used to find the location and its project. For a
		// template that is not used, the template's own search is returned as is, possibly null.
		if(adt.isTemplateUsed()){
			AbstractDesignTemplateInstance adti = adt.getTemplateInstances().iterator().next();
			Location location = adti.getLocation();
			Project project = location.getProject();
			CRSearch projectDevSearch = null;
			if(project != null){
				projectDevSearch = project.getDeviceSearch();
			}
			CRSearch adtDevSearch = adt.getDeviceSearch();
			// This getter has a side effect: a missing template search is created on the
			// CommunicationDevice concept and stored on the template. Later calls therefore return
			// that same object. Its language is the JVM default locale's, not a caller-supplied
			// one.
			if(adtDevSearch==null){
				adtDevSearch = CRUtilitiesFactory.createCRSearch("http://www.ga-entwurf.de/repository/baDevices#CommunicationDevice",
						"DefaultRQSearch", Locale.getDefault().getLanguage());
				adt.setDeviceSearch(adtDevSearch);
			}
			// Without a project search, the template's own search is returned without inheritance.
			if(projectDevSearch!=null){
				return inheritCRSearchFromSuperiorCRSearch(adt.getDeviceSearch(), projectDevSearch);
			}
			return adt.getDeviceSearch();
		}
		return adt.getDeviceSearch();
	}
	/**
	 * Creates a FBCombination regarding its group, combination type and a set of function blocks.<p>
	 * If the function blocks do not belong to a gateway group, a merged CRSearch is created for this combination
	 * 
	 * @param grp - group of the combination.
	 * @param type - type of the combination.
	 * @param fBs - function blocks of the combination.
	 * @return FBCombination - The FB combination.
	 */
	public static FBCombination createFBCombination(FBCombination.CombinationGroupType grp, FBCombination.CombinationType type, Set<FunctionBlock> fBs) {
		FBCombination fbc = new FBCombination(grp, type, fBs, null);
		// check if cr merge has to be skipped
		if(grp != null && !grp.equals(FBCombination.CombinationGroupType.GATEWAY)){
			mergeCRSearches(fbc);
		}
		return fbc;
	}
	/**
	 * Merges multiple CRSearches to one.
	 * 
	 * @param fbc - combination of function blocks to merge the CRSearches of these.
	 */
	private static void mergeCRSearches(FBCombination fbc) {
		boolean firstrun = true;
		List<FunctionBlock> fbl = fbc.getFunctionBlocks();
		if (fbl!=null) {
			for (FunctionBlock fb : fbl) {
				if (firstrun) {
					// initialize mergedCRSearch with first baseDevSearch
					fbc.setMergedCRSearch(getInheritedDeviceSearchForFunctionBlock(fb));
					firstrun=false;
				} else {
					CRSearch inheritedDevSearch = getInheritedDeviceSearchForFunctionBlock(fb);
					// A function block without the operation mode property, on either side, is
					// skipped and contributes nothing to the merge. The merge then continues with
					// the next block.
					if(inheritedDevSearch == null || inheritedDevSearch.findCRSearchProperty("http://www.ga-entwurf.de/repository/baDevices#operationModeFunction") == null){
						continue;
					}
					Set<CRSearch> funcs1Set = ((MultipleCRSearchProperty)inheritedDevSearch.findCRSearchProperty("http://www.ga-entwurf.de/repository/baDevices#operationModeFunction")).getCRSearches();
					// A null function set on either side clears the merged search for the whole
					// combination and ends the merge early.
					if(funcs1Set == null) { //CRSearch is empty
						fbc.setMergedCRSearch(null);
						return;
					}
					// Only the first function the current block's set yields is compared; any
					// further functions of that block are not checked.
					CRSearch func1 = funcs1Set.iterator().next();
					if(fbc.getMergedCRSearch().findCRSearchProperty("http://www.ga-entwurf.de/repository/baDevices#operationModeFunction") == null){
						continue;
					}
					Set<CRSearch> funcs2 = ((MultipleCRSearchProperty)fbc.getMergedCRSearch().findCRSearchProperty("http://www.ga-entwurf.de/repository/baDevices#operationModeFunction")).getCRSearches();
					if(funcs2 == null) { //CRSearch is empty
						fbc.setMergedCRSearch(null);
						return;
					}
					Set<String> func2URIs = new HashSet<String>();
					for (CRSearch function : funcs2){
						func2URIs.add(function.getURI());
					}
					
					// A conflict exists when the current block's first operation mode function
					// already appears in the merged search. For example, merged functions {A, B}
					// and a current first function B clear the merged search. A current first
					// function C lets the merge proceed.
					if(func2URIs.contains(func1.getURI()))
					{
						fbc.setMergedCRSearch(null);
						return;
					}
					// The current block's search is the receiver and the accumulated merged search
					// the argument, so each step folds the next block into the running result.
					fbc.setMergedCRSearch(inheritedDevSearch.merge(fbc.getMergedCRSearch()));
				}
			}
		}
	}

	/**
	 * Creates a CRBrowse for the given individualURI, guiID and languageID. Obtains the ICRABoxEclipseGUI service from the
	 * bundle context to read the individual's values.<p>
	 * Returns null, if the retrieval of the individual's concept leads to a exception.
	 * 
	 * @param individualURI - The URI of the individual the CRBrowse should represent.
	 * @param guiID - The GUI-ID of the OntGui the CRSearch should be displayed in.
	 * @param languageID - The language ID indicating the language displayed for the displayLables.
	 * @return CRBrowse - The created CRBrowse.
	 */
	public static CRBrowse createCRBrowse(String individualURI, String guiID, String languageID, IndividualCounter counter){
		// The bundle context and ABox service are looked up on every call, including each
		// recursive call for nested individuals below.
		final BundleContext context = FrameworkUtil.getBundle(CRUtilitiesFactory.class).getBundleContext();
		final ServiceReference<ICRABoxEclipseGUI> serviceRef = context.getServiceReference(ICRABoxEclipseGUI.class);
		final ICRABoxEclipseGUI aboxCR = context.getService(serviceRef);
		CRBrowse crBrowse = null;
		try {
			String conceptURI = aboxCR.getIndividualConcept(individualURI);
			String englishConceptDisplayName = tboxCR.getDisplayName(conceptURI, "en");
			crBrowse = new CRBrowse(individualURI, conceptURI, guiID, languageID, counter, englishConceptDisplayName);
			crBrowse.setDisplayName(tboxCR.getDisplayName(conceptURI, languageID));
			if(tboxCR.getDatatypePropertyNamesBrowse(conceptURI, guiID)!=null){
				for(String propURI : tboxCR.getDatatypePropertyNamesBrowse(conceptURI, guiID)){
					PropertyMask property = tboxCR.createPropertyMask(conceptURI, propURI, languageID, false);
					Set<String> propValues = aboxCR.getDatatypePropertyValues(individualURI, propURI, languageID);
					if (property instanceof BooleanProperty){
						if(propValues!=null){
							// Single-valued masks take only the first value the iterator yields;
							// any further values are ignored.
							String value = propValues.iterator().next();
							// Strings other than exactly "true" or "false" leave the boolean mask
							// unset.
							if(value.equals("true")){
								((BooleanProperty)property).setValue(true);
							}else if(value.equals("false")){
								((BooleanProperty)property).setValue(false);
							}
						}
					}else if(property instanceof IntProperty){
						if(propValues!=null){
							// A value that is not an integer literal raises NumberFormatException.
							// That exception is not a ComponentRepositoryException and propagates
							// to the caller.
							String value = propValues.iterator().next();
							((IntProperty)property).setValue(new Integer(value));
						}
					}else if(property instanceof FloatProperty){
						if(propValues!=null){
							String value = propValues.iterator().next();
							((FloatProperty)property).setValue(new Float(value));
						}
					}else if(property instanceof SingleStringProperty){
						if(propValues!=null){
							String value = propValues.iterator().next();
							((SingleStringProperty)property).setValue(value);
						}
					}else if(property instanceof MultipleStringProperty){
						if(propValues!=null){
							for (String value : propValues) {
								((MultipleStringProperty)property).addValue(value);
							}
						}
					}else if(property instanceof SingleEnumStringProperty){
						if(propValues!=null){
							String value = propValues.iterator().next();
							((SingleEnumStringProperty)property).setValue(value);
						}
					}else if(property instanceof MultipleEnumStringProperty){
						if(propValues!=null){
							((MultipleEnumStringProperty)property).addValues(propValues);
						}
					}else if(property instanceof MultilingualSingleStringProperty){
						if(propValues!=null){
							// For "de" or "en", the requested language takes the first value and
							// the other language is fetched separately. Any other language ID
							// leaves the multilingual mask empty.
							if(languageID.equals("de")){
								((MultilingualSingleStringProperty)property).setValue(propValues.iterator().next(), "de");
								String propValEN = aboxCR.getDatatypePropertyValue(individualURI, propURI, "en");
								((MultilingualSingleStringProperty)property).setValue(propValEN, "en");
							}else if(languageID.equals("en")){
								((MultilingualSingleStringProperty)property).setValue(propValues.iterator().next(), "en");
								String propValEN = aboxCR.getDatatypePropertyValue(individualURI, propURI, "de");
								((MultilingualSingleStringProperty)property).setValue(propValEN, "de");
							}
						}
					}
					// Read-only is applied after the mask's values are written and the mask is
					// added.
					crBrowse.addProperty(propURI, property);
					if(tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)){
						property.setReadOnly();
					}
				}				
			}
			if(tboxCR.getObjectPropertyNamesBrowse(conceptURI, guiID)!=null){
				for(String propURI : tboxCR.getObjectPropertyNamesBrowse(conceptURI, guiID)){
					String propDisplayName = tboxCR.getDisplayName(propURI, languageID);
					Set<String> indivURIs = aboxCR.getObjectPropertyValues(individualURI, propURI);
					Set<String> range = tboxCR.getPropertyRange(conceptURI, propURI, languageID);
					if (tboxCR.isReferenceObjectProperty(propURI)){
						if (tboxCR.isFunctionalProperty(conceptURI, propURI)) {
							SingleEnumStringReferenceProperty property = new SingleEnumStringReferenceProperty(propURI, propDisplayName, crBrowse);
							if(indivURIs != null && !indivURIs.isEmpty()){
								String refIndURI = indivURIs.iterator().next();
								// Only the fragment after '#' is kept, for example "ns#Dev1"
								// becomes "Dev1". A URI without '#' gives indexOf -1, so
								// substring(0) keeps the whole string.
								refIndURI = refIndURI.substring(refIndURI.indexOf("#") + 1);
								property.setReferencedIndividualURI(refIndURI);
							}
							crBrowse.addProperty(propURI, property);
							if(tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)){
								property.setReadOnly();
							}
						} else {
							MultipleEnumStringReferenceProperty property = new MultipleEnumStringReferenceProperty(propURI, propDisplayName, crBrowse);
							if(indivURIs != null && !indivURIs.isEmpty()){
								// Collecting trimmed fragments in a TreeSet sorts them and merges
								// URIs that share a fragment into one entry.
								Set<String> trimedIndURIs = new TreeSet<String>();
								for(String refIndURI : indivURIs){
									trimedIndURIs.add(refIndURI.substring(refIndURI.indexOf("#") + 1));
								}
								property.setReferencedIndividualURIs(trimedIndURIs);
							}
							crBrowse.addProperty(propURI, property);
							if(tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)){
								property.setReadOnly();
							}
						}
					}else{
						if(tboxCR.isFunctionalProperty(conceptURI, propURI)){
							SingleCRSearchProperty crSearchProp = createSingleCRSearchProperty(propURI, propDisplayName, range, guiID, languageID, false, counter);
							crBrowse.addCRSearchProperty(propURI, crSearchProp);
							if(indivURIs != null){
								// For a functional property, each value overwrites the previous
								// one, so the last URI iterated wins.
								for(String indivURI : indivURIs){
									CRBrowse crBrowseNew = createCRBrowse(indivURI, guiID, languageID, counter);
									crSearchProp.setCRSearch(crBrowseNew);
								}
							}
							if(tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)){
								crSearchProp.setReadOnly();
							}
						}else{
							MultipleCRSearchProperty crSearchProp = new MultipleCRSearchProperty(propURI, propDisplayName, range, guiID, languageID, false, counter);
							crBrowse.addCRSearchProperty(propURI, crSearchProp);
							if(indivURIs != null){
								// Nested browses are added in sorted URI order rather than the
								// ABox set's iteration order. This keeps the order of added
								// entries the same from run to run.
								TreeSet<String> orderedURIs = new TreeSet<String>(indivURIs);
								for(String indivURI : orderedURIs){
									CRBrowse crBrowseNew = createCRBrowse(indivURI, guiID, languageID, counter);
									crSearchProp.addCRSearch(crBrowseNew);
								}
							}
							if(tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)){
								crSearchProp.setReadOnly();
							}
						}
					}
				}				
			}
		} catch (ComponentRepositoryException e) {
			// Any repository failure, at any point, discards the partly built browse and returns
			// null. A nested individual that fails in the same way comes back as null and is set
			// or added as it is.
			Logger.error(e);
			crBrowse = null;
		} finally {
			context.ungetService(serviceRef);
		}
		return crBrowse;
	}
	/**
	 * Overloaded version of the previous method that uses the given ABox interface instead of the OSGi service.
	 * 
	 * @param individualURI - The URI of the individual the CRBrowse should represent.
	 * @param guiID - The GUI-ID of the OntGui the CRSearch should be displayed in.
	 * @param languageID - The language ID indicating the language displayed for the displayLabels.
	 * @param aboxCR - ABox interface of the OntologyCR.
	 * @return CRBrowse - The created CRBrowse.
	 */
	public static CRBrowse createCRBrowse(String individualURI, String guiID, String languageID, IndividualCounter counter, ICRABoxEclipseGUI aboxCR){
		// This overload passes the given ABox down to every nested call, so no OSGi lookup happens
		// anywhere in the tree.
		CRBrowse crBrowse = null;
		try {
			String conceptURI = aboxCR.getIndividualConcept(individualURI);
			String englishConceptDisplayName = tboxCR.getDisplayName(conceptURI, "en");
			crBrowse = new CRBrowse(individualURI, conceptURI, guiID, languageID, counter, englishConceptDisplayName);
			crBrowse.setDisplayName(tboxCR.getDisplayName(conceptURI, languageID));
			if(tboxCR.getDatatypePropertyNamesBrowse(conceptURI, guiID)!=null){
				for(String propURI : tboxCR.getDatatypePropertyNamesBrowse(conceptURI, guiID)){
					PropertyMask property = tboxCR.createPropertyMask(conceptURI, propURI, languageID, false);
					Set<String> propValues = aboxCR.getDatatypePropertyValues(individualURI, propURI, languageID);
					if (property instanceof BooleanProperty){
						if(propValues!=null){
							String value = propValues.iterator().next();
							if(value.equals("true")){
								((BooleanProperty)property).setValue(true);
							}else if(value.equals("false")){
								((BooleanProperty)property).setValue(false);
							}
						}
					}else if(property instanceof IntProperty){
						if(propValues!=null){
							String value = propValues.iterator().next();
							((IntProperty)property).setValue(new Integer(value));
						}
					}else if(property instanceof FloatProperty){
						if(propValues!=null){
							String value = propValues.iterator().next();
							((FloatProperty)property).setValue(new Float(value));
						}
					}else if(property instanceof SingleStringProperty){
						if(propValues!=null){
							String value = propValues.iterator().next();
							((SingleStringProperty)property).setValue(value);
						}
					}else if(property instanceof MultipleStringProperty){
						if(propValues!=null){
							for (String value : propValues) {
								((MultipleStringProperty)property).addValue(value);
							}
						}
					}else if(property instanceof SingleEnumStringProperty){
						if(propValues!=null){
							String value = propValues.iterator().next();
							((SingleEnumStringProperty)property).setValue(value);
						}
					}else if(property instanceof MultipleEnumStringProperty){
						if(propValues!=null){
							((MultipleEnumStringProperty)property).addValues(propValues);
						}
					}else if(property instanceof MultilingualSingleStringProperty){
						if(propValues!=null){
							if(languageID.equals("de")){
								((MultilingualSingleStringProperty)property).setValue(propValues.iterator().next(), "de");
								String propValEN = aboxCR.getDatatypePropertyValue(individualURI, propURI, "en");
								((MultilingualSingleStringProperty)property).setValue(propValEN, "en");
							}else if(languageID.equals("en")){
								((MultilingualSingleStringProperty)property).setValue(propValues.iterator().next(), "en");
								String propValEN = aboxCR.getDatatypePropertyValue(individualURI, propURI, "de");
								((MultilingualSingleStringProperty)property).setValue(propValEN, "de");
							}
						}
					}
					crBrowse.addProperty(propURI, property);
					if(tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)){
						property.setReadOnly();
					}
				}				
			}
			if(tboxCR.getObjectPropertyNamesBrowse(conceptURI, guiID)!=null){
				for(String propURI : tboxCR.getObjectPropertyNamesBrowse(conceptURI, guiID)){
					String propDisplayName = tboxCR.getDisplayName(propURI, languageID);
					Set<String> indivURIs = aboxCR.getObjectPropertyValues(individualURI, propURI);
					Set<String> range = tboxCR.getPropertyRange(conceptURI, propURI, languageID);
					if (tboxCR.isReferenceObjectProperty(propURI)){
						if (tboxCR.isFunctionalProperty(conceptURI, propURI)) {
							SingleEnumStringReferenceProperty property = new SingleEnumStringReferenceProperty(propURI, propDisplayName, crBrowse);
							if(indivURIs != null && !indivURIs.isEmpty()){
								String refIndURI = indivURIs.iterator().next();
								refIndURI = refIndURI.substring(refIndURI.indexOf("#") + 1);
								property.setReferencedIndividualURI(refIndURI);
							}
							crBrowse.addProperty(propURI, property);
							if(tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)){
								property.setReadOnly();
							}
						} else {
							MultipleEnumStringReferenceProperty property = new MultipleEnumStringReferenceProperty(propURI, propDisplayName, crBrowse);
							if(indivURIs != null && !indivURIs.isEmpty()){
								Set<String> trimedIndURIs = new TreeSet<String>();
								for(String refIndURI : indivURIs){
									trimedIndURIs.add(refIndURI.substring(refIndURI.indexOf("#") + 1));
								}
								property.setReferencedIndividualURIs(trimedIndURIs);
							}
							crBrowse.addProperty(propURI, property);
							if(tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)){
								property.setReadOnly();
							}
						}
					}else{
						if(tboxCR.isFunctionalProperty(conceptURI, propURI)){
							SingleCRSearchProperty crSearchProp = createSingleCRSearchProperty(propURI, propDisplayName, range, guiID, languageID, false, counter);
							crBrowse.addCRSearchProperty(propURI, crSearchProp);
							if(indivURIs != null){
								for(String indivURI : indivURIs){
									CRBrowse crBrowseNew = createCRBrowse(indivURI, guiID, languageID, counter, aboxCR);
									crSearchProp.setCRSearch(crBrowseNew);
								}
							}
							if(tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)){
								crSearchProp.setReadOnly();
							}
						}else{
							MultipleCRSearchProperty crSearchProp = new MultipleCRSearchProperty(propURI, propDisplayName, range, guiID, languageID, false, counter);
							crBrowse.addCRSearchProperty(propURI, crSearchProp);
							if(indivURIs != null){
								TreeSet<String> orderedURIs = new TreeSet<String>(indivURIs);
								for(String indivURI : orderedURIs){
									CRBrowse crBrowseNew = createCRBrowse(indivURI, guiID, languageID, counter, aboxCR);
									crSearchProp.addCRSearch(crBrowseNew);
								}
							}
							if(tboxCR.isReadOnlyProperty(conceptURI, propURI, guiID)){
								crSearchProp.setReadOnly();
							}
						}
					}
				}				
			}
		} catch (ComponentRepositoryException e) {
			Logger.error(e);
			crBrowse = null;
		}		
		return crBrowse;
	}
	/**
	 * Creates a CRBrowse for the given conceptURI, guiID and languageID.
	 * 
	 * @param conceptURI - The concept URI the CRBrowse should represent.
	 * @param individualURI - The individual URI of the c-r-browse
	 * @param guiID - The GUI-ID of the OntGui the CRSearch should be displayed in.
	 * @param languageID - The language ID indicating the language displayed for the displayLables.
	 * @return CRBrowse - The created CRBrowse.
	 */
	public static CRBrowse createCRBrowse(String conceptURI, String individualURI, String guiID, String languageID, IndividualCounter counter){
		String englishConceptDisplayName = tboxCR.getDisplayName(conceptURI, "en");
		CRBrowse crBrowse = new CRBrowse(individualURI, conceptURI, guiID, languageID, counter, englishConceptDisplayName);
		crBrowse.setDisplayName(tboxCR.getDisplayName(conceptURI, languageID));
		if(tboxCR.getDatatypePropertyNamesBrowse(conceptURI, guiID)!=null){
			for(String propURI : tboxCR.getDatatypePropertyNamesBrowse(conceptURI, guiID)){
				PropertyMask property = tboxCR.createPropertyMask(conceptURI, propURI, languageID, false);
				crBrowse.addProperty(propURI, property);
			}				
		}
		if(tboxCR.getObjectPropertyNamesBrowse(conceptURI, guiID)!=null){
			for(String propURI : tboxCR.getObjectPropertyNamesBrowse(conceptURI, guiID)){
				String propDisplayName = tboxCR.getDisplayName(propURI, languageID);
				Set<String> range = tboxCR.getPropertyRange(conceptURI, propURI, languageID);
				if (tboxCR.isReferenceObjectProperty(propURI)){
					if (tboxCR.isFunctionalProperty(conceptURI, propURI)) {
						SingleEnumStringReferenceProperty property = new SingleEnumStringReferenceProperty(propURI, propDisplayName, crBrowse);
						crBrowse.addProperty(propURI, property);
					} else {
						MultipleEnumStringReferenceProperty property = new MultipleEnumStringReferenceProperty(propURI, propDisplayName, crBrowse);
						crBrowse.addProperty(propURI, property);
					}
				}else{
					if(tboxCR.isFunctionalProperty(conceptURI, propURI)){
						SingleCRSearchProperty crSearchProp = createSingleCRSearchProperty(propURI, propDisplayName, range, guiID, languageID, false, counter);
						crBrowse.addCRSearchProperty(propURI, crSearchProp);
					}else{
						MultipleCRSearchProperty crSearchProp = new MultipleCRSearchProperty(propURI, propDisplayName, range, guiID, languageID, false, counter);
						crBrowse.addCRSearchProperty(propURI, crSearchProp);
					}
				}
			}				
		}
		return crBrowse;
	}
	/**
	 * Creates a SingleCRSearchProperty with respect to the given parameters.
	 * <p>
	 * If the range consists of a single concept and the property is mandatory, the property is initialized with a
	 * "minimum" CRSearch if <code>searchMode</code> is true and with a "minimum" CRBrowse if <code>searchMode</code> is false.
	 * Otherwise the property is created without an associated CRSearch.
	 * 
	 * @param propertyURI - The URI of the SingleCRSearchProperty to create.
	 * @param displayName - The display name of the SingleCRSearchProperty to create.
	 * @param range - The range of the SingleCRSearchProperty to create.
	 * @param guiID - The namespace of the associated CRSearch of the SingleCRSearchProperty to create.
	 * @param languageID - The language ID the displayname and value of the SingleCRSearchProperty should be displayed in.
	 * @param searchMode - true, if the associated property of the created CRSearchProperty should be initialized with a "minimum" CRSearch and false, if it should
	 *                     be initialized with a "minimum" CRBrowse.
	 * @param counter - The individual counter the individuals created dynamically.
	 * @return SingleCRSearchProperty - The created SingleCRSearchProperty.
	 */
	public static SingleCRSearchProperty createSingleCRSearchProperty(String propertyURI, String displayName, Set<String> range, String guiID, String languageID, boolean searchMode, IndividualCounter counter){
		// Only a mandatory property with exactly one range concept is prefilled with a nested
		// search; all others start empty.
		if(range.size()==1 && tboxCR.isMandatoryProperty(propertyURI)){
			CRSearch crSearch = null;
			if(searchMode){
				crSearch = createCRSearch(range.iterator().next(), guiID, languageID);
			}else{
				String conceptURI = range.iterator().next();
				String individualURI = counter.createIndividualURI(tboxCR.getDisplayName(conceptURI, Locale.getDefault().getLanguage()));
				crSearch = createCRBrowse(conceptURI, individualURI, guiID, languageID, counter);
			}
			return new SingleCRSearchProperty(propertyURI, displayName, range, guiID, languageID, searchMode, crSearch, counter);
		}else{
			return new SingleCRSearchProperty(propertyURI, displayName, range, guiID, languageID, searchMode, null, counter);
		}
	}
	
	
	/**
	 * Switches the CRSearch of the given SingleCRSearchProperty to a CRSearch of the given concept URI. Returns true if the switch was successful
	 * and false if the switch was not successful and the concept URI is not in the range of the CRSearch of the SingleCRSearchProperty.<p>
	 * If the type of the range class of the SingleCRSearchProperty is CRBrowse the resulting CRSearch is also a CRBrowse, because the type of the range
	 * class is given by the attribute searchMode.
	 * 
	 * @param crSearchProp - CRSearchProperty of which the associated CRSearch should be switched to the given conceptURI.
	 * @param conceptURI - The conceptURI the associated CRSearch of the SingleCRSearchProperty should be switched to.
	 * @return boolean - True, if the switch was successful and false otherwise.
	 */
	@SuppressWarnings("boxing")
	public static boolean switchRangeClassOfSingleCRSearchProperty(SingleCRSearchProperty crSearchProp, String conceptURI){
		if (crSearchProp.isReadOnly()) {
			return false;
		}
		// A switch is refused when the current nested search is read-only, not only when the
		// property is.
		if(crSearchProp.getCRSearch() == null || !crSearchProp.getCRSearch().isReadOnly()){
			if(crSearchProp.getRange().contains(conceptURI)){
				// Switching to the concept already in use returns false and keeps the existing
				// nested contents.
				if(crSearchProp.getCRSearch() == null || !crSearchProp.getCRSearch().getURI().equals(conceptURI)){
					CRSearch crSearch = null;
					if(crSearchProp.isSearchMode()){
						crSearch = createCRSearch(conceptURI, crSearchProp.getGuiID(), crSearchProp.getLanguageID());
					}else{
						// The individual name comes from the display name in the JVM default
						// locale's language, not the property's languageID.
						String displayName = tboxCR.getDisplayName(conceptURI, Locale.getDefault().getLanguage());
						String individualURI = crSearchProp.getIndividualCounter().createIndividualURI(displayName);
						crSearch = createCRBrowse(conceptURI, individualURI, crSearchProp.getGuiID(), crSearchProp.getLanguageID(), crSearchProp.getIndividualCounter());
					}
					crSearchProp.setCRSearch(crSearch);
					return true;						
				}
			}
		}
		return false;
	}
	/**
	 * Resets the given SingleCRSearchProperty. If the SingleCRSearchProperty is not readOnly the associated CRSearch is set to null.
	 * 
	 * @param prop - The SingleCRSearchProperty to reset.
	 */
	@SuppressWarnings("boxing")
	public static void resetSingleCRSearchProperty(SingleCRSearchProperty prop){
		if (prop.isReadOnly()) {
			return;
		}
		prop.setCRSearch(null);
	}
	/**
	 * Adds a new CRSearch of the given conceptURI to the given MultipleCRSearchProperty.
	 * <p>
	 * Returns the name String of the added CRSearch.
	 * Returns null if the property is ReadOnly or the given conceptURI is not in the range of the property.
	 * 
	 * @param prop - The MultipleCRSearchProperty to which a new CRSearch of the given concept URI should be added.
	 * @param conceptURI - The conceptURI of the CRSearch that should be added to the MultipleCRSearch property.
	 * @return String - The name String of the CRSearch or null if the given CRSearch could not be added to the given MultipleCRSearchProperty.
	 */
	public static String addCRSearchToMultipleCRSearchProperty(MultipleCRSearchProperty prop, String conceptURI){
		if (prop.isReadOnly()) {
			return null;
		}
		if(prop.getRange().contains(conceptURI)){
			CRSearch crSearch = null;
			if(prop.isSearchMode()){
				crSearch = createCRSearch(conceptURI, prop.getGuiID(), prop.getLanguageID());
			}else{
				String displayName = tboxCR.getDisplayName(conceptURI, Locale.getDefault().getLanguage());
				String individualURI = prop.getIndividualCounter().createIndividualURI(displayName);
				crSearch = createCRBrowse(conceptURI, individualURI, prop.getGuiID(), prop.getLanguageID(), prop.getIndividualCounter());
			}
			return prop.addCRSearch(crSearch);
		}
		return null;
	}
	/**
	 * Adds a new CRSearch of the first concept URI of the range of the MultipleCRSearchProperty to the given MultipleCRSearchProperty.
	 * <p>
	 * Returns the name String of the added CRSearch.
	 * Returns null if the property is ReadOnly.
	 * <p>For more details see: {@link #addCRSearchToMultipleCRSearchProperty(MultipleCRSearchProperty prop, String conceptURI) addCRSearchToMultipleCRSearchProperty}
	 * 
	 * @param prop - The MultipleCRSearchProperty to which a new CRSearch should be added.
	 * @return String - The name String of the CRSearch or null if the given CRSearch could not be added to the given MultipleCRSearchProperty.
	 */
	public static String addCRSearchToMultipleCRSearchProperty(MultipleCRSearchProperty prop){
		if (prop.isReadOnly()) {
			return null;
		}
		// The range must be non-empty; which concept counts as first depends on the range set's
		// iteration order.
		return addCRSearchToMultipleCRSearchProperty(prop, prop.getRange().iterator().next());
	}
	/**	
	* Transforms the base device search of the given FunctionBlockInstance to the given platform and
	* sets the requested platform of the FunctionBlockInstance if the transformation succeeds.
	* 
	* @param fbi - The FunctionBlockInstance whose base device search should be transformed.
	* @param platform - The requested platform.
	*/
	public static void setRequestedPlatformOfFunctionBlockInstance(FunctionBlockInstance fbi, String platform) {

		if (fbi.getBaseDeviceSearch()==null){
			return;
		}

		// The platform is recorded only when the transformation succeeds. If the platform is
		// unchanged, the same search instance is set back.
		CRSearch transformedDeviceSearch = transformCRSearchToPlatform(fbi.getBaseDeviceSearch(), platform);
		if (transformedDeviceSearch==null){
			return;
		}

		fbi.setBaseDeviceSearch(transformedDeviceSearch);
		fbi.setRequestedPlatform(platform);


	}
	
	/**
	 * Initializes the Teilsuchprofil for a gateway connection.
	 * 
	 * @param connection - 	The gateway connection where the Teilsuchprofil should be added.
	 * @param languageId -	The current language ID.
	 */
	public static void initGatewayCRSearch(AbstractConnection connection, String languageId) {
		// Any existing base search of the connection is replaced by a new search on the Gateway
		// concept.
		CRSearch fbCRSearch = CRUtilitiesFactory.createCRSearch("http://www.ga-entwurf.de/repository/baDevices#Gateway", "DefaultDeviceSearch", languageId);
		connection.setBaseDeviceSearch(fbCRSearch);
	}
	
}
