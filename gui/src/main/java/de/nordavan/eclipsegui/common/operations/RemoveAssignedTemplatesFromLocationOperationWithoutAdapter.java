package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.model.common.TemplateInstance;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Class for removing a list of {@link TemplateInstance}s from their location.
 */
public class RemoveAssignedTemplatesFromLocationOperationWithoutAdapter extends AbstractOperation {
    private final StructuredViewer viewer;
    /**
     * Keeps selection order; undo and redo walk the same instances in that order.
     */
    private List<TemplateInstance<?, ?>> removedTemplateInstances = new LinkedList<TemplateInstance<?, ?>>();

    /**
     * Creates an operation to remove several {@link TemplateInstance}s from their location.
     * 
     * @param label
     *            This label is used to display this operation to the user.
     * @param viewer
     *            Used to determine the selected elements
     */
    public RemoveAssignedTemplatesFromLocationOperationWithoutAdapter(String label, StructuredViewer viewer) {
        super(label);
        this.viewer = viewer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        // The selection is read at execute time, so the viewer must still show the intended
        // elements when the operation runs.
        Iterator<?> iterator = ((IStructuredSelection) viewer.getSelection()).iterator();

        while (iterator.hasNext()) {
            Object selectedObject = iterator.next();

            // Selected elements that are not TemplateInstances are ignored and are not recorded.
            if (selectedObject instanceof TemplateInstance<?, ?>) {
                TemplateInstance<?, ?> templateInstance = (TemplateInstance<?, ?>) selectedObject;
                // Every matching instance is recorded whatever dismount yields, so undo will try
                // to remount all of them.
                templateInstance.dismount(); // TODO return code
                removedTemplateInstances.add(templateInstance);
            }
        }
        // Fire null so that the whole tree gets recalculated
        AutegWorkbenchModelProvider.getInstance().fireTemplateRemovedFromLocation(null);
        return Status.OK_STATUS;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

        // The same instance objects are reused across undo and redo, so unlike the view-object
        // operations this list never needs replacing.
        for (TemplateInstance<?, ?> templateInstance : removedTemplateInstances) { // all removed instances are dismounted
            templateInstance.remount(); // TODO return code
        }
        // Fire null so that the whole tree gets recalculated
        AutegWorkbenchModelProvider.getInstance().fireTemplateAddedToLocation(null);
        return Status.OK_STATUS;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        for (TemplateInstance<?, ?> templateInstance : removedTemplateInstances) {
            templateInstance.dismount(); // TODO return code
        }
        // Fire null so that the whole tree gets recalculated
        AutegWorkbenchModelProvider.getInstance().fireTemplateRemovedFromLocation(null);
        return Status.OK_STATUS;
    }
}
