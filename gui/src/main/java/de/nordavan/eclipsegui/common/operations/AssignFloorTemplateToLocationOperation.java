/*
 * Attaches a collection of floor templates to one location as an undoable operation. The
 * constructor passes each given template to the assignment checker the provider returns for it,
 * and keeps only the templates that checker accepts for the target's referenced location.
 * canExecute is false when none remain. execute adds each kept template to the location and
 * records the returned instances; undo dismounts those same instances and redo remounts them. Each
 * of these three steps then fires the matching added or removed notification on the model
 * provider.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.constraint.templateassignment.ITemplateAssignmentChecker;
import de.nordavan.eclipsegui.common.util.constraint.templateassignment.TemplateAssignmentCheckerProvider;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.floor.FloorTemplate;
import de.nordavan.model.floor.FloorTemplateInstance;
import de.nordavan.model.location.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Diese Operation dient dazu, ein {@link FloorTemplate} einer {@link Location} zuzuordnen 
 * 
 *
 */
public class AssignFloorTemplateToLocationOperation extends AbstractOperation {

	private static final String OPERATION_TEXT = Messages.AssignTemplateToLocationOperation_OPERATION_TEXT;
	
	/**
	 * Only the templates the checker accepted at construction time; execute does not check them
	 * again.
	 */
	private final Collection<FloorTemplate> mTemplatesToAssign;
	private final ViewLocationObject mTargetLocation;
	
	/**
	 * Instances produced by execute. undo and redo work on these objects instead of creating new
	 * ones.
	 */
	private List<FloorTemplateInstance> mCreatedTemplateInstances = new ArrayList<FloorTemplateInstance>();

	/**
	 * 
	 * @param templates
	 * @param targetLocation
	 */
	public AssignFloorTemplateToLocationOperation(Collection<? extends FloorTemplate> templates, 
									ViewLocationObject targetLocation) {
		super(OPERATION_TEXT);
		
		// Sized for the whole input, but it may hold fewer templates after filtering.
		this.mTemplatesToAssign = new ArrayList<FloorTemplate>(templates.size());
		this.mTargetLocation = targetLocation;
		
		for (FloorTemplate template : templates) {
			// Prüfe ob das Template der Location zugeordnet werden kann und merke die Template-Objekte, für die das OK!
			ITemplateAssignmentChecker checker = TemplateAssignmentCheckerProvider.getAssignmentChecker((TemplateBase) template);
			// Each template gets its own checker from the provider, so different kinds of template
			// can follow different rules.
			if (checker.validAssignment(targetLocation.getRefLocation(), (TemplateBase) template)){
				this.mTemplatesToAssign.add(template);				
			}
		}
	}
	
	@Override
	public boolean canExecute() {
		// An empty list after filtering means there is nothing valid to assign, so the operation
		// reports itself as not executable.
		return !this.mTemplatesToAssign.isEmpty();
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		
		Location location = this.mTargetLocation.getRefLocation();
		for (FloorTemplate template : this.mTemplatesToAssign) {
			// The location returns the new instance, which is kept for undo and redo.
			FloorTemplateInstance templateInstance = location.addFloorTemplate(template);
			this.mCreatedTemplateInstances.add(templateInstance);
		}
		
		// One notification covers the whole batch and is fired after all templates have been
		// added.
		AutegWorkbenchModelProvider.getInstance().fireTemplateAddedToLocation(this.mTargetLocation);
		
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		for (FloorTemplateInstance templateInstance : this.mCreatedTemplateInstances) {
			// The instance stays in the list after dismount, so redo can remount the same object.
			templateInstance.dismount();
		}
		
		AutegWorkbenchModelProvider.getInstance().fireTemplateRemovedFromLocation(this.mTargetLocation);
		
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		for (FloorTemplateInstance templateInstance : this.mCreatedTemplateInstances) {
			templateInstance.remount();
		}
		
		// Fires the same notification as execute, since the model ends up in the same state.
		AutegWorkbenchModelProvider.getInstance().fireTemplateAddedToLocation(this.mTargetLocation);
		
		return Status.OK_STATUS;
	}
	
}
