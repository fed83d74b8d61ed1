package de.nordavan.eclipsegui.editor.common;

import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * Key handler for auteg editors.
 */
public class AutegEditorKeyHandler extends GraphicalViewerKeyHandler {

    /**
     * Constructor.
     * 
     * @param viewer
     *            GraphicalViewer
     */
    public AutegEditorKeyHandler(final GraphicalViewer viewer) {
        super(viewer);
    }

    /**
     * Saves the project on Ctrl+S, other key events are passed to the parent.
     * 
     * @param e
     *            KeyEvent
     * @return boolean
     */
    @Override
    public boolean keyPressed(final KeyEvent e) {

        // Ctrl+S saves the project
        if ((e.stateMask == SWT.CONTROL) && (e.keyCode == 115)) {
            // 115 is the key code of lowercase 's'; the exact stateMask match means Ctrl alone, so
            // Ctrl+Shift+S falls through to the superclass.
            AutegWorkbenchModelProvider.getInstance().saveProject();
            // Returning true consumes the event.
            return true;
        }

        return super.keyPressed(e);
    }

    /**
     * {@link KeyHandler}
     * 
     * @param event
     *            KeyEvent
     * @return boolean
     */
    @Override
    public boolean keyReleased(final KeyEvent event) {
        return super.keyReleased(event);
    }

}
