/*
 * Combo-box property descriptor that works like the library one, except that its description is a
 * single space rather than unset.
 */
package de.nordavan.eclipsegui.workbench.views.propertiesview;

import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;

/**
 * The Class AutegComboBoxPropertyDescriptor.
 */
public class AutegComboBoxPropertyDescriptor extends ComboBoxPropertyDescriptor {

    public AutegComboBoxPropertyDescriptor(Object id, String displayName, String[] labelsArray) {
        super(id, displayName, labelsArray);
        setDescription(" ");
    }

}
