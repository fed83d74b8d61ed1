/*
 * Property descriptor whose editor is an editable combo box filled with a label array given
 * beforehand.
 */
package de.nordavan.eclipsegui.workbench.views.propertiesview;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * The Class GroupLabelPropertyDescriptor.
 */
public class GroupLabelPropertyDescriptor extends PropertyDescriptor {

    /**
     * Starts empty, so an editor created before setLabels offers no choices. The array is stored
     * without copying.
     */
    private String[] labels = new String[] {};

    public GroupLabelPropertyDescriptor(Object id, String displayName) {
        super(id, displayName);
        setDescription(" ");
    }

    public void setLabels(String[] labelArray) {
        this.labels = labelArray;
    }

    public CellEditor createPropertyEditor(Composite parent) {

        // A new editor is built on each call from the labels current at that moment, so setLabels
        // must come before the editor is requested.
        CellEditor editor = new EditableComboBoxCellEditor(parent, this.labels);

        return editor;
    }

}
