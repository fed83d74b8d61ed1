package de.nordavan.model.componentrepository;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Realizes a property that allows for multiple ordered string values to be associated.
 * 
 *
 */
@XmlRootElement(name = "multiplestring")
@XmlAccessorType(XmlAccessType.NONE)
public class MultipleStringProperty extends PropertyMask  implements Serializable{

	/**
	 * This is never null: both constructors and reset assign a new TreeSet, so toString can call
	 * isEmpty without a null check.
	 */
	@XmlAttribute(name = "values")
	private Set<String> values;

	/**
	 * Hidden constructor to avoid instantiating a mask with no values (not
	 * allowed).
	 */
	@SuppressWarnings("unused")
	private MultipleStringProperty() {
		super();
		values = new TreeSet<String>();
	}

	/**
	 * Creates a new mask with possible values.
	 * 
	 * @param owlPropertyName
	 *            the name of the OWL property
	 * @param displayName
	 *            the name that should be shown to the user
	 */
	public MultipleStringProperty(String owlPropertyName, String displayName) {
		super(owlPropertyName, displayName);
		values = new TreeSet<String>();
	}
	
	/**
	 * Returns the currently set values.
	 * 
	 * @return the values
	 */
	public Set<String> getValues() {
		return values;
	}
	
	/**
	 * Adds a value.
	 * @param value the value
	 */
	public boolean addValue(String value) {
		if (isReadOnly()) return false;
		// TreeSet ignores a duplicate value and orders values naturally. The mask counts as
		// initialized even if the value was already present.
		values.add(value);
		isInitialized = true;
		return true;
	}
	
	/**
	 * Remove a value.
	 * @param value the value
	 */
	public boolean removeValue(String value) {
		if (isReadOnly()) return false;
		values.remove(value);
		// The flag follows the set: removing the last value marks the mask uninitialized. Removing
		// an absent value still returns true.
		isInitialized = values.size() > 0;
		return true;
	}
	
	@Override
	public boolean reset() {
		if (isReadOnly()) return false;
		values = new TreeSet<String>();
		isInitialized = false;
		return true;
	}

	@Override
	public PropertyMask flatClone() {
		MultipleStringProperty clone = new MultipleStringProperty(this.getURI(), this.getDisplayName());
		clone.setDisplayName(this.getDisplayName());
		if (this.hasInitializedValue()) {
			for (String value : values)
				clone.addValue(value);
		
			return clone;
		} else {
			return clone;
		}
	}

	@Override
	public PropertyMask deepClone() {
		MultipleStringProperty clone = new MultipleStringProperty(this.getURI(), this.getDisplayName());
		clone.setDisplayName(this.getDisplayName());
		if (this.hasInitializedValue()) {
			// Values are copied before the read-only or inherited flag, since addValue refuses on
			// a read-only clone.
			for (String value : values)
				clone.addValue(value);
		}
		
		if (this.isInherited())
			clone.setInherited();
		else if (this.isReadOnly())
			clone.setReadOnly();
		
		return clone;
	}

	@Override
	public PropertyMask merge(PropertyMask propertyMask) {
		//TODO: make this merge work
		return null;
	}
	
	@Override
	public String toString() {
		
		String returnString;
		if (values.isEmpty()) {
			returnString = "";
		} else {
			returnString = super.getDisplayName();
			returnString+="=";
			returnString+=values;
			// The tag follows the set directly, e.g. "Name=[a, b]MS:R".
			returnString+="MS";
			if (isInherited())
				returnString+=":IH";
			else if (isReadOnly())
				returnString+=":R";
		}
		return returnString;
	}
		
	
	@Override
	public String getValueAsString(String languageID) {
		if (!isInitialized) return "";
		if ((values == null) || (values.isEmpty()))
			return "";
		// Values are joined in sorted order, e.g. {"y", "x"} gives "x | y".
		Iterator<String> iter=values.iterator();
		StringBuilder sb=new StringBuilder(iter.next());
		while (iter.hasNext()) {
			sb.append(" | ").append(iter.next());
		}
		return sb.toString();
	}
}
