/*
 * Holds a numbered collection of CRSearch entries for one property and serializes it to XML
 * through JAXB with CRSearchMapAdapter. Each entry is stored under a generated name made from the
 * display name and a running counter. Outside cloning and merging, addCRSearch is the method that
 * names and stores a search. It accepts only searches whose URI lies in the property's range and
 * reports the individual URI of each CRBrowse to the shared IndividualCounter. copyAndAddCRSearch
 * duplicates a browse entry through its deepCopy and hands the copy to addCRSearch; deepClone and
 * deepCopy rebuild the whole property with a given counter, and merge pairs the entries of two
 * compatible properties by URI.
 */
package de.nordavan.model.componentrepository;

import de.nordavan.model.util.jaxb.CRSearchMapAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name="multiplecrsearchproperty")
@XmlAccessorType(XmlAccessType.NONE)
public class MultipleCRSearchProperty extends CRSearchProperty implements Serializable {

	/**
	 * The TreeMap orders keys as strings, so "Date 10" sorts before "Date 2".
	 */
	@XmlElement(name = "crsearchentries")
	@XmlJavaTypeAdapter(CRSearchMapAdapter.class)
	private Map<String, CRSearch> crSearchObjects = new TreeMap<String, CRSearch>(); //display name bezogen auf designstudio ('Auflagedatum 1' usw.), key ist der name, slots haben mehrere CRSearch objekte
	/**
	 * Next suffix for a generated name. It only grows, so a name freed by removeCRSearch or reset
	 * is not handed out again by addCRSearch. Example: after "Date 1" and "Date 2", removing "Date
	 * 1" and adding again yields "Date 3".
	 */
	@XmlAttribute(name = "counter")
	private int counter = 1;
	/**
	 * Has no XML annotation under XmlAccessType.NONE, so it is neither written to nor read from
	 * XML.
	 */
	private IndividualCounter individualCounter;
	/**
	 * When true, copyAndAddCRSearch refuses to copy entries.
	 */
	@XmlAttribute(name = "searchmode")
	private boolean searchMode;
		
	@SuppressWarnings("unused")
	private MultipleCRSearchProperty(){
		super();
	}
	
	/**
	 * Assigns the fields inherited from CRSearchProperty directly; the range set and the counter
	 * are kept by reference.
	 */
	public MultipleCRSearchProperty(String propertyURI, String displayName, Set<String> range, String guiID, String languageID, boolean searchMode, IndividualCounter counter){
		this.propertyURI=propertyURI;
		this.displayName=displayName;
		this.range=range;
		this.guiID=guiID;
		this.languageID=languageID;
		this.searchMode = searchMode;
		this.individualCounter=counter;		
	}
	
	/**
	 * returns set of crsearch names 
	 * @return
	 */
	public Set<String> getCRSearchNames(){
		// Returns the map's live key view, so removing a name from it also removes the entry.
		return crSearchObjects.keySet();
	}
	
	/**
	 * returns crbrowse object with name
	 * @param crSearchName
	 * @return - crsearch object
	 */
	public CRSearch getCRSearch(String crSearchName){
		return crSearchObjects.get(crSearchName);
	}
	
	/**
	 * return set of crsearch-objections
	 * @return
	 */
	public Set<CRSearch> getCRSearches(){
		// Returns null rather than an empty set when there are no entries; otherwise it returns a
		// new set, so changes to that set do not touch the property.
		if(crSearchObjects.isEmpty()){
			return null;
		}else{
			return new HashSet<CRSearch>(crSearchObjects.values());
		}
	}
	
	/**
	 * adds CRSearch to property 
	 * @param crSearch - crbrowse or crselect object
	 * @return name of crsearch-object/ null if failed
	 */
	public String addCRSearch(CRSearch crSearch){
		if(isReadOnly) return null;
		// Only a search whose URI is in range is accepted; otherwise nothing changes, including
		// the counter.
		if(range.contains(crSearch.getURI())){
			String crSearchName = displayName+" "+counter;
			crSearchObjects.put(crSearchName, crSearch);
			counter++;

			if(crSearch instanceof CRBrowse){
				// Lets the shared IndividualCounter see the individual URI of each added browse
				// entry.
				individualCounter.readIndividualURI(((CRBrowse)crSearch).getIndividualURI());
			}
			
			return crSearchName;
		}
		return null;
	}
	
