package de.nordavan.eclipsegui.editor.detaileddesign;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.AbstractTransferDragSourceListener;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Drag source for the outline. It hands the viewer selection over through the shared
 * LocalSelectionTransfer, where the drop target reads it back.
 */
public class AutegOutlineDragSourceListener extends AbstractTransferDragSourceListener {
	/**
	 * Creates a new AutegOutlineDragSourceListener with the given viewer and transfer type.
	 * 
	 * @param viewer
	 *            the viewer.
	 * @param xfer
	 *            the transfer type of the Drag.
	 */
	public AutegOutlineDragSourceListener(EditPartViewer viewer, Transfer xfer) {
		super(viewer, xfer);
	}
	
	/**
	 * Creates a new AutegOutlineDragSourceListener with the given viewer.
	 * 
	 * @param viewer
	 *            the viewer.
	 */
	public AutegOutlineDragSourceListener(EditPartViewer viewer) {
		super(viewer);
	}
	
	/**
	 * Nulls the data during finished drag.
	 * 
	 * @param event
	 */
	public void dragFinished(DragSourceEvent event) {
		// The data set in dragSetData is cleared once the drag ends, whether or not it was
		// dropped.
		event.data = null;
	}
	
	/**
	 * Gets the selection from the viewer and puts it into the LocalSelectionTransfer instance.
	 * 
	 * @param event
	 */
	public void dragStart(DragSourceEvent event) {
		// The drag is never vetoed here. Whether a drop is accepted is decided by the target's
		// isEnabled.
		event.doit = true;
		// This must happen at drag start because the drop target reads the selection from the
		// transfer, not from event.data.
		LocalSelectionTransfer.getTransfer().setSelection(getViewer().getSelection());
	}

	/**
	 * Sets the data in the event.
	 * 
	 * @param event
	 */
	public void dragSetData(DragSourceEvent event) {
		event.data = getViewer().getSelection();
	}
}
