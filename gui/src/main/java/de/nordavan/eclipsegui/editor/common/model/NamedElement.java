/*
 * Adds a type string, an owning diagram domain and a parent container to DiagramElement, and
 * exposes name and type as property-sheet entries. Subclasses supply name storage through
 * getName/setName and the category that groups the entries. setPropertyValue handles only the
 * name, so the type cannot be changed from the property sheet.
 */
package de.nordavan.eclipsegui.editor.common.model;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegTextPropertyDescriptor;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public abstract class NamedElement extends DiagramElement {

    // The property names as they are used in the property descriptors.
    public static final String TYPE_PROPERTY = "Type"; //$NON-NLS-1$

    // The property names as they are used in the property sheet view.
    public static final String TYPE_PROPERTY_NAME = Messages.NamedElement_TYPE_PROPERTY_NAME;

    /**
     * Key matched by equals in the property methods; NAME_PROPERTY_NAME is the label shown for it.
     */
    public static String NAME_PROPERTY = "Name";

    public static String NAME_PROPERTY_NAME = Messages.NamedElement_NAME_PROPERTY_NAME;
    protected static String CATEGORY = "";

    private String type;
    private AbstractDiagramDomain diagramDomain;
    /**
     * Not set by the constructor, so it stays null until setParentContainer is called.
     */
    private AbstractComponentContainer parentContainer;

    public NamedElement(String type, AbstractDiagramDomain parentDomain) {
        super();
        this.type = type;
        this.diagramDomain = parentDomain;
    }

    protected abstract String getCategory();

    @Override
    public Object getPropertyValue(Object id) {
        // The id must be non-null because equals is called on it; ids other than name and type
        // give null.
        if (id.equals(NAME_PROPERTY)) {
            return getName();
        }
        if (id.equals(TYPE_PROPERTY)) {
            return type;
        }
        return null;
    }

    @Override
    public void setPropertyValue(Object id, Object value) {
        if (id.equals(NAME_PROPERTY)) {
            String oldName = getName();
            // The value must be a String. Trimming makes " Pump " become "Pump", and input equal
            // to the current name after trimming causes no change and no event.
            String newName = ((String) value).trim();
            if (!newName.equals(oldName)) {
                this.setName(newName);
                // Fired after setName, so listeners that read getName already see the new name.
                firePropertyChange(NAME_PROPERTY, oldName, newName);
            }
        }
    }

    @Override
    public IPropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] propertyDescriptor = new PropertyDescriptor[] {
                new AutegTextPropertyDescriptor(NAME_PROPERTY, NAME_PROPERTY_NAME),
                new AutegPropertyDescriptor(TYPE_PROPERTY, TYPE_PROPERTY_NAME) };
        for (int i = 0; i < propertyDescriptor.length; i++) {
            // getCategory is asked once per descriptor, so name and type end up in the same group.
            propertyDescriptor[i].setCategory(getCategory());
        }
        return propertyDescriptor;
    }

    public abstract String getName();

    protected abstract void setName(String name);

    protected AbstractDiagramDomain getDiagramDomain() {
        return diagramDomain;
    }

    public AbstractComponentContainer getParentContainer() {
        return parentContainer;
    }

    public void setParentContainer(AbstractComponentContainer parentContainer) {
        this.parentContainer = parentContainer;
    }
}
