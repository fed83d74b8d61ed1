package de.nordavan.eclipsegui.editor.common;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.Page;

/**
 * Common overview page for all editors.
 */
public abstract class CommonEditorOverviewPage extends Page {

    /**
     * The overview canvas for this page.
     */
    protected Canvas overview;

    @Override
    public Control getControl() {
        // Null until a subclass's createControl assigns the canvas, which is why setFocus checks
        // it.
        return overview;
    }

    @Override
    public void setFocus() {
        if (getControl() != null) {
            getControl().setFocus();
        }
    }

}
