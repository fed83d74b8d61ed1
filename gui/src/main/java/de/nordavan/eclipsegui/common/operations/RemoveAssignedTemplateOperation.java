/*
 * Removes the template instances selected in a tree viewer from their locations as an undoable
 * operation. execute reads the viewer's selection, passes each selected ViewTemplateInstanceObject
 * to the shared model provider for removal, and records it. undo assigns each recorded template
 * back to its former location and keeps the instance objects the provider returns. redo removes
 * whatever is currently recorded, so after an undo it works on the live instances rather than the
 * ones removed first.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateInstanceObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

public class RemoveAssignedTemplateOperation extends AbstractOperation {
    /**
     * Holds the instances removed by execute or redo; after undo it holds the objects the provider
     * created on reassignment, not the original ones.
     */
    private List<ViewTemplateInstanceObject> removedTemplates;
    private AutegWorkbenchModelProvider modelProvider;
    private final TreeViewer treeViewer;

    public RemoveAssignedTemplateOperation(String label, TreeViewer treeViewer) {
        super(label);
        this.treeViewer = treeViewer;
        removedTemplates = new ArrayList<ViewTemplateInstanceObject>();
        modelProvider = AutegWorkbenchModelProvider.getInstance();
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        // Selected items that are not ViewTemplateInstanceObject, such as locations, are skipped;
        // an empty selection removes nothing and still returns OK.
        Object[] selectedObjects = ((IStructuredSelection) treeViewer.getSelection()).toArray();

        for (int i = 0; i < selectedObjects.length; ++i) {
            if (selectedObjects[i] instanceof ViewTemplateInstanceObject) {
                ViewTemplateInstanceObject currentTemplate;
                currentTemplate = (ViewTemplateInstanceObject) selectedObjects[i];
                modelProvider.removeTemplateFromLocation(currentTemplate);
                removedTemplates.add(currentTemplate);
            }
        }
        // Clearing the selection keeps the viewer from pointing at nodes that were just taken out
        // of the tree.
        treeViewer.setSelection(StructuredSelection.EMPTY);
        return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        for (ViewTemplateInstanceObject templateInstance : removedTemplates) {
            modelProvider.removeTemplateFromLocation(templateInstance);
        }
        return Status.OK_STATUS;
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        List<ViewTemplateInstanceObject> newInstances = new ArrayList<ViewTemplateInstanceObject>(removedTemplates.size());

        for (ViewTemplateInstanceObject templateInstance : removedTemplates) {
            ViewTemplateInstanceObject newInstance = modelProvider.assignTemplateToLocation(templateInstance.getTemplateObject(), templateInstance
                    .getInstanceLocation());
            newInstances.add(newInstance);
        }
        // Replacing the list matters: redo must remove the freshly assigned instances, not the
        // stale ones removed earlier.
        removedTemplates = newInstances;
        return Status.OK_STATUS;
    }
}
