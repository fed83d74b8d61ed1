/*
 * Holds a set of string values chosen from an optional list of allowed values, together with a
 * logical operator (ONE, NONE or ALL) that says how the values combine, and serializes values and
 * operators to XML through JAXB. addValue, addValues and removeValue keep the inherited
 * isInitialized flag in step with whether values are present. Value and operator writes, and
 * reset, refuse while the property is read-only. Both clone methods rebuild the object through the
 * public constructor, copy the values and then set the operator. merge uses flatClone to combine
 * two properties case by case according to their operators.
 */
package de.nordavan.model.componentrepository;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * represents an instance of an OWL-DatatypeProperty with XSD-String as range and the possibility to contain multiple values
 *
 */
@XmlRootElement(name="multienum")
@XmlAccessorType(XmlAccessType.NONE)
public class MultipleEnumStringProperty extends PropertyMask implements Serializable {
	
	@XmlType(name = "EnumStringLogicalOperator")
	public enum LogicalOperator {
		ONE, // or operator
		NONE, // not operator
		ALL // and operator
	}	
	
	/**
	 * Defaults to ONE; setLogicalOperator changes it only to an operator contained in
	 * allowedLogicalOperators.
	 */
	@XmlAttribute(name="logicaloperator")
	private LogicalOperator logicalOperator = LogicalOperator.ONE;
	/**
	 * Not written to XML. When null, addValue and addValues accept any non-null value.
	 */
	@XmlTransient
	private Set<String> allowedValues;
	@XmlAttribute(name="functional")
	private boolean isFunctional;
	@XmlElementWrapper(name="values")
	@XmlElement(name="value")
	protected Set<String> values = new HashSet<String>();
	/**
	 * Not written to XML; getValuesAsURIs maps each stored value through it.
	 */
	@XmlTransient
	protected Map<String, String> allowedValuesToIndividualURIs = null; //in case of EnumClass as range
	@XmlElementWrapper(name="allowedlogicaloperators")
	@XmlElement(name="allowedlogicaloperator")
	protected Set<LogicalOperator> allowedLogicalOperators;
	
	@SuppressWarnings("unused")
	private MultipleEnumStringProperty(){
		super();
	}
	
	/**
	 * allowedValues is copied into a new set, while the operator set and the URI map are kept by
	 * reference, so clones share those two with the source.
	 */
	public MultipleEnumStringProperty(String owlPropertyName, String displayName, Set<String> allowedValues,
			Map<String, String> allowedValuesToIndividualURIs, Set<LogicalOperator> allowedLogicalOperators, boolean isFunctional) {
		super(owlPropertyName, displayName);
		if(allowedValues!=null){
			this.allowedValues = new HashSet<String>(allowedValues);
		}
		this.allowedLogicalOperators = allowedLogicalOperators;
		this.isFunctional = isFunctional;
		this.allowedValuesToIndividualURIs = allowedValuesToIndividualURIs;
	}

	/**
	 * add new value to property
	 * @param value - the value to add to property
	 * @return true if operation was successful, false otherwise
	 */
	public boolean addValue(String value){
		if(this.isReadOnly()){
			return false;
		}else if(value==null || (allowedValues!=null && !allowedValues.contains(value))){
			return false;
		}else	{
			values.add(value);
			isInitialized = true;
			return true;
		}
	}
	
	/**
	 * remove value from property
	 * @param value - value to remove
	 * @return true if operation was successful, false otherwise
	 */
	public boolean removeValue(String value){
		if(this.isReadOnly() || !values.contains(value)){ 
			return false;
		}else{
			values.remove(value);
			// Recomputed so that removing the last value clears the flag.
			isInitialized = (values.size()>0);
			return true;
		}
	}

	/**
	 * adds elements of Collection to property
	 * @param values - values to add to property
	 * @return true if operation was successful, false otherwise
	 */
	public boolean addValues(Collection<String> values){
		if(this.isReadOnly()){ 
			return false;
		}else if(values == null || values.isEmpty() || (allowedValues != null && !allowedValues.containsAll(values))){
			return false;
		}
		else	{
			this.values.addAll(values);			
			isInitialized = true;
			return true;
		}
	}
 
	/**
	 * returns a set containing the allowed values
	 * @return Set with allowed values
	 */
	public Set<String> getAllowedValues(){
		return allowedValues;
	}
	
	/**
	 * sets the allowed values of the property
	 * @param allowedValues - values to set
	 */
	public void setAllowedValues(Set<String> allowedValues){
		// Stored by reference without copying, unlike in the constructor.
		this.allowedValues=allowedValues;
	}


	public Set<LogicalOperator> getAllowedLogicalOperators(){
		return allowedLogicalOperators;
	}
	
