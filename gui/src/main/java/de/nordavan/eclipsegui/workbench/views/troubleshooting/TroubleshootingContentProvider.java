/*
 * Feeds a viewer with the trouble items of a TroubleshootingProvider and passes the provider's
 * change notifications on to the owning view. The viewer's input must be a
 * TroubleshootingProvider; inputChanged subscribes to the new input and leaves the old one, so
 * each later change to the provider calls update, which refreshes the view.
 */
package de.nordavan.eclipsegui.workbench.views.troubleshooting;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TroubleshootingContentProvider implements IStructuredContentProvider,
        ITroubleshootingChangeListener {
    private TroubleshootingView view;

    /**
     * Creates the content provider for the given view.
     */
    public TroubleshootingContentProvider(final TroubleshootingView view) {
        this.view = view;
    }

    @Override
    public Object[] getElements(final Object element) {
        final TroubleshootingProvider node = (TroubleshootingProvider) element;

        // Returns an array copy, so the viewer never holds the live list.
        return node.getTroubleItems().toArray();
    }

    @Override
    public void dispose() {
        TroubleshootingProvider.getINSTANCE().removeChangeListener(this);
    }

    @Override
    public void inputChanged(final Viewer viewer, final Object oldInput,
            final Object newInput) {
        if (newInput != null) {
            ((TroubleshootingProvider) newInput).addChangeListener(this);
        }
        if (oldInput != null) {
            ((TroubleshootingProvider) oldInput).removeChangeListener(this);
        }
    }

    @Override
    public void update() {
        this.view.update();

    }
}
