/*
 * Property source built around a map from property name to value sets. Its descriptors come from a
 * separate list of names, and the methods for changing values do nothing.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.propertyview;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ConnectorPropertySourceObject implements IPropertySource {

	private Map<String,Set<String>> schematicTypes;
	
	private LinkedList<String> properties;
	
	/**
	 * Create the source of Schematic types.
	 * @param schematicTypes the Map of <Propertyname, Values>
	 */
	public ConnectorPropertySourceObject(Map<String,Set<String>> schematicTypes) {
		this.schematicTypes = schematicTypes;
		// Starts empty; getPropertyDescriptors copies its contents into a PropertyDescriptor array
		// of the same size.
		properties = new LinkedList<String>();
		
	}
	
	/**
	 * With no editable value and with reset and set doing nothing, the properties view can only
	 * display this source.
	 */
	@Override
	public Object getEditableValue() {
		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return properties.toArray(new PropertyDescriptor[properties.size()]);
	}

	@Override
	public Object getPropertyValue(Object id) {
		return "Hallo";
	}

	@Override
	public boolean isPropertySet(Object id) {
		return false;
	}

	@Override
	public void resetPropertyValue(Object id) {

	}

	@Override
	public void setPropertyValue(Object id, Object value) {

	}

}
