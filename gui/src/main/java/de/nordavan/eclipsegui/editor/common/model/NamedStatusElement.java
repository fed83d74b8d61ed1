/*
 * Extends NamedElement with a status property, read from the protected status field and shown as a
 * third property-sheet entry in the subclass's category. The status always counts as set.
 * Resetting it calls calculateStatus, whose returned ElementStatus is not used here, so any effect
 * comes from the subclass implementation.
 */
package de.nordavan.eclipsegui.editor.common.model;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegTextPropertyDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public abstract class NamedStatusElement extends NamedElement {
    // The property names as they are used in the property descriptors.
    public static final String STATUS_PROPERTY = "Status"; //$NON-NLS-1$

    // The property names as they are used in the property sheet view.
    public static final String STATUS_PROPERTY_NAME = Messages.NamedStatusElement_STATUS_PROPERTY_NAME;
    /**
     * Null until a subclass assigns it; getPropertyValue returns it unchanged.
     */
    protected Integer status;

    public NamedStatusElement(String type, AbstractDiagramDomain diagramDomain) {
        super(type, diagramDomain);
    }

    @Override
    public Object getPropertyValue(Object id) {
        // Any other id is passed to NamedElement, which handles name and type.
        if (id.equals(STATUS_PROPERTY)) {
            return status;
        }
        else {
            return super.getPropertyValue(id);
        }
    }

    public boolean isPropertySet(Object id) {
        // Only the status reports as set; name, type and unknown ids give false.
        if (id.equals(STATUS_PROPERTY)) {
            return true;
        }
        return false;
    }

    public void resetPropertyValue(Object id) {
        if (id.equals(STATUS_PROPERTY)) {
            calculateStatus();
        }
    }

    public abstract ElementStatus calculateStatus();

    @Override
    public IPropertyDescriptor[] getPropertyDescriptors() {
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before
        // adding; the result is ordered name, type, status.
        List<IPropertyDescriptor> superPropertyDescriptors = Arrays.asList(super.getPropertyDescriptors());
        List<IPropertyDescriptor> propertyDescriptors = new ArrayList<IPropertyDescriptor>(superPropertyDescriptors);
        PropertyDescriptor statusDescriptor = new AutegTextPropertyDescriptor(STATUS_PROPERTY, STATUS_PROPERTY_NAME);
        statusDescriptor.setCategory(getCategory());
        propertyDescriptors.add(statusDescriptor);
        return propertyDescriptors.toArray(new IPropertyDescriptor[0]);
    }
}
