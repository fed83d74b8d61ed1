/*
 * Plain property descriptor whose description is set to a single space, so getDescription returns
 * " " rather than null.
 */
package de.nordavan.eclipsegui.workbench.views.propertiesview;

import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * The Class AutegPropertyDescriptor.
 */
public class AutegPropertyDescriptor extends PropertyDescriptor {

    public AutegPropertyDescriptor(Object id, String displayName) {
        super(id, displayName);
        setDescription(" ");
    }

}
