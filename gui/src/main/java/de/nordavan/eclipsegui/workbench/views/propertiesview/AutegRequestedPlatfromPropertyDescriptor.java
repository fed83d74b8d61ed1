/*
 * Combo-box property descriptor that can be built read-only. In that case it shows an error dialog
 * instead of an editor whenever editing is attempted.
 */
package de.nordavan.eclipsegui.workbench.views.propertiesview;

import de.nordavan.eclipsegui.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;

/**
 * The Class AutegRequestedPlatfromPropertyDescriptor.
 */
public class AutegRequestedPlatfromPropertyDescriptor extends ComboBoxPropertyDescriptor {

    /**
     * Set once by the constructor; decides on each editor request whether a combo editor is built
     * or the error dialog is shown.
     */
    private boolean isEditable = true;

    public AutegRequestedPlatfromPropertyDescriptor(Object id, String displayName, String[] labelsArray,
            boolean isEditable) {

        super(id, displayName, labelsArray);
        this.isEditable = isEditable;

    }

    public CellEditor createPropertyEditor(Composite parent) {

        if (isEditable) {

            return super.createPropertyEditor(parent);

        } else {

            // The dialog is modal on the active workbench window's shell. After it closes, the
            // method falls through and returns null, so no cell editor is created.
            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    Messages.AutegRequestedPlatfromPropertyDescriptor_TITLE,
                    Messages.AutegRequestedPlatfromPropertyDescriptor_TEXT);
        }

        return null;
    }
}
