package de.nordavan.eclipsegui.editor.detaileddesign.model;

import java.util.Map;
import java.util.Set;

/**
 * This class is used to present all properties of a given map with properties
 * in the properties view.
 * 
 */
public class SemanticTypesPropertiesInformationObject extends GenericMultiPropertiesInformationObject<String, Set<String>> {

	public SemanticTypesPropertiesInformationObject(Map<String, Set<String>> comparableElements) {
		super(comparableElements);
	}

	/**
	 * Returns true only when no map was given; an empty map counts as not empty.
	 */
	public Boolean isEmpty() {
		if (workingSet == null)
			return true;
		return false;
	}

	@Override
	public Object getPropertyValue(Object id) {
		// Returns the value set for the key, or null for an unknown id.
		return workingSet.get(id);

	}
}
