/*
 * Removes a mixed selection of navigator objects in one undoable step after the user confirms:
 * locations, assigned template instances and requirement template instances. The constructor sorts
 * the given objects into three collections by type and ignores any other kind. execute only asks
 * for confirmation and then delegates to redo. redo removes single templates, dismounts
 * requirement instances, then removes locations in comparator order while recording each
 * location's template instances. undo reverses this: it re-adds locations in reverse order,
 * restores their templates, remounts requirements and reassigns the single templates, whose new
 * instance objects replace the recorded ones for the next redo.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.comparator.ViewLocationObjectComparator;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateInstanceObject;
import de.nordavan.model.requirement.RequirementTemplateInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class RemoveMultipleObjectsFromNavigatorOperation extends AbstractOperation {
    /**
     * Parent shell for the confirmation dialog shown by execute.
     */
    private Shell parentShell;

    private List<ViewLocationObject> removedLocations;
    private Set<ViewTemplateInstanceObject> removedTemplateInstances;
    private Set<RequirementTemplateInstance> removedRequirementTemplateInstances;

    /**
     * Filled by redo with the template instances taken out together with each removed location;
     * undo reads it back to restore them.
     */
    private Map<ViewLocationObject, Set<ViewTemplateInstanceObject>> templatesInLocations;

    public RemoveMultipleObjectsFromNavigatorOperation(Shell parentShell, Object[] removedObjects) {
        super(Messages.RemoveMultipleObjectsFromNavigatorOperation_LABEL);
        removedLocations = new ArrayList<ViewLocationObject>();
        removedTemplateInstances = new HashSet<ViewTemplateInstanceObject>();
        removedRequirementTemplateInstances = new HashSet<RequirementTemplateInstance>();
        templatesInLocations = new HashMap<ViewLocationObject, Set<ViewTemplateInstanceObject>>();

        this.parentShell = parentShell;
        for (Object o : removedObjects) {
            if (o instanceof ViewLocationObject) {
                removedLocations.add((ViewLocationObject) o);
            } else if (o instanceof ViewTemplateInstanceObject) {
                removedTemplateInstances.add((ViewTemplateInstanceObject) o);
            } else if (o instanceof RequirementTemplateInstance) {
                removedRequirementTemplateInstances.add((RequirementTemplateInstance) o);
            }
        }
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        String confirmationTitle = Messages.RemoveMultipleObjectsFromNavigatorOperation_CONFIRMATION_DIALOG_TITLE;
        String confirmationText = Messages.RemoveMultipleObjectsFromNavigatorOperation_CONFIRMATION_DIALOG_TEXT;

        // Declining the dialog leaves the model untouched and returns CANCEL_STATUS instead of
        // running the removal.
        if (!MessageDialog.openConfirm(parentShell, confirmationTitle, confirmationText)) {
            return Status.CANCEL_STATUS;
        }

        return redo(monitor, info);
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        AutegWorkbenchModelProvider provider = AutegWorkbenchModelProvider.getInstance();
        // remove Templates
        for (ViewTemplateInstanceObject t : removedTemplateInstances) {
            provider.removeTemplateFromLocation(t);
        }
        for (RequirementTemplateInstance req : removedRequirementTemplateInstances) {
            req.dismount();
        }
        // refresh the complete tree
        provider.fireTemplateRemovedFromLocation(null);

        // order the locations for removal; undo uses the reverse order
        Collections.sort(removedLocations, new ViewLocationObjectComparator());

        // Each location's children are read from the location object after the provider has
        // removed it; a fresh set is stored for the location on every redo, replacing the one from
        // an earlier run.
        for (ViewLocationObject l : removedLocations) {
            provider.removeLocation(l);

            Set<ViewTemplateInstanceObject> templateSet = new HashSet<ViewTemplateInstanceObject>();
            templatesInLocations.put(l, templateSet);
            for (Object child : l.getChildren()) {
                if (child instanceof ViewTemplateInstanceObject) {
                    provider.removeTemplateFromLocation((ViewTemplateInstanceObject) child);
                    templateSet.add((ViewTemplateInstanceObject) child);
                }
            }
        }

        return Status.OK_STATUS;
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        AutegWorkbenchModelProvider provider = AutegWorkbenchModelProvider.getInstance();

        // re-add the locations in the reverse order of their removal
        Collections.sort(removedLocations, Collections.reverseOrder(new ViewLocationObjectComparator()));

        for (ViewLocationObject l : removedLocations) {
            // A location is re-added before its templates are reassigned, because each assignment
            // targets the template's former location.
            provider.addLocation(l.getParentLocation(), l);

            for (ViewTemplateInstanceObject t : templatesInLocations.get(l)) {
                provider.assignTemplateToLocation(t.getTemplateObject(), t.getInstanceLocation());
            }
        }
        // Requirement instances are restored with remount, the counterpart of the dismount done in
        // redo.
        for (RequirementTemplateInstance req : removedRequirementTemplateInstances) {
            req.remount();
        }

        // refresh the complete tree
        provider.fireTemplateAddedToLocation(null);

        // update the template instance object used in the provider
        Set<ViewTemplateInstanceObject> newRemovedTemplateInstance = new HashSet<ViewTemplateInstanceObject>();
        // The provider returns a new instance object for each reassigned template; storing these
        // lets the next redo remove the instances that actually exist.
        for (ViewTemplateInstanceObject t : removedTemplateInstances) {
            ViewTemplateInstanceObject newT = provider.assignTemplateToLocation(t.getTemplateObject(), t.getInstanceLocation());
            newRemovedTemplateInstance.add(newT);
        }
        this.removedTemplateInstances = newRemovedTemplateInstance;

        return Status.OK_STATUS;
    }

}
