/*
 * Holds one text value per language for a property, limited to a set of allowed language IDs and
 * serialized to XML through JAXB, with the language map converted by MultilingualStringMapAdapter.
 * Outside XML unmarshalling, setValue is the only method that fills the map. It keeps the
 * inherited isInitialized flag true exactly while at least one language has text. Read-only state,
 * inherited state and the display name come from PropertyMask, and setValue and reset refuse while
 * the property is read-only. Both clone methods rebuild the object through the public constructor
 * and replay each stored language through setValue.
 */
package de.nordavan.model.componentrepository;

import de.nordavan.model.util.jaxb.MultilingualStringMapAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name="multilingual")
@XmlAccessorType(XmlAccessType.NONE)
public class MultilingualSingleStringProperty extends PropertyMask implements Serializable {
	
	/**
	 * Stored by reference, not copied, so the constructor and both clone methods share the
	 * caller's set; changing that set changes which languages setValue accepts.
	 */
	@XmlElement(name="langs") @XmlList
	private Set<String> languageIDs;
	/**
	 * Keyed by language ID. A key exists only while its language has non-empty text, because
	 * setValue removes the key for null or empty input.
	 */
	@XmlJavaTypeAdapter(MultilingualStringMapAdapter.class)
	private Map<String, String> values = new HashMap<String, String>();
	@XmlAttribute(name="longtext")
	private boolean isLongTextProperty = false;
		
	/**
	 * No-argument constructor for JAXB, which fills the fields from XML; languageIDs stays null
	 * until it is unmarshalled.
	 */
	@SuppressWarnings("unused")
	private MultilingualSingleStringProperty(){
		super();
	}
		
	public MultilingualSingleStringProperty(String owlPropertyName, String displayName, Set<String> languageIDs, boolean isLongTextProperty) {
		super(owlPropertyName,displayName);
		this.languageIDs = languageIDs;	
		this.isLongTextProperty = isLongTextProperty;
	}
	
	/**
	 * returns true if property contains long text
	 * @return
	 */
	public boolean isLongTextProperty(){
		return isLongTextProperty;
	}
	
	/**
	 * returns a set with allowed languageIDs (e.g. "EN","DE")
	 */
	public Set<String> getAllowedLanguageIDs(){
		return languageIDs;
	}
	

	/**
	 * returns value in specified language, or NULL if no value is available
	 * @param languageID - language to query
	 * @return String or null
	 */
	public String getValue(String languageID) {
		// Returns null both for a language without text and for one outside the allowed set.
		if(values.containsKey(languageID)){
			return values.get(languageID);
		}else{
			return null;
		}
	}
	
	/**
	 * sets value of property to transmitted value
	 * @param value - new String to set
	 * @param languageID - for which language is the new value 
	 * @return true if operation was successfull
	 */
	public boolean setValue(String value, String languageID){
		// Both checks come before any change, so a rejected call leaves the map and isInitialized
		// untouched. Example: with allowed {"EN","DE"}, setValue("Hallo","FR") returns false,
		// while setValue("","DE") removes DE and still returns true.
		if(isReadOnly() || !languageIDs.contains(languageID)){
			return false;
		}else{
			if(value != null && !value.isEmpty()){
				values.put(languageID, value);
			}else{
				values.remove(languageID); 
			}
			// Recomputed after every change instead of simply set to true, so clearing the last
			// language also clears the flag.
			isInitialized=(values.size()>0);
			return true;
		}
	}
	


	@Override
	public boolean reset() {
		if(isReadOnly()){
			return false;
		}else{
			values = new HashMap<String, String>();
			isInitialized=false;
			return true;
		}
	}

	@Override
	public PropertyMask flatClone() {
		MultilingualSingleStringProperty clone = new MultilingualSingleStringProperty(this.getURI(), this.getDisplayName(), this.getAllowedLanguageIDs(), this.isLongTextProperty);
		clone.setDisplayName(this.getDisplayName());

		// Inherited and read-only flags are not copied, so the clone stays writable and each
		// setValue call can store its language.
		if (this.hasInitializedValue()) {
			for (String languageID : values.keySet() ){
				clone.setValue(values.get(languageID), languageID);
			}
			return clone;
		} else {
			return clone;
		}
		
	}

	@Override
	public PropertyMask deepClone() {
		MultilingualSingleStringProperty clone = new MultilingualSingleStringProperty(this.getURI(), this.getDisplayName(), this.getAllowedLanguageIDs(), this.isLongTextProperty);
		clone.setDisplayName(this.getDisplayName());

		// Values are copied before the flags below, because setValue refuses every write once
		// isReadOnly() reports true.
		if (this.hasInitializedValue()) {
			for (String languageID : values.keySet() ){
				clone.setValue(values.get(languageID), languageID);
			} 
		}
		
		// setReadOnly is called only when the source is not inherited.
		if (this.isInherited()){
			clone.setInherited();
		} else if (this.isReadOnly()){
			clone.setReadOnly();
		}
		return clone;
	}

	@Override
	public PropertyMask merge(PropertyMask propertyMask) {
		return null;
	}
	
	@Override
	public String toString(){
		String returnString;
		// Gives an empty string when no language has text. Otherwise display name "Title" with
		// {EN=Hello} gives Title="{EN=Hello}"MSS, with :IH or :R appended for inherited or
		// read-only.
		if(values.isEmpty()){
			returnString = "";
		} else {
			returnString = super.getDisplayName();
			returnString = returnString+"=\""+values+"\"MSS"; //MSS = MultilingualSingleString
			if (this.isInherited()){
				returnString = returnString+":IH";
			}else if (this.isReadOnly()){
				returnString = returnString+":R";
			}
		}
		return returnString;
	}

	@Override
	public String getValueAsString(String languageID) {
		// Unlike getValue, yields an empty string rather than null when the language has no text.
		if(isInitialized && values.containsKey(languageID)){
			return values.get(languageID);
		}else{
			return "";
		}
	}

	@Override
	public boolean hasCompleteValue() {
		// Compares counts only. Entries made through setValue always use allowed languages, so
		// with allowed {"EN","DE"} a map holding both is complete and one holding only EN is not.
		if(this.hasInitializedValue() && languageIDs.size()==values.size()){
			return true;
		}else{
			return false;
		}
	}
	
	
	

}
