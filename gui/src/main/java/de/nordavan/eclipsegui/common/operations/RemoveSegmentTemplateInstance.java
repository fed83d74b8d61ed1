/*
 * Removes one segment template instance from the room template that holds it, as an undoable
 * operation on the shared model provider. execute and redo both ask the provider to remove the
 * stored instance, and undo assigns its segment template back to the same room template.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateInstanceObject;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * An operation to remove a ViewADSegmentTemplateInstanceObject from a ViewTemplateObject.
 */
public class RemoveSegmentTemplateInstance extends AbstractOperation {
    /**
     * The label shown to the user is this prefix followed by the instance's name at construction
     * time.
     */
    private static final String OPERATION_LABEL = Messages.RemoveSegmentTemplateInstance_OPERATION_LABEL;

    // undo/redo/exec stack objects
    private ViewADSegmentTemplateInstanceObject segmentInstanceObject;

    /**
     * @param segmentInstanceObject
     *            The segment template instance to remove
     */
    public RemoveSegmentTemplateInstance(ViewADSegmentTemplateInstanceObject segmentInstanceObject) {
        super(OPERATION_LABEL + segmentInstanceObject.getName());
        this.segmentInstanceObject = segmentInstanceObject;
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        AutegWorkbenchModelProvider.getInstance().removeSegmentTemplateFromRoomTemplate(segmentInstanceObject);
        return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        return this.execute(monitor, info);
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        // The provider returns a new instance object on reassignment; keeping it in the field lets
        // a following redo remove the instance that exists now rather than the one removed before.
        segmentInstanceObject = AutegWorkbenchModelProvider.getInstance().assignSegmentTemplateToRoomTemplate(
                segmentInstanceObject.getSegmentTemplateObject(), segmentInstanceObject.getInstanceRoomTemplate());
        return Status.OK_STATUS;
    }

}
