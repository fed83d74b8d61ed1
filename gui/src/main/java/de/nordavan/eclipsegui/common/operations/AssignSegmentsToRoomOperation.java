/*
 * Moves a group of segment locations under a new parent location as an undoable workbench
 * operation. canExecute accepts the move only when every dragged object is a segment, all share
 * one parent, and the target is either the parent of that shared parent (an area), or a space
 * whose parent area is itself the shared parent. execute records each segment's current parent in
 * a map before asking the model provider to move it, and undo walks that map to move each segment
 * back. redo runs execute again, which rebuilds the map.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.LocationType;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AssignSegmentsToRoomOperation extends AbstractOperation {
	private List<ViewLocationObject> segmentObjects;
	private ViewLocationObject locationObject;
	/**
	 * Set only by execute and read by undo, so undo needs a prior execute.
	 */
	private Map<ViewLocationObject, ViewLocationObject> segmentObjectToOldParentObject;
	public AssignSegmentsToRoomOperation(ViewLocationObject locationObject, List<ViewLocationObject> segmentObjects) {
		super("");
		this.locationObject = locationObject;
		this.segmentObjects = segmentObjects;
	}

	@Override
	public boolean canExecute() {
		return validateSegmentTemplateDrop(locationObject, segmentObjects);
	}

	private static boolean validateSegmentTemplateDrop(ViewLocationObject target,
			List<ViewLocationObject> segmentObjects) {
		// An empty list is rejected here, which also keeps the get(0) below from failing.
		if (segmentObjects.size() == 0) {
			return false;
		}
		// check if all segment can be moved from source to target
		ViewLocationObject draggedLocParent = segmentObjects.get(0)
				.getParentLocation();
		for (ViewLocationObject draggedLocation : segmentObjects) {
			if (draggedLocation.getLocationType() != LocationType.SEGMENT) {
				return false;
			}
			// Compared by identity, so every dragged segment must have the very same parent
			// object.
			if (draggedLocation.getParentLocation() != draggedLocParent) {
				return false;
			}
		}

		if (target.getLocationType() == LocationType.AREA) {
			// drop on area -> allow when area is parent of drag source location
			if (draggedLocParent.getParentLocation() == target) {
				return true;
			}
			return false;
		} else if (target.getLocationType() == LocationType.SPACE) {
			// drop on space -> allow when drag source location is an area
			// and is the parent of the target space
			if (target.getParentLocation().getLocationType() != LocationType.AREA) {
				return false;
			}
			if (draggedLocParent.getLocationType() != LocationType.AREA) {
				return false;
			}
			if (target.getParentLocation() == draggedLocParent) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		AutegWorkbenchModelProvider modelProvider = AutegWorkbenchModelProvider.getInstance();
		segmentObjectToOldParentObject = new HashMap<ViewLocationObject, ViewLocationObject>();
		for (ViewLocationObject segmentObject : this.segmentObjects) {
			// The parent is captured before the move so that undo has the original parent to
			// return to.
			segmentObjectToOldParentObject.put(segmentObject, segmentObject.getParentLocation());
			modelProvider.moveLocation(locationObject, segmentObject);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		return this.execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		AutegWorkbenchModelProvider modelProvider = AutegWorkbenchModelProvider.getInstance();
		// HashMap key order is unspecified, so segments are moved back in no fixed order.
		for (ViewLocationObject segmentObject : this.segmentObjectToOldParentObject.keySet()) {
			modelProvider.moveLocation(segmentObjectToOldParentObject.get(segmentObject), segmentObject);
		}
		return Status.OK_STATUS;
	}

}
