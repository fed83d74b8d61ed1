/*
 * Lets functional profiles be dragged from the outline tree into the detailed design diagram to
 * create new components. The drag source places the outline selection in the shared
 * LocalSelectionTransfer. This listener accepts the drop only when the first selected item is an
 * FPTreeEditPart whose profile still has unused instances on its device instance. It builds a
 * DDNewComponentCreateRequest from that profile and device instance, and only at drop time gives
 * the request a DDComponentCreationFactory bound to the diagram's root DDDiagramDomain.
 */
package de.nordavan.eclipsegui.editor.detaileddesign;

import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.FPTreeEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.factory.DDComponentCreationFactory;
import de.nordavan.eclipsegui.editor.detaileddesign.factory.DDNewComponentCreateRequest;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.detaileddesign.FunctionalProfile;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;

public class AutegEditorDropTargetListener extends AbstractTransferDropTargetListener {
	/**
	 * Creates a new AutegEditorDropTargetListener.
	 * 
	 * @param viewer
	 *            the EditPartViewer
	 * @param xfer
	 *            the Transfer
	 */
	public AutegEditorDropTargetListener(EditPartViewer viewer, Transfer xfer) {
		super(viewer, xfer);
	}

	/**
	 * Creates a new AutegEditorDropTargetListener for the given viewer.
	 * 
	 * @param viewer
	 *            the EditPartViewer
	 */
	public AutegEditorDropTargetListener(EditPartViewer viewer) {
		super(viewer);
	}

	/**
	 * @see org.eclipse.gef.dnd.TransferDropTargetListener#createTargetRequest()
	 */
	protected Request createTargetRequest() {
		// The selection is read from the LocalSelectionTransfer, not from the drop event data, and
		// only its first element counts, so a drag of several items acts as a drag of the first.
		IStructuredSelection selection = (IStructuredSelection) ((LocalSelectionTransfer) getTransfer())
				.getSelection();
		if (selection.getFirstElement() instanceof FPTreeEditPart) {
			FPTreeEditPart draggedEditPart = (FPTreeEditPart) selection.getFirstElement();
			DDNewComponentCreateRequest request = new DDNewComponentCreateRequest(draggedEditPart.getCastedFProfile(), draggedEditPart.getDeviceInstance());
			return request;
		}
		// Any other dragged item produces no request.
		return null;
	}

	/**
	 * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener#handleDragOver()
	 */
	protected void handleDragOver() {
		// The drop is always reported as a copy, set before the superclass updates the request,
		// target and feedback.
		getCurrentEvent().detail = DND.DROP_COPY;
		super.handleDragOver();
	}

	@Override
	protected void handleDrop() {
		// The factory is attached here, not in createTargetRequest, so it is built once for the
		// actual drop.
		if (getTargetRequest() instanceof DDNewComponentCreateRequest) {
			DDNewComponentCreateRequest request = (DDNewComponentCreateRequest) getTargetRequest();
			FunctionalProfile profile = request.getFunctionalProfile();
			// The model of the viewer's root contents is taken to be the DDDiagramDomain that
			// receives the new component.
			DDDiagramDomain domain = (DDDiagramDomain) getViewer().getContents().getModel();
			request.setFactory(new DDComponentCreationFactory(profile, domain));
		}
		super.handleDrop();
	}
	
	/**
	 * Only enabled if the dragged selection is a FPTreeEditPart whose
	 * functional profile still has unused instances.
	 */
	@Override
	public boolean isEnabled(DropTargetEvent event) {
		LocalSelectionTransfer transfer = (LocalSelectionTransfer) getTransfer();
        StructuredSelection selection = (StructuredSelection) transfer.getSelection();
        // With no selection in the transfer, the drop is refused.
        if (selection != null) {
            if (selection.getFirstElement() instanceof FPTreeEditPart) {
                FPTreeEditPart fpTreeEditPart = (FPTreeEditPart) selection.getFirstElement();
                // Asks the device instance how many instances of the dragged profile are still
                // unused; for example, 2 left enables the drop and 0 disables it.
                if (fpTreeEditPart.getDeviceInstance().getNumberOfUnusedFunctionalProfileInstances(fpTreeEditPart.getCastedFProfile()) > 0) {
                	return true;
                }
            }
        }
        return false;
	}

	/**
	 * Sets the drop location on the target request.
	 * 
	 */
	protected void updateTargetRequest() {
		((CreateRequest) getTargetRequest()).setLocation(getDropLocation());
	}
}
