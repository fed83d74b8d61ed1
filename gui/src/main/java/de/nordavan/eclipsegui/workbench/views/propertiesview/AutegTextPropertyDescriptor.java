/*
 * Text property descriptor whose description is set to a single space, so getDescription returns "
 * " rather than null.
 */
package de.nordavan.eclipsegui.workbench.views.propertiesview;

import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * The Class AutegTextPropertyDescriptor.
 */
public class AutegTextPropertyDescriptor extends TextPropertyDescriptor {

    public AutegTextPropertyDescriptor(Object id, String displayName) {
        super(id, displayName);
        setDescription(" ");
    }

}
