/*
 * Moves a single space (room) location under an area or building storey through the shared
 * workbench model provider, as an undoable operation. canExecute accepts only one moved object of
 * type SPACE and a target of type AREA or BUILDING_STOREY. execute records the room's current
 * parent before moving it, so undo can move it back there. redo simply runs execute again.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.LocationType;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Operation for moving rooms from one location to another
 * 
 *
 */
public class MoveRoomOperation extends AbstractOperation {

	private final List<ViewLocationObject> movedLocationObjects;
	private final ViewLocationObject targetLocationObject;

	/**
	 * Stays null until execute runs; undo moves the room to this value, so it relies on execute
	 * having run first.
	 */
	private ViewLocationObject oldParentLocation = null;

	public MoveRoomOperation(List<ViewLocationObject> movedLocationObjects,
			ViewLocationObject targetLocationObject) {
		super(Messages.MoveRoomOperation_MoveRoomOperationText);
		this.movedLocationObjects = movedLocationObjects;
		this.targetLocationObject = targetLocationObject;
	}
	
	@Override
	public boolean canExecute() {
		// execute and undo use only the first element, so any other list size is rejected; an
		// empty list also returns false here before get(0) is reached.
		if (movedLocationObjects.size() != 1) {
			// currently moving multiple rooms not supported
			return false;
		}
		if (movedLocationObjects.get(0).getLocationType() != LocationType.SPACE) {
			// can only move room
			return false;
		}
		if (targetLocationObject.getLocationType() != LocationType.AREA 
				&& targetLocationObject.getLocationType() != LocationType.BUILDING_STOREY) {
			// space can be moved into building storey or area
			return false;
		}
		
		return true;
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		// Read before moveLocation, because afterwards the room's parent would already be the
		// target.
		oldParentLocation = movedLocationObjects.get(0).getParentLocation();
		AutegWorkbenchModelProvider.getInstance().moveLocation(
				targetLocationObject, movedLocationObjects.get(0));
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		// After an undo the room is back under its old parent, so execute records that same parent
		// again before moving.
		return execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		AutegWorkbenchModelProvider.getInstance().moveLocation(
				oldParentLocation, movedLocationObjects.get(0));
		return Status.OK_STATUS;
	}

}
