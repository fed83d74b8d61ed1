/*
 * Keeps the editor's working copy of one device description as a tree of CRSearch nodes. It loads
 * a description file into a tree, saves the tree back into the loaded ontology, and writes new
 * description files. Lookup maps built from the tree answer parent, owner, holder, individual-ID
 * and reference questions without walking it. These maps must be rebuilt whenever nodes are added,
 * removed or swapped, which setCRSearch and the add, duplicate, remove and change methods do
 * before notifying listeners. Selection, faulty state and the dirty flag are tracked here and
 * pushed to four kinds of registered listeners.
 */
package de.nordavan.creditor;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.util.ResourceUtils;
import com.hp.hpl.jena.vocabulary.OWL;

import de.nordavan.componentrepository.CRTBox;
import de.nordavan.componentrepository.CRTBoxFactory;
import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.componentrepository.util.CRResult;
import de.nordavan.componentrepository.util.DeviceDescriptionLoader;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.ManufacturersLoader;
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
import de.nordavan.platforms.PlatformEnum;
import de.nordavan.platforms.ontologies.OntologyType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.pmw.tinylog.Logger;

/**
 * Main (data) model of Creditor application.<br>
 * This class holds the CRSearch tree loaded from a device description ontology file together
 * with lookup tables derived from it, and notifies registered listeners about selection,
 * structure, attribute and faulty-state changes.
 */
public class MainModel {
	
	/**
	 * One terminology box shared by every instance; it supplies primary property names, reference
	 * queries, virtual-property checks and the enumeration cache used when writing.
	 */
	protected static CRTBox tboxCR = CRTBoxFactory.getDefaultCRTBox();
	
	/**
	 * Static and created at most once through initializeManufacturersLoader, so all instances and
	 * the static factory method share the same manufacturer data.
	 */
	protected static ManufacturersLoader manufacturersLoader;
	
	/**
	 * Root of the tree being edited; every lookup map below describes only nodes reachable from
	 * this root.
	 */
	protected CRSearch crSearch;
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	protected CRSearch originalCRSearch = null;
	
	/**
	 * Maps each CRSearchProperty to the node that declares it; addCRSearch and changeCRSearch use
	 * it to find the parent of a newly attached child.
	 */
	private Map<CRSearchProperty, CRSearch> propertyOwners = new HashMap<>();
	/**
	 * Identity map, so two attribute objects that compare equal but belong to different nodes are
	 * still kept apart.
	 */
	private Map<PropertyMask, CRSearch> attributeOwners = new IdentityHashMap<>();
	/**
	 * Keyed by the individual ID of CRBrowse nodes only; reference attributes store such IDs, and
	 * the lookups here resolve them back to nodes.
	 */
	private Map<String, CRSearch> crSearchIndividuals = new HashMap<>();
	/**
	 * Child to parent links; the root has no entry, which is what stops the upward walks in
	 * isDescendant and navigation paths.
	 */
	private Map<CRSearch, CRSearch> parentCRSearches = new HashMap<>();
	/**
	 * Identity map from a node's primary attribute back to that node; nodes whose primary name is
	 * the marker "URI" or "*" get no entry.
	 */
	private Map<PropertyMask, CRSearch> primaryPropertyOwners = new IdentityHashMap<>();
	/**
	 * Child node to the property (single or multiple) that holds it in its parent.
	 */
	private Map<CRSearch, CRSearchProperty> crSearchHolders = new HashMap<>();
	
	/** 
	 * The {@link CRBrowse} created from the device description with the backup GUI ID
	 * @see CRBrowse
	 */
	protected CRBrowse devBackup1 = null;
	
	/** 
	 * Path of the currently loaded device description ontology file
	 */
	protected String fileName = null;
	/**
	 * The loader of the currently loaded file; its ontology is what a save writes.
	 */
	protected DeviceDescriptionLoader deviceDescriptionLoader = null;
	/**
	 * Ontology URI without the fragment; written individuals and references are named as this
	 * value plus "#" plus an ID.
	 */
	protected String ontologyURI = null;
	/**
	 * The manufacturer individual read from the loaded file.
	 */
	protected String manufacturerIndividualURI = null;
	/**
	 * Defining class URI of the loaded ontology type.
	 */
	protected String deviceType = null;
	
	/**
	 * Imported ontology URIs reported by the loader of the last file tried.
	 */
	protected Set<String> ODDimports = null;
	
	/**
	 * Name of the PlatformEnum constant of the loaded ontology type.
	 */
	protected String platform = null;
	
	/**
	 * Set by every tree or attribute change, cleared after a successful load or save.
	 */
	protected boolean dirty = false;
	
	
	/**
	 * @param editMode if true, the manufacturer data is loaded
	 */
	public MainModel(boolean editMode) {
		// Only edit mode pays for loading manufacturer data up front; otherwise it is loaded on
		// the first getManufacturerLoader call.
		if (editMode)
		    initializeManufacturersLoader();
	}
	
	
	/**
	 * Returns the ManufacturersLoader, creating it on first use
	 * @return ManufacturersLoader (loads Manufacturer data)
	 * @see ManufacturersLoader
	 */
	public static ManufacturersLoader getManufacturerLoader() {
		// Ensures the shared loader exists before returning it, so callers never see null.
		initializeManufacturersLoader();
		return manufacturersLoader;
	}

	
	/**
	 * @return the default CRTBox
	 */
	public static CRTBox getTBoxRepository() {
		return tboxCR;
	}
	
