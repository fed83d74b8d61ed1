/*
 * Assigns each of a list of templates to one location as an undoable operation, filtering the
 * templates up front. The constructor keeps only templates whose checker from
 * TemplateAssignmentCheckerProvider accepts the location, and canExecute is true only if at least
 * one passes. execute asks the model provider to create an instance for each template. For an AD
 * template placed on a space or area that has exactly one segment template, that segment template
 * is also assigned to every direct segment child. Both kinds of created instances go into sets
 * that undo removes and then clears, so a later redo through execute starts from empty sets.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.constraint.templateassignment.ITemplateAssignmentChecker;
import de.nordavan.eclipsegui.common.util.constraint.templateassignment.TemplateAssignmentCheckerProvider;
import de.nordavan.eclipsegui.workbench.views.LocationType;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateBaseObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AssignTemplateToLocationOperation extends AbstractOperation {
	protected List<ViewTemplateObject> checkedTemplates;
	protected ViewLocationObject location;
	protected final AutegWorkbenchModelProvider modelProvider;
	/**
	 * Instances created on child segments by assignSegmentTemplateToAllSegments; undo removes them
	 * and then empties the set.
	 */
	private Set<ViewTemplateInstanceObject> segmentTemplateInstances = new HashSet<ViewTemplateInstanceObject>();
	/**
	 * Template instances created by execute at the location, kept so that undo removes only
	 * these. Emptied after every undo.
	 */
	private Set<ViewTemplateInstanceObject> templateInstances = new HashSet<ViewTemplateInstanceObject>();
	private static final String OPERATION_TEXT = Messages.AssignTemplateToLocationOperation_OPERATION_TEXT;

	public AssignTemplateToLocationOperation(
			List<? extends ViewTemplateObject> templates,
			ViewLocationObject location) {
		super(OPERATION_TEXT);
		this.location = location;
		// checkTemplates reads this.location, so the location must be assigned before this call.
		this.checkedTemplates = this.checkTemplates(templates, location);
		this.modelProvider = AutegWorkbenchModelProvider.getInstance();
	}

	private List<ViewTemplateObject> checkTemplates(
			List<? extends ViewTemplateObject> templatesToCheck,
			ViewLocationObject targetLocation) {
		List<ViewTemplateObject> checkedTempaltes = new ArrayList<ViewTemplateObject>();
		for (ViewTemplateObject templateToCheck : templatesToCheck) {
			ITemplateAssignmentChecker checker = TemplateAssignmentCheckerProvider
					.getAssignmentChecker(templateToCheck);
			// Only AD base and DD templates are considered; a template of any other kind is left
			// out of the result.
			if (templateToCheck instanceof ViewADTemplateBaseObject) {
				ViewADTemplateBaseObject adTemplateBaseObject = (ViewADTemplateBaseObject) templateToCheck;
				AbstractDesignTemplateBase template = adTemplateBaseObject
						.getRefAbstractDesignTemplateBase();
				// The check is made against this.location's referenced model location.
				if (checker.validAssignment(this.location.getRefLocation(),
						(TemplateBase) template)) {
					checkedTempaltes.add(templateToCheck);
				}
			} else if (templateToCheck instanceof ViewDDTemplateObject) {
				ViewDDTemplateObject ddTemplateObject = (ViewDDTemplateObject) templateToCheck;
				DetailedDesignTemplate template = ddTemplateObject
						.getRefDetailedDesignTemplate();
				if (checker.validAssignment(this.location.getRefLocation(),
						(TemplateBase) template)) {
					checkedTempaltes.add(templateToCheck);
				}
			}
		}
		return checkedTempaltes;
	}

	@Override
	public boolean canExecute() {
		if (this.checkedTemplates.size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		for (ViewTemplateObject templateObject : this.checkedTemplates) {
			// assign template to selected Location
			ViewTemplateInstanceObject templateInstance = modelProvider.assignTemplateToLocation(templateObject, this.location);
			// A null instance stops the loop with CANCEL_STATUS; instances created before it stay
			// in the sets, so undo can still remove them.
			if (templateInstance == null) {
				return Status.CANCEL_STATUS;
			}
			this.templateInstances.add(templateInstance);
			// if we have a space or area and the template is an AD-Template and it has exactly one segment template ->
			// add this segment template to all existing segments
			if (templateObject instanceof ViewADTemplateObject
					&& (this.location.getLocationType() == LocationType.SPACE || this.location
							.getLocationType() == LocationType.AREA)) {
				ViewADTemplateObject adTemplateObj = (ViewADTemplateObject) templateObject;
				// Example: an AD template with two segment templates is assigned only to the
				// location itself, and nothing is propagated to its segments.
				if (adTemplateObj.getSegmentTemplateInstanceObjects().size() == 1) {
					ViewADSegmentTemplateObject segmentTemplateObject = adTemplateObj
							.getSegmentTemplateInstanceObjects().get(0)
							.getSegmentTemplateObject();
					if (!this.assignSegmentTemplateToAllSegments(
							segmentTemplateObject, this.location)) {
						// A failure while assigning to the segments also cancels, leaving any
						// remaining templates unassigned.
						return Status.CANCEL_STATUS;
					}
				}
			}
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		// Runs execute again, which creates new instances into the sets emptied by undo.
		return this.execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		// Removes only the template instances that this operation created.
		for (ViewTemplateInstanceObject templateInstanceObject : this.templateInstances) {
			modelProvider.removeTemplateFromLocation(templateInstanceObject);
		}
		// Cleared so that a later undo does not try to remove instances that were already removed.
		this.templateInstances.clear();
		// remove all previously added segment templates from all locations where
		// they were added
		for (ViewTemplateInstanceObject segInstance : this.segmentTemplateInstances) {
			modelProvider.removeTemplateFromLocation(segInstance);
		}
		this.segmentTemplateInstances.clear();
		return Status.OK_STATUS;
	}

	private boolean assignSegmentTemplateToAllSegments(
			ViewADSegmentTemplateObject segmentTemplateObject,
			ViewLocationObject location) {
		// Iterates over a copy of the children list, so the loop does not depend on the location's
		// own list while templates are being assigned.
		List<Object> locationChilds = new LinkedList<Object>(location.getChildren());
		// Only direct children are visited; segments nested deeper are not reached.
		for (Object child : locationChilds) {
			if (child instanceof ViewLocationObject
					&& ((ViewLocationObject) child).getLocationType() == LocationType.SEGMENT) {
				ViewTemplateInstanceObject segmentInstance = modelProvider
						.assignTemplateToLocation(segmentTemplateObject,
								(ViewLocationObject) child);
				if (segmentInstance == null) {
					// Instances already created for earlier segments remain recorded, so undo
					// removes them too.
					return false;
				}
				this.segmentTemplateInstances.add(segmentInstance);
			}
		}
		return true;
	}

}
