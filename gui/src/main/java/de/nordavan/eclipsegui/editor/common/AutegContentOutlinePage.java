package de.nordavan.eclipsegui.editor.common;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.parts.ContentOutlinePage;

/**
 * Abstract content outline page for auteg editors.
 */
public abstract class AutegContentOutlinePage extends ContentOutlinePage {

    /**
     * Create a new content outline page.
     * 
     * @param viewer
     *            the viewer that represents this page
     */
    public AutegContentOutlinePage(final EditPartViewer viewer) {
        super(viewer);
    }

    /**
     * Clients can use this method to get the edit part viewer of this content
     * outline page.
     * 
     * @return the edit part viewer maintained by this page
     */
    public EditPartViewer getEditPartViewer() {
        // Public access to the viewer, which ContentOutlinePage keeps protected, so the editor can
        // select outline parts by their model object.
        return getViewer();
    }

}