	public LogicalOperator getLogicalOperator(){
		return logicalOperator;
	}
	
	public boolean setLogicalOperator(LogicalOperator logicalOperator){
		if(this.isReadOnly()){
			return false;
		}else if(allowedLogicalOperators.contains(logicalOperator)	){
			this.logicalOperator = logicalOperator;
			return true;
		}else{
			return false;
		}
	}

	/**
	 * mapping of enumentry displayname to individual uris
	 * @return
	 */
	public Map<String, String> getAllowedValuesToIndividualURIs(){
		return allowedValuesToIndividualURIs;
	}
	
	/**
	 * sets the mapping of enumentry displayname to individual uris
	 * @param allowedValuesToIndividualURIs
	 */
	public void setAllowedValuesToIndividualURIs(Map<String, String> allowedValuesToIndividualURIs){
		this.allowedValuesToIndividualURIs=allowedValuesToIndividualURIs;
	}
	
	public Set<String> getValues(){
		// Returns the live set, so changes made through it bypass the read-only and allowed-value
		// checks and do not update isInitialized.
		return values;
	}

	/**
	 * returns entryuris of values
	 * @return
	 */
	public Set<String> getValuesAsURIs(){
		Set<String> valuesAsURIs = new HashSet<String>();
		// Each value is looked up in allowedValuesToIndividualURIs; values that map to the same
		// URI collapse into one element.
		for(String value  : values){
			valuesAsURIs.add(allowedValuesToIndividualURIs.get(value));
		}
		return valuesAsURIs;
	}
	
	/**
	 * property is using a functional object property as range
	 */
	public boolean isFunctional(){
		return isFunctional;
	}
	
	@Override
	public boolean reset() {
		if(this.isReadOnly()){
			return false;
		}else{
			values = new HashSet<String>();
			isInitialized=false;
			return true;
		}		
	}

	@Override
	public PropertyMask flatClone() {
		MultipleEnumStringProperty clone = new MultipleEnumStringProperty(this.getURI(), this.getDisplayName(), this.getAllowedValues(), this.getAllowedValuesToIndividualURIs(), this.getAllowedLogicalOperators(), this.isFunctional());
		// Values are added before the operator is set. If the clone's allowed operators lack the
		// source's operator, setLogicalOperator returns false and the clone keeps ONE. Inherited
		// and read-only flags are not copied.
		if (this.hasInitializedValue()){
			clone.addValues(this.getValues());
		}
		clone.setLogicalOperator(this.getLogicalOperator());
		return clone;
	}

	@Override
	public PropertyMask deepClone() {
		MultipleEnumStringProperty clone = new MultipleEnumStringProperty(this.getURI(), this.getDisplayName(), this.getAllowedValues(), this.getAllowedValuesToIndividualURIs(), this.getAllowedLogicalOperators(), this.isFunctional());
		if (this.hasInitializedValue()){
			clone.addValues(this.getValues());
		}
		clone.setLogicalOperator(this.getLogicalOperator());
		// setReadOnly runs only when the source is not inherited.
		if (this.isInherited()){
			clone.setInherited();
		} else if (this.isReadOnly()){
			clone.setReadOnly();
		}
		return clone;
	}

