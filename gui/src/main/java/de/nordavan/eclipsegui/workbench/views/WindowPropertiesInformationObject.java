/*
 * Shows the attributes of one model window as read-only entries in the Eclipse Properties view:
 * each attribute name serves as both the id and the label of an entry, and values are read back
 * from the window by that name.
 */
package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.model.location.Window;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class WindowPropertiesInformationObject extends ViewObject {

	private String name;
	private Window myWindow;

	public WindowPropertiesInformationObject(ViewLocationObject parent, Window w) {

		this.myWindow = w;
		// The name is copied once here, so a later rename of the window does not show up through
		// getName.
		name = w.getName();
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public Object getEditableValue() {
		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {

		// Entries are rebuilt from the window's current attribute names on every call.
		Set<String> windowAttributs = myWindow.getAttributeNames();

		List<PropertyDescriptor> properties = new LinkedList<PropertyDescriptor>();

        for (String s : windowAttributs) {

            PropertyDescriptor prop = new AutegPropertyDescriptor(s, s);
            prop.setCategory(ViewObject.CATEGORY_GENERAL);
            properties.add(prop);

        }

		IPropertyDescriptor[] propertyDescriptors = properties
				.toArray(new PropertyDescriptor[properties.size()]);
		return propertyDescriptors;
	}

	@Override
	public Object getPropertyValue(Object id) {
        // id.toString() gives back the attribute name used as the id above.
        return this.myWindow.getAttributeValue(id.toString());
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
