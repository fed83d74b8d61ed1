/*
 * Removes one location together with the template instances assigned to it, as an undoable
 * operation on the shared model provider. The constructor takes a snapshot of the location's
 * ViewTemplateInstanceObject children before anything changes. execute removes the location, then
 * each instance in the snapshot, and clears the viewer's selection. undo adds the location back
 * under its parent, reassigns each template to it, and then re-reads the location's children so
 * the set tracks the instances that now exist; redo simply repeats execute.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;

/**
 * An Operation to remove a location. All templates in this location are also removed.
 */
public class RemoveLocationOperation extends AbstractOperation {
    /**
     * The operation label is this prefix followed by the pretty name of the location's type.
     */
    private static final String OPERATION_BASE_LABEL = Messages.RemoveLocationOperation_OPERATION_BASE_LABEL;

    // Data to store the previous state
    private ViewLocationObject locationObject;
    /**
     * Template instances that belong to the removed location; only ViewTemplateInstanceObject
     * children are kept, so other child kinds are neither removed nor restored here.
     */
    private Set<ViewTemplateInstanceObject> templateSet;

    // To enable the reset of the navigators selection state after execute/redo
    private Viewer viewer;

    /**
     * Creates a new Operation to remove a ViewLocationObject and its TemplateObjects.
     * 
     * @param locationObject
     *            The ViewLocationObject that should be removed.
     */
    public RemoveLocationOperation(Viewer viewer, ViewLocationObject locationObject) {
        super(OPERATION_BASE_LABEL + locationObject.getLocationType().prettyName());
        this.viewer = viewer;
        this.locationObject = locationObject;
        templateSet = new HashSet<ViewTemplateInstanceObject>();

        // The children are copied to an array before filtering, so the snapshot does not follow
        // later changes to the location's child list.
        Object[] children = this.locationObject.getChildren().toArray();

        for (Object templateInstance : children) {
            if (templateInstance instanceof ViewTemplateInstanceObject) {
                templateSet.add((ViewTemplateInstanceObject) templateInstance);
            }
        }
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        AutegWorkbenchModelProvider.getInstance().removeLocation(locationObject);

        for (ViewTemplateInstanceObject ins : templateSet) {
            AutegWorkbenchModelProvider.getInstance().removeTemplateFromLocation(ins);
        }
        // set the selection to nothing
        viewer.setSelection(StructuredSelection.EMPTY);
        return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        return this.execute(monitor, info);
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        // The location has to exist again before templates can be assigned to it, so it is
        // re-added first, under its recorded parent.
        AutegWorkbenchModelProvider.getInstance().addLocation(locationObject.getParentLocation(), this.locationObject);
        for (ViewTemplateInstanceObject ins : templateSet) {
            ViewTemplateObject obj = ins.getTemplateObject();
            AutegWorkbenchModelProvider.getInstance().assignTemplateToLocation(obj, this.locationObject);
        }

        // Reassignment creates new instance objects, so the old set is dropped and rebuilt from
        // the restored location's children; a later redo then removes the instances that exist in
        // the model now.
        templateSet.clear();

        Object[] children = locationObject.getChildren().toArray();

        for (Object templateInstance : children) {
            if (templateInstance instanceof ViewTemplateInstanceObject) {
                templateSet.add((ViewTemplateInstanceObject) templateInstance);
            }
        }
        return Status.OK_STATUS;
    }
}
