package de.nordavan.eclipsegui.editor.common.dnd;

import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractDiagramDomainEditPart;
import de.nordavan.eclipsegui.editor.common.factory.IComponentCopyCreationFactory;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Component reference drop target listener.
 * 
 */
public class ReferenceComponentDropTargetListener extends AbstractTransferDropTargetListener {
    /**
     * The component creation factory
     */
    private IComponentCopyCreationFactory referenceCreationFactory;

    /**
     * Constructor.
     * 
     * @param viewer
     *            the {@link EditPartViewer}
     * @param referenceCreationFactory
     *            the factory creating the target component
     */
    public ReferenceComponentDropTargetListener(EditPartViewer viewer,
            IComponentCopyCreationFactory referenceCreationFactory) {
        // Set the transfer
        super(viewer, ComponentReferenceTransfer.getInstance());
        this.referenceCreationFactory = referenceCreationFactory;
    }

    /**
     * Called as the pointer moves, so the created component is placed at the current drop
     * location.
     */
    @Override
    protected void updateTargetRequest() {
        ((CreateRequest) getTargetRequest()).setLocation(getDropLocation());
    }

    @Override
    protected Request createTargetRequest() {
        CreateRequest request = new CreateRequest();
        // Every request shares this one factory, so it holds the state of the last drop.
        request.setFactory(this.referenceCreationFactory);
        return request;
    }

    @Override
    protected void handleDragOver() {
        // Set the drag operation to link, as only a reference is created
        getCurrentEvent().detail = DND.DROP_LINK;
        // The operation is forced to link before the default handling, so only a reference is
        // offered, never a move or copy.
        super.handleDragOver();
    }

    @Override
    protected void handleDrop() {
        if (getCurrentEvent().data instanceof AbstractComponentEditPart) {
            AbstractComponentEditPart draggedComponent = (AbstractComponentEditPart) getCurrentEvent().data;
            // Must happen before super.handleDrop(), which runs the creation through the factory.
            referenceCreationFactory.setCopiedComponent(draggedComponent);
        }
        super.handleDrop();
    }

    @Override
    public boolean isEnabled(DropTargetEvent event) {
        // Check, if the source editor is different from the drop target
        // editor
        if (super.isEnabled(event)) {
            // Get the source editor (used to drag the component)
            AutegEditor sourceEditor = ComponentReferenceTransfer.getInstance().getSourceEditor();
            // Get my own editor
            AbstractDiagramDomainEditPart targetDiagramDomainEditPart = (AbstractDiagramDomainEditPart) getViewer()
                    .getRootEditPart().getChildren().get(0);
            AbstractDiagramDomain diagramDomain = (AbstractDiagramDomain) targetDiagramDomainEditPart.getModel();
            AutegEditor targetEditor = (AutegEditor) diagramDomain.getPropertyValue("Editor");
            // Check, if source and target editor are not the same
            if (sourceEditor.getSaveContext() == targetEditor.getSaveContext() && !sourceEditor.equals(targetEditor))
                // Reference handling only supported within the same save
                // context
                return true;
        }
        return false;
    }
}
