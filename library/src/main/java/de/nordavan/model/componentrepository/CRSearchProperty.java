package de.nordavan.model.componentrepository;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Used as parent class for all possible properties of CRSearchs. A property is all information the is child member, in opposite to a CRSearch.
 *
 */
@XmlRootElement(name = "crsearchproperty")
@XmlAccessorType(XmlAccessType.NONE)
public abstract class CRSearchProperty implements Serializable {

	/**
	 * the property URI, can't be edited
	 */
	@XmlAttribute (name = "uri")
	protected String propertyURI = null;

	/**
	 * The displayName of this property.
	 * It can be a readable label of concepts' individuals or concepts and
	 * can be used to identify this property reference in the CR search tree
	 */
	@XmlTransient
	protected String displayName = null;
	
	/**
	 * references the concepts which can used for this property
	 */
	@XmlTransient
	protected Set<String> range = null;

	/**
	 * The guiId of this property
	 */
	@XmlAttribute (name = "guiid")
	protected String guiID = null;

	/**
	 * The language id of this property
	 */
	@XmlAttribute (name = "lang")
	protected String languageID = null;

	/**
	 * Tells the initializer whether to remove the property when generating the CRSearch or not
	 */
	// FIXME to implemented in 2nd step
	@XmlAttribute (name = "readonly")
	protected boolean isReadOnly = false;

	/**
	 * Returns the URI of the property
	 * @return	propertyURI as String
	 */
	public String getURI(){
		return propertyURI;
	}

	/**
	 * Returns the id of the property
	 * @return	guiID as String
	 */
	public String getGuiID() {
		return guiID;
	}

	/**
	 * Returns the id of the language
	 * @return	languageID as String
	 */
	public String getLanguageID() {
		return languageID;
	}

	/**
	 * Returns readable Name
	 * @return	readableName as String
	 */
	public String getDisplayName(){
		return displayName;
	}

	/**
	 * Sets readable Name
	 * @param	displayName as String
	 */
	public void setDisplayName(String displayName){
		this.displayName = displayName;
	}

	/**
	 * Returns the concepts which can used for this property
	 * @return	all concepts which can used for this property as Set
	 */
	public Set<String> getRange(){
		// Returns the stored set itself, so changes through it alter this range. Not serialized:
		// null after unmarshalling until set.
		return range;
	}

	/**
	 * Sets the the concepts which can used for this property
	 * @param	range	Set with all concepts which can used for this property
	 */
	public void setRange(Set<String> range){
		// Keeps the given set by reference.
		this.range = range;
	}

	/**
	 * Returns true if the value of this property is initialized, otherwise false
	 * @return true if the value is initialized, otherwise false
	 */
	public abstract boolean isInitialized();

	/**
	 * Returns true if this property is an instance or class of single range, otherwise false
	 * @return	true if this property is an instance or class of single range;
	 * 			false if this property is an instance or class of multiple range};
	 */
	public boolean isSingleRanged(){
		// Requires range to be set; the default null throws NullPointerException. Exactly one
		// concept gives true, while empty or several give false.
		if (range.size() == 1){
			return true;
		}
		return false;
	}

	/**
	 * CRSearch.deepClone passes a null counter here.
	 */
	public abstract CRSearchProperty deepClone(IndividualCounter individualCounter) ;

	public abstract CRSearchProperty deepCopy(IndividualCounter individualCounter, Map<String, String> renamedUris);

	/**
	 * Merges a CRSearchProperty  by definite arguments and return a new CRSearchProperty  instance, which contains these merged properties.
	 * If definite property elements can't merged the method will return null.
	 * This method is implemented in all subclasses.
	 * @param	crSearchProp	The CRSearchProperty  to merge
	 * @return the new created and merged CRSearchProperty
	 */
	public abstract CRSearchProperty merge(CRSearchProperty crSearchProp);

	/**
	 * Returns true if the value can't be edited, otherwise false
	 * @return isReadOnly as boolean
	 */
	public boolean isReadOnly() {
		return isReadOnly;
	}

	/**
	 * access method to set this property as Read-Only
	 */
	public void setReadOnly() {
		// One-way; nothing here clears the flag.
		isReadOnly = true;
	}

	/**
	 * Returns a String representation of this property in the following Format:
	 * "<readableName> (if set as isReadOnly attribute add ':R')"
	 */
	@Override
	public String toString() {
		// displayName is not serialized, so after unmarshalling this gives null or "null:R" until
		// setDisplayName is called.
		String returnString = getDisplayName();
		if (isReadOnly()) {
			returnString += ":R";
		}
		return returnString;
	}

}
