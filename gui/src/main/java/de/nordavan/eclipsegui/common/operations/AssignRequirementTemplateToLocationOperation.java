/*
 * Attaches requirement templates to one location as an undoable operation, after the constructor
 * filters them through the checker the provider returns for each template. execute adds each
 * accepted template to the location. When a RequirementTemplate with exactly one segment template
 * goes to a Space or an Area, that segment template is also added to every direct child that is a
 * Segment. Every instance created this way, on the location or on its segments, goes into one
 * list. undo dismounts that list and redo remounts it, and each is followed by a notification for
 * the target location.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.constraint.templateassignment.ITemplateAssignmentChecker;
import de.nordavan.eclipsegui.common.util.constraint.templateassignment.TemplateAssignmentCheckerProvider;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.location.Area;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Segment;
import de.nordavan.model.location.Space;
import de.nordavan.model.requirement.RequirementSegmentTemplate;
import de.nordavan.model.requirement.RequirementTemplate;
import de.nordavan.model.requirement.RequirementTemplateBase;
import de.nordavan.model.requirement.RequirementTemplateInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 
 * Ordnet ein {@link RequirementTemplate} einer {@link Location} zu.
 * Ist die Location ein Raum, so wird außerdem die first-level-Referenzierung zu den 
 * einzelnen {@link RequirementTemplate}'s der Segmenten des Raumes erzeugt.
 *
 */
public class AssignRequirementTemplateToLocationOperation extends AbstractOperation {

	private static final String OPERATION_TEXT = Messages.AssignTemplateToLocationOperation_OPERATION_TEXT;
	
	/**
	 * Templates that their checker accepted for the target's referenced location at construction
	 * time.
	 */
	private final Collection<RequirementTemplateBase> validTemplatesToAssign;
	private final ViewLocationObject targetLocation;
	
	/**
	 * Holds both the instances on the target and those added to its child segments, in creation
	 * order, so undo and redo cover the whole cascade.
	 */
	private List<RequirementTemplateInstance> createdTemplateInstances = new LinkedList<RequirementTemplateInstance>();


	/**
	 * Konstruktor
	 * @param templatesToAssign Liste der zuzuordnenden Templates
	 * @param targetLocation Location-Objekt, mit der das Template assoziiert werden soll
	 */
	public AssignRequirementTemplateToLocationOperation(Collection<? extends RequirementTemplateBase> templatesToAssign, 
									ViewLocationObject targetLocation) {
		super(OPERATION_TEXT);
		
		// Sized for the whole input, but it may hold fewer templates after filtering.
		this.validTemplatesToAssign = new ArrayList<RequirementTemplateBase>(templatesToAssign.size());
		this.targetLocation = targetLocation;
		
		for (RequirementTemplateBase reqTemplate : templatesToAssign) {
			// Prüfe ob das Template der Location zugeordnet werden kann und merke die Template-Objekte, für die das OK!
			ITemplateAssignmentChecker checker = TemplateAssignmentCheckerProvider.getAssignmentChecker((TemplateBase) reqTemplate);
			// Rejected templates are dropped without any message; the caller sees the result only
			// through canExecute.
			if (checker.validAssignment(targetLocation.getRefLocation(), (TemplateBase) reqTemplate)){
				this.validTemplatesToAssign.add(reqTemplate);				
			}
		}
	}
	
	@Override
	public boolean canExecute() {
		// False when no template passed the checks, so nothing would be assigned.
		return !this.validTemplatesToAssign.isEmpty();
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		
		Location location = this.targetLocation.getRefLocation();
		
		for (RequirementTemplateBase templateBase : this.validTemplatesToAssign) {
			RequirementTemplateInstance templateInstance = location.addRequirementTemplate(templateBase);
			this.createdTemplateInstances.add(templateInstance);

			// Behandle den Spezialfall, dass wir ein Raum-Requirement-Template einem Raum zuordnen wollen
			if ((templateBase instanceof RequirementTemplate) && (location instanceof Space || location instanceof Area)) {
				// The cascade below runs only for a RequirementTemplate on a Space or Area. Other
				// template bases and other location kinds get only the direct assignment above.
				RequirementTemplate template = (RequirementTemplate) templateBase;
				// With zero or several segment templates, nothing is added to the segments; only
				// the single-template case is handled as a reference to one kind of segment.
				if (template.getSegmentTemplates().size() == 1) { // => Es gilt Constraint, dass es sich um eine "Art"-Referenzierung zu einem Segment-Template handelt
					RequirementSegmentTemplate segmentTemplate = template.getSegmentTemplates().iterator().next();
					// Only direct children are visited, and only Segment instances get a template.
					// For example, an Area with two segments and one other child gets two extra
					// instances.
					for (Location subLocation : location.getChildLocationSet()) {
						if (subLocation instanceof Segment) {
							// The segment gets an instance of the segment template itself, not of
							// the room-level template.
							RequirementTemplateInstance segTemplateInstance = subLocation.addRequirementTemplate(segmentTemplate);
							this.createdTemplateInstances.add(segTemplateInstance);
						}
					}
				}
			}
		}
		
		// The notification names only the target location, even when segments below it also
		// received instances.
		AutegWorkbenchModelProvider.getInstance().fireTemplateAddedToLocation(this.targetLocation);
		
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		for (RequirementTemplateInstance templateInstance : this.createdTemplateInstances) {
			// Dismounts the segment-level instances from the cascade as well as the direct ones,
			// because all of them share this list.
			templateInstance.dismount();
		}
		
		AutegWorkbenchModelProvider.getInstance().fireTemplateRemovedFromLocation(this.targetLocation);
		
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		
		for (RequirementTemplateInstance templateInstance : this.createdTemplateInstances) {
			// Remounts the same instances, including those on child segments, without running the
			// checks or the cascade again.
			templateInstance.remount();
		}
		
		AutegWorkbenchModelProvider.getInstance().fireTemplateAddedToLocation(this.targetLocation);
		
		return Status.OK_STATUS;
	}

}
