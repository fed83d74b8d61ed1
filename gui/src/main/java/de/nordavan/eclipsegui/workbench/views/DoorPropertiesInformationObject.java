/*
 * Wraps one Door for the properties view, turning each of the door's attribute names into a
 * read-only descriptor in the general category and reading values back from the door by attribute
 * name. Setting and resetting values do nothing, and no property ever reports as set.
 */
package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.model.location.Door;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A ViewObject which represents a door.
 */
public class DoorPropertiesInformationObject extends ViewObject {
	
	private String name;
	private Door myDoor;
	
	/**
	 * Creates a DoorPropertiesInformationObject for display in the properties view.
	 * @param parent
	 * @param door
	 */
	public DoorPropertiesInformationObject(final ViewLocationObject parent, final Door door) {
		myDoor = door;
		// The name is copied once here, so getName keeps returning this text even if the door is
		// renamed later.
		name = door.getName();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object getEditableValue() {
		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		
		Set<String> doorAttributes = myDoor.getAttributeNames();
		List<PropertyDescriptor> properties = new LinkedList<PropertyDescriptor>();
		
		for (String s : doorAttributes) {
			// The attribute name serves as both the descriptor id and its label, so
			// getPropertyValue can pass id.toString() straight to the door's attribute lookup.
			PropertyDescriptor prop = new AutegPropertyDescriptor(s, s);
			prop.setCategory(CATEGORY_GENERAL);
			properties.add(prop);
		}
		
		IPropertyDescriptor[] propertyDescriptors = properties.toArray(new PropertyDescriptor[properties.size()]);

		return propertyDescriptors;
		
	}

	@Override
	public Object getPropertyValue(final Object id) {
		return myDoor.getAttributeValue(id.toString());
	}

	@Override
	public boolean isPropertySet(final Object id) {
		return false;
	}

	@Override
	public void resetPropertyValue(final Object id) {
	}

	@Override
	public void setPropertyValue(final Object id, final Object value) {
	}

}
