package de.nordavan.eclipsegui.editor.common.dnd;

import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentEditPart;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.AbstractTransferDragSourceListener;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Drag source listener, which is capable of reference components between two
 * opened editor instances.
 * 
 */
public class ReferenceComponentDragSourceListener extends AbstractTransferDragSourceListener {
    /**
     * Constructor. Only sets the {@link EditPartViewer}
     * 
     * @param viewer
     *            the {@link EditPartViewer}
     */
    public ReferenceComponentDragSourceListener(EditPartViewer viewer) {
        // Set the element with stores the selection
        super(viewer, ComponentReferenceTransfer.getInstance());
    }

    /**
     * doit starts out false, so each early return below cancels the drag; it only becomes true
     * once all checks pass.
     */
    @Override
    public void dragStart(DragSourceEvent event) {
        // Search and set the selected component edit part as object
        // Actually, it is only one component allowed
        event.doit = false;

        if (!ComponentReferenceTransfer.getInstance().isDragAllowed())
            return;

        // Get the edit part to drag
        final List<EditPart> selected = getViewer().getSelectedEditParts();
        // Exactly one edit part must be selected; several parts or none cancel the drag.
        if (selected.size() != 1)
            return;

        final EditPart selectedPart = selected.get(0);
        if (!(selectedPart instanceof AbstractComponentEditPart))
            return;

        // Get the selected part
        ComponentReferenceTransfer.getInstance().setObject(selectedPart);

        // Get the editor from the parts root edit part
        EditPart ep = selectedPart.getParent();
        // Every component part must have an ancestor whose model is an AbstractDiagramDomain; that
        // domain keeps its editor under the property "Editor".
        while (!(ep.getModel() instanceof AbstractDiagramDomain))
            ep = ep.getParent();
        final AbstractDiagramDomain domain = (AbstractDiagramDomain) ep.getModel();
        final AutegEditor sourceEditor = (AutegEditor) domain.getPropertyValue("Editor");

        // Store the source editor
        ComponentReferenceTransfer.getInstance().setSourceEditor(sourceEditor);

        // Do transfer
        event.doit = true;
    }

    @Override
    public void dragSetData(DragSourceEvent event) {
        // The edit part object itself is transferred, not a serialized copy, so the drop is only
        // meaningful in the same workbench.
        event.data = ComponentReferenceTransfer.getInstance().getObject();
    }

    @Override
    public void dragFinished(DragSourceEvent event) {
        // Cleared whether or not the drop succeeded, so no editor or part from an earlier drag
        // remains stored.
        ComponentReferenceTransfer.getInstance().setSourceEditor(null);
        ComponentReferenceTransfer.getInstance().setObject(null);
    }

}