	/**
	 * A method that creates a valid name for the Java class and filename based on the
	 * given device name.
	 * @param deviceName The unique device name obtained from device description
	 * @return A valid name of Java class and filename
	 */
	public static String getValidFileName(String deviceName) {
		// Each of the characters -, space, /, \, [ and ] becomes an underscore; for example "AB-1
		// x/y[2]" gives "AB_1_x_y_2_".
		return deviceName.replace('-', '_').replace(" ", "_").replace("/", "_").replace("\\", "_").replace('[', '_').replace(']', '_');
	}
	
	
	public String getDeviceDescriptionFileName() {
		return fileName;
	}
	/**
	 * Returns the name of the current device description file without the .owl extension
	 * and without its first two underscore-delimited parts.
	 * @return reduced file name, or null if no file is loaded
	 */
	public String getInnerDeviceDescriptionFileName() {
		// With no file loaded there is nothing to reduce.
		if (fileName == null)
			return null;
		// Only the last path segment is used, so directories never affect the result.
		File oldFile = new File(fileName);
		String oldName = oldFile.getName();
		// Cuts from the last ".owl"; a name without it makes lastIndexOf return -1 and substring
		// throw.
		String reduced = oldName.substring(0,oldName.lastIndexOf(".owl"));
		// Each of these two steps drops text up to and including the next underscore;
		// "ab_cd_efg.owl" gives "ab_cd_efg", then "cd_efg", then "efg". Without an underscore
		// indexOf is -1, so the step keeps the whole string.
		reduced = reduced.substring(reduced.indexOf('_') + 1);
		reduced = reduced.substring(reduced.indexOf('_') + 1);
		return reduced;
	}
	
	
	/**
	 * Passes the current CRSearch tree to the
	 * {@linkplain ICRABoxEclipseGUI repository service} and returns its result.
	 * @see CRSearch
	 * @see ICRABoxEclipseGUI
	 */
	public CRResult go() throws ComponentRepositoryException {
		// The repository is reached as an OSGi service of this class's bundle, looked up anew on
		// each call.
		BundleContext context = FrameworkUtil.getBundle(this.getClass()).getBundleContext();			
		ServiceReference<ICRABoxEclipseGUI> serviceRef = context.getServiceReference(ICRABoxEclipseGUI.class);
		ICRABoxEclipseGUI crABoxEclipseGUI = context.getService(serviceRef);
		// The service is released in finally, so the reference count is balanced even when
		// retrieve throws.
		try {
			return crABoxEclipseGUI.retrieve(getCRSearch());
		} finally {
			context.ungetService(serviceRef);
		}
	}
	
	
	public CRSearch getCRSearch() {
		return crSearch;
	}

	/**
	 * Registers one node and, depth first, every node below it in all lookup maps; callers must
	 * already have set the node's own parent and holder entries, as the root has neither.
	 */
	private void initExtraData(CRSearch crSearch) {
		// The markers "URI" and "*" are not attribute names on the node, so only a real name is
		// looked up and registered.
		String primPropName = tboxCR.getPrimaryPropertyName(crSearch.getURI());
		if (primPropName != null && !primPropName.equals("URI") && !primPropName.equals("*"))
			primaryPropertyOwners.put(crSearch.getProperty(primPropName), crSearch);
		// Local properties only, so attributes are owned by the node that declares them.
		for (PropertyMask attribute : crSearch.getLocalProperties()) {
			attributeOwners.put(attribute, crSearch);
		}
		// Only CRBrowse nodes carry an individual ID; plain CRSearch nodes cannot be found by ID.
		if (crSearch instanceof CRBrowse) {
			crSearchIndividuals.put(((CRBrowse) crSearch).getIndividualID(), crSearch);
		}
		// Any property that is not a SingleCRSearchProperty is cast to MultipleCRSearchProperty,
		// so these two are assumed to be the only kinds; a null child or child list is skipped.
		for (CRSearchProperty prop : crSearch.getCRSearchProperties()) {
			propertyOwners.put(prop, crSearch);
			// The child's parent and holder are recorded before recursing, so the child's own
			// subtree sees a complete chain up to the root.
			if (prop instanceof SingleCRSearchProperty) {
				CRSearch childCRSearch = ((SingleCRSearchProperty) prop).getCRSearch();
				if (childCRSearch != null) {
					parentCRSearches.put(childCRSearch, crSearch);
					crSearchHolders.put(childCRSearch, prop);
					initExtraData(childCRSearch);
				}
			}
			else {
				// Every child in the list gets the same parent and holder, then is registered
				// recursively.
				MultipleCRSearchProperty propCast = (MultipleCRSearchProperty) prop;
				if (propCast.getCRSearches() != null) {
					for (CRSearch childCRSearch : propCast.getCRSearches()) {
						parentCRSearches.put(childCRSearch, crSearch);
						crSearchHolders.put(childCRSearch, prop);
						initExtraData(childCRSearch);
					}
				}
			}
		}
	}
	
