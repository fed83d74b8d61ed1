/*
 * Read-only property source that shows each key of a map as one property in the general category,
 * leaving subclasses to supply each key's value.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.model;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public abstract class GenericMultiPropertiesInformationObject<E, F> implements IPropertySource {
	
	protected Map<E, F> workingSet;
	
	public GenericMultiPropertiesInformationObject(Map<E, F> workingSet){
		this.workingSet = workingSet;
	}
	
	private static final String CATEGORY_GENERAL = Messages.GenericMultiPropertiesInformationObject_CATEGORY_GENERAL;
	
	/**
	 * Built on the first request and then cached, so keys added to or removed from the working set
	 * afterwards do not show up.
	 */
	private IPropertyDescriptor[] propertyDescriptors;;


	@Override
	public Object getEditableValue() {
		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		
		if (propertyDescriptors == null) {
			Set<E> keySet = workingSet.keySet();
			
			List<PropertyDescriptor> properties = new LinkedList<PropertyDescriptor>();
			for (E s: keySet) {
				// The key's toString serves as both id and display name, so getPropertyValue
				// receives that string, not the key object.
				PropertyDescriptor prop = new AutegPropertyDescriptor(s.toString(), s.toString());
				prop.setCategory(CATEGORY_GENERAL);
				properties.add(prop);
			}
			propertyDescriptors = properties.toArray(new PropertyDescriptor[properties.size()]);
		}
		return propertyDescriptors;
	}

	@Override
	public abstract Object getPropertyValue(Object id);

	/**
	 * With isPropertySet always false and reset and set doing nothing, the view cannot change any
	 * value.
	 */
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
