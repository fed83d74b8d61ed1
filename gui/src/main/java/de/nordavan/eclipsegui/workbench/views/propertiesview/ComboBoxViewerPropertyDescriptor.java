package de.nordavan.eclipsegui.workbench.views.propertiesview;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * The Class is an property descriptor for a ComboBoxViewerCellEditor. It must be used in order to make access some of a functions
 * from the ComboBoxViewerCellEitor.
 */
public class ComboBoxViewerPropertyDescriptor extends PropertyDescriptor {

    /**
     * These three fields are read each time an editor is created. Setting them later does not
     * affect editors that already exist.
     */
    private IStructuredContentProvider contentProvider;
    private Object input;
    private ViewerFilter viewerFilter;

    public ComboBoxViewerPropertyDescriptor(Object id, String displayName) {
        super(id, displayName);
        setDescription(" ");
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.views.properties.IPropertyDescriptor#createPropertyEditor(org.eclipse.swt.widgets.Composite)
     */
    public CellEditor createPropertyEditor(Composite parent) {

        // READ_ONLY lets the user pick only from the viewer's items, not type free text.
        ComboBoxViewerCellEditor editor = new ComboBoxViewerCellEditor(parent, SWT.READ_ONLY);

        // set our basic stuff
        if (getValidator() != null) {
            editor.setValidator(getValidator());
        }

        // set the stuff that we need
        editor.setLabelProvider(this.getLabelProvider());
        // The content provider and input must be set before the property sheet asks for an editor.
        editor.setContenProvider(this.contentProvider);
        editor.setInput(input);

        // set some optional stuff
        if (viewerFilter != null) {
            // A fresh editor gets the filter each time, so it is added once per viewer.
            editor.getViewer().addFilter(viewerFilter);
        }

        return editor;

    }

    public void setContentProvider(IStructuredContentProvider contentProvider) {
        this.contentProvider = contentProvider;
    }

    public IStructuredContentProvider getContentProvider() {
        return contentProvider;
    }

    public void setInput(Object input) {
        this.input = input;
    }

    public Object getInput() {
        return input;
    }

    public void setViewerFilter(ViewerFilter viewerFilter) {
        this.viewerFilter = viewerFilter;
    }

    public ViewerFilter getViewerFilter() {
        return viewerFilter;
    }

}