	/**
	 * removes CRSearch-object from property
	 * @param crSearchName
	 * @return true if successful
	 */
	public boolean removeCRSearch(String crSearchName){
		if(isReadOnly) return false;
		// An entry that is itself read-only is kept even when the property is writable.
		if(crSearchObjects.containsKey(crSearchName) && !crSearchObjects.get(crSearchName).isReadOnly()){
			crSearchObjects.remove(crSearchName);
			return true;
		}
		else return false;
	}
	
	/**
	 * copies CRBrowse-object with crSearchName denominator and adds the copied object
	 * @param crBrowseName
	 * @return name of crsearch-object/ null if failed
	 */
	public String copyAndAddCRSearch(String crBrowseName){
		// Copying is refused in search mode or when the property is read-only. The stored entry is
		// cast, so it must be a CRBrowse.
		if(!searchMode && !isReadOnly){
			CRBrowse crBrowseCopy;
			CRBrowse crBrowseOriginal = (CRBrowse) crSearchObjects.get(crBrowseName);
			if(crBrowseOriginal == null) {
				return null;
			}
			else {
				// A fresh mapping for this copy is passed first to deepCopy and then to
				// refreshReferenceProperties on the copy, before addCRSearch gives the copy a new
				// name such as "Date 3".
				Map<String, String> referencesMapping = new HashMap<String, String>();
				crBrowseCopy = crBrowseOriginal.deepCopy(this.getIndividualCounter(), referencesMapping);
				crBrowseCopy.refreshReferenceProperties(referencesMapping);

				return addCRSearch(crBrowseCopy);
			}
		}
		return null;
	}


	@Override
	public boolean isInitialized() {
		// Initialized as soon as one entry exists, whatever that entry holds.
		if(crSearchObjects.isEmpty()) {
			return false;
		}
		else return true;
	}


	public void reset() {
		if(isReadOnly){
			return;
		}else{
			// Keys are copied first because removing from the map while iterating its own key set
			// would throw ConcurrentModificationException. Read-only entries survive, and the
			// counter is not reset.
			List<String> keysCopy = new ArrayList<String>(crSearchObjects.keySet());	
			for(String key: keysCopy){
				if(!crSearchObjects.get(key).isReadOnly()){
					crSearchObjects.remove(key);	
				}
			}
		}
	}


	@Override
	public MultipleCRSearchProperty deepClone(IndividualCounter cloneCounter) {
		
		// The range is copied so the clone's range can change independently. Entries keep their
		// names and the counter carries over, so the next added entry continues the numbering.
		Set<String> newRange = new HashSet<String>(range);
		MultipleCRSearchProperty clone = new MultipleCRSearchProperty(propertyURI, displayName, newRange, guiID, languageID, searchMode, cloneCounter);
		
		for(String propertyName : crSearchObjects.keySet()){
			CRSearch crSearch = crSearchObjects.get(propertyName);
			CRSearch cloneCRSearch;
			// CRBrowse entries are cloned with the clone's counter; other searches use their own
			// deepClone.
			if(crSearch instanceof CRBrowse)
				cloneCRSearch=((CRBrowse)crSearch).deepClone(cloneCounter);
			else
				cloneCRSearch=crSearch.deepClone();
			clone.crSearchObjects.put(propertyName, cloneCRSearch);
		}
		clone.isReadOnly=this.isReadOnly;
		clone.counter=this.counter;
		clone.individualCounter=cloneCounter;
		return clone;
	}

	/**
	 * always returns deep copy of property
	 * @param originalCounter - individualcounter of original template
	 */
	@Override
	public CRSearchProperty deepCopy(IndividualCounter originalCounter, Map<String, String> referencesMapping) {


		Set<String> newRange = new HashSet<String>(range);
		MultipleCRSearchProperty copy = new MultipleCRSearchProperty(propertyURI, displayName, newRange, guiID, languageID, searchMode, originalCounter);

		// Reverse lookup from each search to its name, so names can be restored after the sort
		// below.
		Map<CRSearch,String> crSearchNames=new HashMap<CRSearch,String>();
		
		for(String propertyName : crSearchObjects.keySet()) {
			crSearchNames.put(crSearchObjects.get(propertyName), propertyName);
		}
		
		List<CRSearch> crSearches = new ArrayList<CRSearch>(crSearchObjects.values());
		// Sorting requires CRSearch to be comparable and fixes the order in which the copies fill
		// the shared referencesMapping.
		Collections.sort(crSearches);
		
		for(CRSearch  crSearch : crSearches) {//dadurch wird die Schachtelung entfernt und zu einem einfachen Deepcopy
			copy.crSearchObjects.put(crSearchNames.get(crSearch), ((CRBrowse)crSearch).deepCopy(originalCounter, referencesMapping));
		}

		copy.isReadOnly=this.isReadOnly;
		copy.counter=this.counter;
		copy.individualCounter=originalCounter;
		
		return copy;
	}