	@Override
	public PropertyMask merge(PropertyMask propertyMask){

		// Proceeds only when equals holds for the argument, which is then cast.
		if( !this.equals(propertyMask)){
			return null;
		}

		MultipleEnumStringProperty property = (MultipleEnumStringProperty) propertyMask;		

		// An uninitialized side contributes nothing, so a flat copy of the other side is returned.
		if(!this.isInitialized){
			return property.flatClone();
		}else if(!property.isInitialized){
			return this.flatClone();
		}

		// Both ONE: only values offered by both remain, e.g. {red, blue} and {blue, green} give
		// ONE {blue}; no common value gives null.
		if(this.getLogicalOperator()==LogicalOperator.ONE && property.getLogicalOperator()==LogicalOperator.ONE){
			Set<String> intersection = new HashSet<String>(this.getValues());
			intersection.retainAll(property.getValues());
			if(intersection.isEmpty()){ 
				return null;
			}else{
				MultipleEnumStringProperty clone = (MultipleEnumStringProperty)this.flatClone();
				clone.reset();
				clone.setLogicalOperator(LogicalOperator.ONE);
				clone.addValues(intersection);
				return clone;
			}
		}	else if(this.getLogicalOperator()==LogicalOperator.ALL && property.getLogicalOperator()==LogicalOperator.ALL){
			// Both ALL: every value is required, so the sets are united, e.g. {red} and {blue}
			// give ALL {red, blue}.
			Set<String> union = new HashSet<String>(this.getValues());
			union.addAll(property.getValues());
			MultipleEnumStringProperty clone = (MultipleEnumStringProperty)this.flatClone();
			clone.reset();
			clone.setLogicalOperator(LogicalOperator.ALL);
			clone.addValues(union);
			return clone;
		}	else if(this.getLogicalOperator()==LogicalOperator.ONE && values.size()==1 && property.getLogicalOperator()==LogicalOperator.ALL){
			// A ONE with a single value acts as a requirement and joins the ALL: ONE {red} with
			// ALL {blue, green} gives ALL {red, blue, green}, built from a copy of the other side.
			Set<String> union = new HashSet<String>(this.getValues());
			union.addAll(property.getValues());
			MultipleEnumStringProperty clone = (MultipleEnumStringProperty)property.flatClone();
			clone.reset();
			clone.setLogicalOperator(LogicalOperator.ALL);
			clone.addValues(union);
			return clone;
		}	else if(this.getLogicalOperator()==LogicalOperator.ALL && property.getLogicalOperator()==LogicalOperator.ONE && property.values.size()==1){
			// The previous case with the sides swapped; here the copy comes from this side.
			Set<String> union = new HashSet<String>(this.getValues());
			union.addAll(property.getValues());
			MultipleEnumStringProperty clone = (MultipleEnumStringProperty)this.flatClone();
			clone.reset();
			clone.setLogicalOperator(LogicalOperator.ALL);
			clone.addValues(union);
			return clone;
		}	else if(this.getLogicalOperator()==LogicalOperator.NONE && property.getLogicalOperator()==LogicalOperator.NONE){
			// Both NONE: the excluded values are united, e.g. {red} and {blue} give NONE {red,
			// blue}.
			Set<String> union = new HashSet<String>(this.getValues());
			union.addAll(property.getValues());
			MultipleEnumStringProperty clone = (MultipleEnumStringProperty)this.flatClone();
			clone.reset();
			clone.setLogicalOperator(LogicalOperator.NONE);
			clone.addValues(union);
			return clone;
		}	else if(this.getLogicalOperator()==LogicalOperator.ONE && property.getLogicalOperator()==LogicalOperator.NONE
				&& this.getValues().containsAll(property.getValues())){
			// ONE minus NONE, reached only when every excluded value is among the choices: ONE
			// {red, blue, green} with NONE {blue} gives ONE {red, green}; if no value remains, the
			// result is null.
			Set<String> union = new HashSet<String>(this.getValues());
			union.removeAll(property.getValues());
			if(union.isEmpty()){ 
				return null;
			}else{
				MultipleEnumStringProperty clone = (MultipleEnumStringProperty)this.flatClone();
				clone.reset();
				clone.setLogicalOperator(LogicalOperator.ONE);
				clone.addValues(union);
				return clone;
			}
		}	else if(property.getLogicalOperator()==LogicalOperator.ONE && this.getLogicalOperator()==LogicalOperator.NONE
				&& property.getValues().containsAll(this.getValues())){
			// The same subtraction with the sides swapped; the result is still built from a copy
			// of this NONE side, then reset and refilled with ONE.
			Set<String> union = new HashSet<String>(property.getValues());
			union.removeAll(this.getValues());
			if(union.isEmpty()){ 
				return null;
			}else{
				MultipleEnumStringProperty clone = (MultipleEnumStringProperty)this.flatClone();
				clone.reset();
				clone.setLogicalOperator(LogicalOperator.ONE);
				clone.addValues(union);
				return clone;
			}
		}	else{
			// Any other combination, such as ONE with several values against ALL, or NONE against
			// ALL or ONE without containment, cannot be merged.
			return null;
		}

	}

	@Override
	public String toString(){

		String returnString;
		// Gives an empty string without values; otherwise e.g. Colour=[red, blue]MES[ONE]:R, where
		// NONE prints as [NOT] and :IH or :R marks inherited or read-only.
		if(this.getValues().isEmpty()){
			returnString = "";
		} else {
			returnString = super.getDisplayName();
			returnString = returnString+"="+this.getValues()+"MES"; //MES = MultipleEnumString
			if (logicalOperator.equals(LogicalOperator.ALL)) returnString = returnString+"[ALL]"; 
			else if (logicalOperator.equals(LogicalOperator.ONE)) returnString = returnString+"[ONE]";
			else returnString = returnString+"[NOT]";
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
		// Values are joined with " | " in the set's iteration order, which a HashSet does not fix;
		// {red, blue} may give "red | blue" or "blue | red".
		if(isInitialized && !values.isEmpty()){
			Iterator<String> iter = values.iterator();
			StringBuilder sb = new StringBuilder(iter.next());
			while(iter.hasNext()) {
				sb.append(" | ").append(iter.next());
			}
			return sb.toString();
		}else{
			return "";
		}
	}
	
}