	/**
	 * Mirror of initExtraData: removes a node and its whole subtree from the lookup maps, and also
	 * drops their faulty state.
	 */
	private void uninitExtraData(CRSearch crSearch) {
		String primPropName = tboxCR.getPrimaryPropertyName(crSearch.getURI());
		if (primPropName != null && !primPropName.equals("URI") && !primPropName.equals("*"))
			primaryPropertyOwners.remove(crSearch.getProperty(primPropName));
		for (PropertyMask attribute : crSearch.getLocalProperties()) {
			attributeOwners.remove(attribute);
		}
		if (crSearch instanceof CRBrowse) {
			crSearchIndividuals.remove(((CRBrowse) crSearch).getIndividualID());
		}
		// Faulty entries for removed nodes are dropped directly, without notifying
		// FaultyListeners.
		faultyCRSearches.remove(crSearch);
		// Children's parent links are removed here; the removed node's own parent entry must be
		// removed by the caller.
		for (CRSearchProperty prop : crSearch.getCRSearchProperties()) {
			propertyOwners.remove(prop);
			if (prop instanceof SingleCRSearchProperty) {
				SingleCRSearchProperty propCast = (SingleCRSearchProperty) prop;
				if (propCast.getCRSearch() != null) {
					parentCRSearches.remove(propCast.getCRSearch());
					uninitExtraData(propCast.getCRSearch());
				}
			}
			else {
				MultipleCRSearchProperty propCast = (MultipleCRSearchProperty) prop;
				if (propCast.getCRSearches() != null) {
					for (CRSearch childCRSearch : propCast.getCRSearches()) {
						parentCRSearches.remove(childCRSearch);
						uninitExtraData(childCRSearch);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the node declaring the property, or null if the property is not in the current tree.
	 */
	public CRSearch getOwner(CRSearchProperty prop) {
		return propertyOwners.get(prop);
	}

	/**
	 * Resolves an individual ID, as stored by reference attributes, to its CRBrowse node; null if
	 * unknown.
	 */
	public CRSearch getIndividual(String individualID) {
		return crSearchIndividuals.get(individualID);
	}

	/**
	 * Owner lookup by identity, as attributeOwners is an IdentityHashMap.
	 */
	public CRSearch getOwner(PropertyMask attribute) {
		return attributeOwners.get(attribute);
	}
	
	/**
	 * True when crSearch is the individual or lies below it. The walk climbs parent links and
	 * stops at null or the root, though the root itself is still compared. For chain root→A→B,
	 * isDescendant(B, A) climbs from B to A and returns true; isDescendant(A, B) climbs to the
	 * root and returns false.
	 */
	private boolean isDescendant(CRSearch crSearch, CRSearch individual) {
		// A null crSearch, such as an unresolved reference ID, yields false unless individual is
		// also null.
		if (crSearch == individual || (crSearch != null && crSearch != this.crSearch && isDescendant(parentCRSearches.get(crSearch), individual))) {
			return true;
		}
		return false;
	}
	
	/**
	 * One referring attribute together with the node it belongs to; it has no equals, so set
	 * membership is by identity.
	 */
	public class ReferenceInfo {
		public final CRSearch crSearch;
		public final PropertyMask attribute;
		
		public ReferenceInfo(CRSearch crSearch, PropertyMask attribute) {
			this.crSearch = crSearch;
			this.attribute = attribute;
		}
	}
	
	/**
	 * Walks the tree from crSearch and records every initialized reference attribute that points
	 * at the individual or at any node below it.
	 */
	private void collectReferences(CRSearch individual, CRSearch crSearch, Set<ReferenceInfo> references) {
		nextAttribute:
		for (PropertyMask attribute : crSearch.getProperties()) {
			// Unset references cannot point anywhere, so they are ignored.
			if (!attribute.hasInitializedValue())
				continue;
			// A single reference resolves its ID through crSearchIndividuals; an ID not in the
			// tree gives null and never matches.
			if (attribute instanceof SingleEnumStringReferenceProperty) {
				if (isDescendant(crSearchIndividuals.get(((SingleEnumStringReferenceProperty) attribute).getReferencedIndividualURI()), individual)) {
					references.add(new ReferenceInfo(crSearch, attribute));
					// goes on with the remaining attributes of this CRSearch
					continue nextAttribute;
				}
			}
			else if (attribute instanceof MultipleEnumStringReferenceProperty) {
				// A multiple reference is reported once even if several of its IDs hit the
				// subtree, because the first hit jumps to the next attribute.
				for (String referencedIndividualURI : ((MultipleEnumStringReferenceProperty) attribute).getReferencedIndividualURIs()) {
					if (isDescendant(crSearchIndividuals.get(referencedIndividualURI), individual)) {
						references.add(new ReferenceInfo(crSearch, attribute));
						continue nextAttribute;
					}
				}
			}
		}
		// The individual's own subtree is not entered, so references from inside it are never
		// reported; only outside nodes that would be left dangling are returned.
		for (CRSearchProperty prop : crSearch.getCRSearchProperties()) {
			if (prop instanceof SingleCRSearchProperty) {
				SingleCRSearchProperty propCast = (SingleCRSearchProperty) prop;
				// A null or excluded child is skipped.
				if (propCast.getCRSearch() != null && propCast.getCRSearch() != individual)
					collectReferences(individual, propCast.getCRSearch(), references);
			}
			else {
				MultipleCRSearchProperty propCast = (MultipleCRSearchProperty) prop;
				if (propCast.getCRSearches() != null) {
					for (CRSearch childCRSearch : propCast.getCRSearches()) {
						if (childCRSearch != individual)
							collectReferences(individual, childCRSearch, references);
					}
				}
			}
		}
	}
	
	/**
	 * Searches the whole tree from the root; an empty set means nothing outside the individual's
	 * subtree points into it.
	 */
	public Set<ReferenceInfo> getReferences(CRSearch individual) {
		Set<ReferenceInfo> result = new HashSet<>();
		collectReferences(individual, crSearch, result);
		return result;
	}
	
	/**
	 * The markers "URI" and "*", and a null name, are returned as they are instead of an attribute
	 * value.
	 */
	public String getPrimaryPropertyValue(CRSearch crSearch, String languageID) {
		String primPropName = tboxCR.getPrimaryPropertyName(crSearch.getURI());
		// Returns null also when the named attribute is missing or has no value yet.
		if (primPropName == null || primPropName.equals("URI") || primPropName.equals("*"))
			return primPropName;
		PropertyMask primProp = crSearch.getProperty(primPropName);
		if (primProp != null && primProp.hasInitializedValue()) {
			String value = primProp.getValueAsString(languageID);
			return value;
		}
		return null;
	}
	
	/**
	 * Reverse of the primaryPropertyOwners registration; null for attributes that are not a
	 * registered primary property.
	 */
	public CRSearch getPrimaryPropertyOwner(PropertyMask primaryProperty) {
		return primaryPropertyOwners.get(primaryProperty);
	}
	
	/**
	 * Null for the root and for nodes not in the tree.
	 */
	public CRSearchProperty getHolder(CRSearch crSearch) {
		return crSearchHolders.get(crSearch);
	}
	
	/**
	 * Replaces the whole tree: selection moves to the new root without notifying
	 * SelectionListeners, and every derived map is cleared and rebuilt.
	 */
	public void setCRSearch(CRSearch crSearch) {
		this.crSearch = crSearch;
		// The root becomes the selection with no holding property, matching a tree shown with its
		// root selected.
		selectedCRSearch = crSearch;
		selectedCRSearchProperty = null;
		// Faulty states are dropped too, and FaultyListeners are not told.
		propertyOwners.clear();
		primaryPropertyOwners.clear();
		attributeOwners.clear();
		crSearchHolders.clear();
		crSearchIndividuals.clear();
		parentCRSearches.clear();
		faultyCRSearches.clear();
		// A null root leaves all maps empty.
		if (crSearch != null)
			initExtraData(crSearch);
	}
	
	public CRSearch getOriginalCRSearch() {
		return originalCRSearch;
	}
	
	public void setOriginalCRSearch(CRSearch originalCRSearch) {
		this.originalCRSearch=originalCRSearch;
	}
	
	public String getManufacturerURI() {
		return manufacturerIndividualURI;
	}
	
	public String getDeviceType() {
		return deviceType;
	}
	
	public String getPlatform() {
		return platform;
	}

	/**
	 * Lazy, single creation; it is not synchronized, so concurrent first calls could each create a
	 * loader.
	 */
	private static void initializeManufacturersLoader() {
		if (manufacturersLoader == null) {
			System.out.println("Loading manufacturer data...");
			manufacturersLoader = new ManufacturersLoader();
		}
	}
	
	/**
	 * Follows a navigation path from the node of crBrowse and collects individual IDs. Steps are
	 * split on "|"; ".." moves to the parent, and any other step names a MultipleCRSearchProperty
	 * of the current node. For "..|channels" the IDs of every child in the parent's "channels"
	 * property are returned.
	 */
	private Set<String> getReferencePropertyRangeByNavPath(CRBrowse crBrowse, String navPath) {
		CRSearch individual = crSearchIndividuals.get(crBrowse.getIndividualID());
		// split takes a regular expression, so the bar is escaped to be matched literally.
		String[] pathParts = navPath.split("\\|");
		Set<String> result = new HashSet<>();
		for (String pathPart : pathParts) {
			// Climbing stops being meaningful above the root, which has no parent entry and yields
			// null.
			if (pathPart.equals("..")) {
				individual = parentCRSearches.get(individual);
			}
			else {
				// Each named step adds its children's IDs but does not move to them, so a later
				// step still starts from the same node; the children must be CRBrowse nodes.
				MultipleCRSearchProperty prop = (MultipleCRSearchProperty) individual.getCRSearchProperty(pathPart);
				if (prop.getCRSearches() != null) {
					for (CRSearch crSearch : prop.getCRSearches()) {
						result.add(((CRBrowse) crSearch).getIndividualID());
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Only queries containing "NAV: " are handled: the text after the marker, trimmed, is the
	 * navigation path, resolved from the property's parent CRBrowse. Any other query yields null.
	 */
	public Set<String> getReferencePropertyRange(SingleEnumStringReferenceProperty prop) {
		String propertyURI = prop.getURI();
		String query = tboxCR.getReferenceObjectPropertyQuery(propertyURI);
		// The offset 5 is the length of "NAV: ", so the substring starts right after the marker.
		if (query.contains("NAV: "))
			return getReferencePropertyRangeByNavPath(prop.getParentCRBrowse(), query.substring(query.indexOf("NAV: ") + 5).trim());
		return null;
	}

	public Set<String> getReferencePropertyRange(MultipleEnumStringReferenceProperty prop) {
		String propertyURI = prop.getURI();
		String query = tboxCR.getReferenceObjectPropertyQuery(propertyURI);
		if (query.contains("NAV: "))
			return getReferencePropertyRangeByNavPath(prop.getParentCRBrowse(), query.substring(query.indexOf("NAV: ") + 5).trim());
		return null;
	}
	
	/**
	 * Notified by selectCRSearch only when the selected pair changes.
	 */
	public interface SelectionListener {
		public void crSearchSelected(CRSearchProperty prop, CRSearch crSearch); 
	}
	
	/**
	 * Notified after the tree and the lookup maps already reflect the change, and before the
	 * selection moves.
	 */
	public interface PropertyListener {
		public void crSearchAdded(MultipleCRSearchProperty prop, CRSearch crSearch);
		public void crSearchRemoved(MultipleCRSearchProperty prop, CRSearch crSearch);
		public void crSearchChanged(SingleCRSearchProperty prop, CRSearch oldCRSearch, CRSearch newCRSearch);
	}
	
	/**
	 * Notified by notifyAttributeValueChanged.
	 */
	public interface AttributeListener {
		public void valueChanged(PropertyMask attribute);
	}
	
	/**
	 * Receives true when a node's faulty set is added or changes, false when it is cleared.
	 */
	public interface FaultyListener {
		public void crSearchFaulty(CRSearch crSearch, boolean faulty);
	}

	/**
	 * LinkedHashSets notify in registration order and ignore a second registration of the same
	 * listener.
	 */
	private final Collection<SelectionListener> selectionListeners = new LinkedHashSet<>();
	private final Collection<PropertyListener> propertyListeners = new LinkedHashSet<>();
	private final Collection<AttributeListener> attributeListeners = new LinkedHashSet<>();
	private final Collection<FaultyListener> faultyListeners = new LinkedHashSet<>();

	/**
	 * Returns the listener so a caller can keep it for a later remove call; the same holds for the
	 * other add methods.
	 */
	public SelectionListener addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
		return listener;
	}

	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}
	
	public PropertyListener addPropertyListener(PropertyListener listener) {
		propertyListeners.add(listener);
		return listener;
	}

	public void removePropertyListener(PropertyListener listener) {
		propertyListeners.remove(listener);
	}

	public AttributeListener addAttributeListener(AttributeListener listener) {
		attributeListeners.add(listener);
		return listener;
	}

	public void removeAttributeListener(AttributeListener listener) {
		attributeListeners.remove(listener);
	}
	
	public FaultyListener addFaultyListener(FaultyListener listener) {
		faultyListeners.add(listener);
		return listener;
	}

	public void removeFaultyListener(FaultyListener listener) {
		faultyListeners.remove(listener);
	}
	
	private CRSearchProperty selectedCRSearchProperty = null;
	private CRSearch selectedCRSearch = null;
	
	public CRSearchProperty getSelectedCRSearchProperty() {
		return selectedCRSearchProperty;
	}
	
	public CRSearch getSelectedCRSearch() {
		return selectedCRSearch;
	}
	
	/**
	 * Selection is compared by identity, and notifications go out only on a real change.
	 */
	public void selectCRSearch(CRSearchProperty prop, CRSearch crSearch) {
		// Re-selecting the same property and node is a no-op.
		if (prop == selectedCRSearchProperty && crSearch == selectedCRSearch)
			return;
		selectedCRSearchProperty = prop;
		selectedCRSearch = crSearch;
		for (SelectionListener listener : selectionListeners) {
			listener.crSearchSelected(prop, crSearch);
		}
	}
	
	/**
	 * Creates a node of class uri inside the multiple property, registers it and its subtree,
	 * tells listeners, then selects it. The property must belong to the current tree, as its owner
	 * becomes the new node's parent.
	 */
	public void addCRSearch(MultipleCRSearchProperty prop, String uri) {
		dirty = true;
		// The utility returns the new node's name within the property, used to fetch the node just
		// created.
		String crSearchName = CRUtilitiesFactory.addCRSearchToMultipleCRSearchProperty(prop, uri);
		CRSearch crSearch = prop.getCRSearch(crSearchName);
		// Parent and holder are set here because initExtraData only sets them for the children of
		// the node it is given.
		parentCRSearches.put(crSearch, getOwner(prop));
		crSearchHolders.put(crSearch, prop);
		initExtraData(crSearch);
		// Listeners run after the maps are updated, so owner and parent lookups already work for
		// the new node.
		for (PropertyListener listener : propertyListeners) {
			listener.crSearchAdded(prop, crSearch);
		}
		// Selecting last lets SelectionListeners act on a node the other listeners have already
		// added.
		selectCRSearch(prop, crSearch);
	}
	
	public void duplicateCRSearch(MultipleCRSearchProperty prop, String crSearchName) {
		dirty = true;
		String newCRSearchName = prop.copyAndAddCRSearch(crSearchName);
		CRSearch crSearch = prop.getCRSearch(newCRSearchName);
		parentCRSearches.put(crSearch, getOwner(prop));
		crSearchHolders.put(crSearch, prop);
		initExtraData(crSearch);
		for (PropertyListener listener : propertyListeners) {
			listener.crSearchAdded(prop, crSearch);
		}
		selectCRSearch(prop, crSearch);
	}
	
	/**
	 * Removes a named child. It is fetched first, since after removal the property no longer
	 * returns it, and unregistered before leaving the tree; listeners get the removed node.
	 */
	public void removeCRSearch(MultipleCRSearchProperty prop, String crSearchName) {
		dirty = true;
		// The node is fetched before it is removed, while the property can still return it.
		CRSearch oldCRSearch = prop.getCRSearch(crSearchName);
		parentCRSearches.remove(oldCRSearch);
		// Unregistering while the subtree is still attached lets the walk reach every descendant.
		uninitExtraData(oldCRSearch);
		prop.removeCRSearch(crSearchName);
		for (PropertyListener listener : propertyListeners) {
			listener.crSearchRemoved(prop, oldCRSearch);
		}
		// Selection is cleared only when the property becomes empty; otherwise it is left
		// unchanged.
		if (prop.getCRSearchNames().isEmpty())
			selectCRSearch(prop, null);
	}
	
	/**
	 * Replaces the child of a single property: the old subtree is unregistered, the property is
	 * switched to class uri or reset when uri is null, and whatever child the property then holds
	 * is registered. Listeners get both old and new child, either of which may be null.
	 */
	public void changeCRSearch(SingleCRSearchProperty prop, String uri) {
		dirty = true;
		CRSearch oldCRSearch = prop.getCRSearch();
		// An empty property has nothing to unregister.
		if (oldCRSearch != null) {
			parentCRSearches.remove(oldCRSearch);
			crSearchHolders.remove(oldCRSearch);
			uninitExtraData(oldCRSearch);
		}
		// A null uri resets the property instead of switching its range class.
		if (uri != null)
		    CRUtilitiesFactory.switchRangeClassOfSingleCRSearchProperty(prop, uri);
		else
			CRUtilitiesFactory.resetSingleCRSearchProperty(prop);
		// The new child is read back from the property, since the utilities decide what, if
		// anything, it now holds.
		CRSearch crSearch = prop.getCRSearch();
		if (crSearch != null) {
			parentCRSearches.put(crSearch, getOwner(prop));
			crSearchHolders.put(crSearch, prop);
			initExtraData(crSearch);
		}
		// Listeners are told even when both the old and new child are null.
		for (PropertyListener listener : propertyListeners) {
			listener.crSearchChanged(prop, oldCRSearch, crSearch);
		}
		selectCRSearch(prop, crSearch);
	}
	
	/**
	 * Marks the model dirty for any attribute change the view reports, then notifies in
	 * registration order.
	 */
	public void notifyAttributeValueChanged(PropertyMask attribute) {
		dirty = true;
		for (AttributeListener listener : attributeListeners) {
			listener.valueChanged(attribute);
		}
	}

	/**
	 * Maps each faulty node to its faulty attributes; a node without an entry is not faulty.
	 */
	private Map<CRSearch, Set<PropertyMask>> faultyCRSearches = new HashMap<>();

	/**
	 * The live key view is returned, so it follows later changes and removing from it removes the
	 * entry.
	 */
	public Set<CRSearch> getFaultyCRSearches() {
		return faultyCRSearches.keySet();
	}

	/**
	 * A non-null set marks the node faulty with those attributes; null clears it. Listeners hear
	 * only real changes.
	 */
	public void setFaultyCRSearch(CRSearch crSearch, Set<PropertyMask> attributes) {
		if (attributes != null) {
			// put returns the previous set; listeners fire when there was none or it differs by
			// equals, so storing an equal set again stays silent.
			if (!attributes.equals(faultyCRSearches.put(crSearch, attributes))) {
			    for (FaultyListener listener : faultyListeners) {
			    	listener.crSearchFaulty(crSearch, true);
			    }
			}
		}
		else {
			// Listeners hear of clearing only if the node had been faulty.
			if (faultyCRSearches.remove(crSearch) != null) {
				for (FaultyListener listener : faultyListeners) {
					listener.crSearchFaulty(crSearch, false);
				}
			}
		}
	}

	/**
	 * With a null attribute this asks whether the node has any faulty attribute at all.
	 */
	public boolean isFaulty(CRSearch crSearch, PropertyMask attribute) {
		Set<PropertyMask> attributes = faultyCRSearches.get(crSearch);
		if (attributes == null)
			return false;
		// A set attribute is faulty only if it is in the node's stored set.
		if (attribute == null || attributes.contains(attribute))
			return true;
		return false;
	}
	
	 /**
	 * Loads a device description ontology file with {@link DeviceDescriptionLoader}, determines
	 * its ontology type, platform and device type, and creates the {@link CRBrowse} trees for it.
	 * On an invalid file an error dialog is shown and null is returned.
	 * 
	 * @param fileName path of the device description ontology file
	 * @param languageID language used for the created CRBrowse and dialogs
	 * @return the device CRBrowse, or null if the file could not be loaded
	 */
	public CRBrowse openDeviceDescription(String fileName, String languageID) {
		
		// individual URI of the device and GUI IDs taken from the ontology type
		String fileUri = null;
		// Kept local until loading succeeds, so a failed load leaves the previous loader and most
		// fields as they were.
		DeviceDescriptionLoader deviceDescriptionLoader;
		String GUIID=null;
		String odd2GUIID=null;
		
		// create and initialize DeviceDescriptionLoader and read the ontology type
		try {			
			// The class loader of this class is passed on to the description loader.
			deviceDescriptionLoader = new DeviceDescriptionLoader(fileName, this.getClass().getClassLoader());
			ODDimports = deviceDescriptionLoader.getImportedOntologyURIs();
			
			OntologyType ontologyType = deviceDescriptionLoader.getOntologyType();
			
			if (OntologyType.ENOCEANFP.equals(ontologyType))
				throw new IllegalStateException("A stand-alone EnOcean-FunctionalProfile can't be loaded within this editor!");
			
			if (OntologyType.UNKNOWN.equals(ontologyType))
				throw new IllegalStateException("Can't detect the type of the loaded ontology!");
			
			// Takes the first individual of the type's defining class as the device; with none,
			// next throws and the catch below reports an invalid file.
			Set<String> deviceURIs = deviceDescriptionLoader.getAllIndividuals(ontologyType.getDefiningUriValue());
			// The set's iteration order decides which individual is used if there are several.
			fileUri = deviceURIs.iterator().next();
			platform= ontologyType.getPlatform().name();
			deviceType=ontologyType.getDefiningUriValue();
			GUIID=ontologyType.getGuiID();
			odd2GUIID=ontologyType.getBackupID();

			
		} catch (Exception ex) {
			
			Logger.error(ex,"Invalid device description ontology!");
			new DialogFactory(languageID).displayDialog(DialogFactory.ERROR, fileName + "\n\n" + DialogFactory.getLanguageMap(languageID).get("loadingOntologyFileError"));
			
			// don't proceed file if its content is invalid
			return null;
		}
		
		
		// assign loaded file name and its ontology URI to the appropriate fields
		this.fileName = fileName;
		// Drops the fragment: a device URI "ns#Dev" gives "ns". A URI without "#" makes indexOf
		// return -1 and substring throw.
		this.ontologyURI = fileUri.substring(0,fileUri.indexOf("#"));
		
		
		// create the device CRBrowse and the backup CRBrowse
		CRBrowse deviceCRBrowse = deviceDescriptionLoader.createCRBrowse(fileUri, GUIID, languageID,IndividualCounter.getInstance());
		// The second tree is built from the same individual with the type's backup GUI ID and is
		// only stored.
		devBackup1 =  deviceDescriptionLoader.createCRBrowse(fileUri, odd2GUIID, languageID,IndividualCounter.getInstance());
		
		String manufacturer;
		// Functional-profile descriptions name their maker through a different property than
		// devices; the first value found is taken, and none at all throws.
		if (deviceType.equals("http://www.ga-entwurf.de/repository/lonDevices#FunctionalProfile"))
			manufacturer=deviceDescriptionLoader.getObjectPropertyValues(fileUri, "http://www.ga-entwurf.de/repository/baDevices#functionalProfileManufacturer").iterator().next();
		else
			manufacturer=deviceDescriptionLoader.getObjectPropertyValues(fileUri, "http://www.ga-entwurf.de/repository/baDevices#deviceManufacturer").iterator().next();
		
		manufacturerIndividualURI = manufacturer;
		// The loader is stored only on success, as saveDeviceDescription writes its ontology.
		this.deviceDescriptionLoader = deviceDescriptionLoader;
		// A freshly loaded description has no unsaved changes.
		dirty = false;
		return deviceCRBrowse;
	}

	/**
	 * Writes the loaded device description to the given file: the ontology it was loaded from,
	 * with the values of the CRBrowse tree in place of the loaded ones. Read-only and virtual
	 * properties, which are not edited here, keep their loaded values. Written to another file, the
	 * ontology and the individuals under it are renamed after the file, as a new description's are;
	 * open that file to go on with it.
	 * 
	 * @param fileName path of the file to write
	 * @return true if the file was written
	 */
	public boolean saveDeviceDescription(String fileName) {
		// Writes into the loaded base model itself, so the loaded ontology keeps the edited values
		// afterwards. A description must have been loaded, and the root must be a CRBrowse.
		Model ontology = deviceDescriptionLoader.getOntologyModel().getBaseModel();
		writeCRBrowse(ontology, (CRBrowse) crSearch);
		// Saving under the current name skips renaming.
		if (!fileName.equals(this.fileName)) {
			String name = new File(fileName).getName();
			// Keeps the ontology URI up to its last slash and appends the file name without
			// ".owl": "base/old" saved as "new.owl" gives "base/new".
			String newOntologyURI = ontologyURI.substring(0, ontologyURI.lastIndexOf('/') + 1) + name.substring(0, name.lastIndexOf(".owl"));
			// Renaming works on a copy, so the loaded model keeps its original names.
			ontology = ModelFactory.createDefaultModel().add(ontology);
			// Subjects are collected into a list first because renaming changes the model being
			// listed. Only the ontology URI itself and URIs under it after "#" are renamed, so
			// "base/old#Dev" becomes "base/new#Dev" while "base/older" is untouched.
			for (Resource resource : ontology.listSubjects().toList())
				if (resource.isURIResource() && (resource.getURI().equals(ontologyURI) || resource.getURI().startsWith(ontologyURI + "#")))
					ResourceUtils.renameResource(resource, newOntologyURI + resource.getURI().substring(ontologyURI.length()));
		}
		// The stream is closed by try-with-resources; on an IOException the name and dirty flag
		// stay as they were.
		try (OutputStream out = new FileOutputStream(fileName)) {
			ontology.write(out, "RDF/XML-ABBREV");
		} catch (IOException ex) {
			Logger.error(ex, "Cannot write the device description " + fileName);
			return false;
		}
		// The saved file becomes the current one, so the next save to it skips renaming.
		this.fileName = fileName;
		dirty = false;
		return true;
	}

	/**
	 * Puts the values of a CRBrowse and, recursively, of the CRBrowses below it into the ontology,
	 * each property's values replacing those of the individual.
	 */
	private Resource writeCRBrowse(Model ontology, CRBrowse crBrowse) {
		// an individual added in the editor has no namespace yet and goes into this ontology
		Resource individual = ontology.createResource(crBrowse.getOntologyURI() != null ? crBrowse.getIndividualURI()
				: ontologyURI + "#" + crBrowse.getIndividualID(), ontology.createResource(crBrowse.getURI()));
		// Returns the individual's resource so the caller can link it from its parent.
		for (PropertyMask attribute : crBrowse.getProperties()) {
			// Skipped attributes are neither cleared nor written, which is how their loaded values
			// survive.
			if (attribute.isReadOnly() || tboxCR.isVirtualProperty(attribute.getURI()))
				continue;
			Property property = ontology.createProperty(attribute.getURI());
			// Old values are removed first so the written ones replace rather than add to them.
			individual.removeAll(property);
			// An attribute without a value ends up cleared in the ontology.
			if (!attribute.hasInitializedValue())
				continue;
			// Enumeration values are written as individuals, through the allowed-value map, when
			// the attribute is in the enumeration object-property cache, and as plain strings
			// otherwise.
			if (attribute instanceof SingleEnumStringProperty || attribute instanceof MultipleEnumStringProperty) {
				Set<String> values = attribute instanceof SingleEnumStringProperty
						? Collections.singleton(((SingleEnumStringProperty) attribute).getValue()) : ((MultipleEnumStringProperty) attribute).getValues();
				Map<String, String> individualURIs = attribute instanceof SingleEnumStringProperty
						? ((SingleEnumStringProperty) attribute).getAllowedValuesToIndividualURIs()
						: ((MultipleEnumStringProperty) attribute).getAllowedValuesToIndividualURIs();
				for (String value : values)
					// an enumeration of individuals shows them by their display names
					if (tboxCR.getCache().enumObjectPropsCache.contains(attribute.getURI()))
						individual.addProperty(property, ontology.createResource(individualURIs.get(value)));
					else
						individual.addProperty(property, value);
			}
			// references name individuals of this ontology by their IDs
			else if (attribute instanceof SingleEnumStringReferenceProperty)
				individual.addProperty(property, ontology.createResource(ontologyURI + "#" + ((SingleEnumStringReferenceProperty) attribute).getReferencedIndividualURI()));
			else if (attribute instanceof MultipleEnumStringReferenceProperty)
				for (String referencedID : ((MultipleEnumStringReferenceProperty) attribute).getReferencedIndividualURIs())
					individual.addProperty(property, ontology.createResource(ontologyURI + "#" + referencedID));
			else if (attribute instanceof MultipleStringProperty)
				for (String value : ((MultipleStringProperty) attribute).getValues())
					individual.addProperty(property, value);
			else if (attribute instanceof MultilingualSingleStringProperty)
				individual.addProperty(property, "|de=" + ((MultilingualSingleStringProperty) attribute).getValue("de") + "|en="
						+ ((MultilingualSingleStringProperty) attribute).getValue("en") + "|");
			else if (attribute instanceof BooleanProperty)
				individual.addLiteral(property, ((BooleanProperty) attribute).getValue());
			else if (attribute instanceof IntProperty)
				individual.addLiteral(property, ontology.createTypedLiteral(((IntProperty) attribute).getValue()));
			else if (attribute instanceof FloatProperty)
				individual.addLiteral(property, ((FloatProperty) attribute).getValue());
			else
				// single strings and resources
				individual.addProperty(property, attribute.getValueAsString(null));
		}
		// Links to children are rewritten the same way: old links are cleared, then each CRBrowse
		// child is written recursively and linked.
		for (CRSearchProperty crSearchProperty : crBrowse.getCRSearchProperties()) {
			Property property = ontology.createProperty(crSearchProperty.getURI());
			individual.removeAll(property);
			// A single property with no child yields a set holding null; null fails the instanceof
			// test, so the link is simply cleared.
			Collection<CRSearch> children = crSearchProperty instanceof SingleCRSearchProperty
					? Collections.singleton(((SingleCRSearchProperty) crSearchProperty).getCRSearch())
					: ((MultipleCRSearchProperty) crSearchProperty).getCRSearches();
			// A multiple property with a null list is left cleared.
			if (children != null)
				for (CRSearch child : children)
					if (child instanceof CRBrowse)
						individual.addProperty(property, writeCRBrowse(ontology, (CRBrowse) child));
		}
		// The same resource serves as the object of the parent's link.
		return individual;
	}

	/**
	 * Writes a new device description file holding one device of the given platform made by the
	 * given manufacturer. Its ontology is named after the manufacturer's URI, the platform's
	 * directory and the file.
	 * 
	 * @param fileName path of the file to write
	 * @param platform the device's platform
	 * @param manufacturerIndividualURI the manufacturer's individual in the manufacturer data
	 * @param deviceName the device's name
	 * @throws IOException if the file cannot be written
	 */
	public static void createDeviceDescription(String fileName, PlatformEnum platform, String manufacturerIndividualURI,
			String deviceName) throws IOException {
		// Static and independent of any loaded description: it builds and writes a new model
		// without changing the instance.
		String name = new File(fileName).getName();
		// The ontology URI joins the manufacturer's URI, the platform's directory suffix and the
		// file name without ".owl"; a name lacking ".owl" makes substring throw.
		String ontologyURI = getManufacturerLoader().getManufacturerURI(manufacturerIndividualURI) + platform.getDirectorySuffix()
				+ name.substring(0, name.lastIndexOf(".owl"));
		// The new ontology declares itself and imports the manufacturer data ontology, so the
		// manufacturer individual can be resolved.
		Model ontology = ModelFactory.createDefaultModel();
		ontology.createResource(ontologyURI, OWL.Ontology).addProperty(OWL.imports,
				ontology.createResource("http://www.ga-entwurf.de/repository/manufacturerData"));
		// The device individual is named by the device name passed through getValidFileName and
		// typed with the platform's device class.
		Resource device = ontology.createResource(ontologyURI + "#" + getValidFileName(deviceName),
				ontology.createResource(platform.getDeviceObjectURI()));
		device.addProperty(ontology.createProperty("http://www.ga-entwurf.de/repository/baDevices#deviceManufacturer"),
				ontology.createResource(manufacturerIndividualURI));
		device.addProperty(ontology.createProperty("http://www.ga-entwurf.de/repository/baDevices#deviceName"), deviceName);
		// Write failures are passed to the caller as IOException.
		try (OutputStream out = new FileOutputStream(fileName)) {
			ontology.write(out, "RDF/XML-ABBREV");
		}
	}

	/**
	 * True after any edit since the last load or save.
	 */
	public boolean isDirty() {
		return dirty;
	}
}