	@Override
	public CRSearchProperty merge(CRSearchProperty crSearchProperty) {
		// The argument is cast, so it must be a MultipleCRSearchProperty.
		MultipleCRSearchProperty sCrSearchProp = (MultipleCRSearchProperty) crSearchProperty;

		// Properties combine only if URI, GUI ID, display name and language match and each range
		// contains the other, that is, both hold the same elements.
		if(!this.propertyURI.equals(sCrSearchProp.propertyURI)|| !this.guiID.equals(sCrSearchProp.guiID) || !this.displayName.equals(sCrSearchProp.displayName)
				|| !this.languageID.equals(sCrSearchProp.languageID) || !(this.range.containsAll(sCrSearchProp.range) && sCrSearchProp.range.containsAll(this.range))){
			
			return null;
		}

		// If exactly one side is empty, the result is a deepClone of the other side with a null
		// counter; if both are empty, it is a fresh empty property.
		if (this.crSearchObjects.isEmpty() && sCrSearchProp.crSearchObjects.isEmpty()){
			return new MultipleCRSearchProperty(propertyURI, displayName,new HashSet<String>(range), guiID, languageID, searchMode, null);
		} else if (this.crSearchObjects.isEmpty()){
			return sCrSearchProp.deepClone(null);
		} else if (sCrSearchProp.crSearchObjects.isEmpty()){
			return this.deepClone(null);
		}			
		
		Set<CRSearch> crSearches1 = new HashSet<CRSearch>(this.crSearchObjects.values());//kopie
		Set<CRSearch> crSearches2 = new HashSet<CRSearch>(sCrSearchProp.crSearchObjects.values());
		
		Set<String> crSearches1Classes = new HashSet<String>();
		Set<String> crSearches2Classes = new HashSet<String>();
		
		for (CRSearch crSearch : crSearches1){
			crSearches1Classes.add(crSearch.getURI());
		}
		for (CRSearch crSearch : crSearches2){
			crSearches2Classes.add(crSearch.getURI());
		}		

		// Fuer Beispiel, wo zwei temporaere Objekte aus dem selben Typ mit unterschiedlichen Werten verlangt sind.
		if(crSearches1Classes.size()<crSearches1.size() || crSearches2Classes.size()<crSearches2.size()){
			// Fewer distinct URIs than searches means one side holds two searches with the same
			// URI, which the pairing by URI below cannot match one to one, so the merge returns
			// null.
			return null;
		}

		Set<CRSearch> mergedCRSearches = new HashSet<CRSearch>();

		for (CRSearch crSearch1 : crSearches1){

			boolean match = false;

			for (CRSearch crSearch2 : crSearches2){
				if (crSearch1.getURI().equals(crSearch2.getURI())){
					match = true;
					crSearches2.remove(crSearch2);

					// A failed pairwise merge aborts the whole merge with null.
					CRSearch mergedCRSearch = crSearch1.merge(crSearch2);
					if (mergedCRSearch == null){
						return null;
					}	else	{
						mergedCRSearches.add(mergedCRSearch);
					}
					// URIs are unique per set, so no further match is possible
					break;
				}
			}

			// Unmatched searches from either side are deep-cloned unchanged. Example: this side
			// holds URIs a and b and the other holds b and c; b is merged, a and c are cloned,
			// giving three entries.
			if (!match){
				mergedCRSearches.add(crSearch1.deepClone());

			}
		}

		for (CRSearch crSearch2 : crSearches2){
			mergedCRSearches.add(crSearch2.deepClone());
		}

		// The result is renumbered from 1 in set iteration order, so the input names are not kept.
		// For example, three merged entries become "Date 1" to "Date 3" with counter 4. The result
		// gets no IndividualCounter and takes this side's searchMode.
		MultipleCRSearchProperty mergedProp = new MultipleCRSearchProperty(propertyURI, displayName, new HashSet<String>(range), guiID, languageID, searchMode, null);

		for (CRSearch crSearch : mergedCRSearches){
			String crSearchName = displayName+" "+mergedProp.counter;
			mergedProp.crSearchObjects.put(crSearchName, crSearch);
			mergedProp.counter++;
		}

		return mergedProp;
	}
	
	public boolean isSearchMode(){
		return searchMode;
	}
	
	public IndividualCounter getIndividualCounter(){
		return individualCounter;
	}
}
