package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 
 * Ordnet {@link ViewADSegmentTemplateObject} n einen {@link ViewADTemplateObject} zu
 *
 */
public class AssignSegmentTemplatesOperation extends AbstractOperation {
	private static final String OPERATION_LABEL = Messages.AssignSegmentTemplatesOperation_OPERATION_LABEL;

	private Set<ViewADSegmentTemplateObject> checkedTemplates;
	private ViewADTemplateObject roomTemplate;
	private Set<ViewADSegmentTemplateInstanceObject> createdSegmentInstances;

	/** Konstruktor
	 * 
	 * @param segmentTemplates Set von (zu RoomTemplate's) zuzuordnenden SegmentTemplate's
	 * @param roomTemplate RoomTemplate dem die SegmentTemplate's zugeordnet werden sollen
	 */
	public AssignSegmentTemplatesOperation(Set<ViewADSegmentTemplateObject> segmentTemplates, 
			ViewADTemplateObject roomTemplate) {
		super(OPERATION_LABEL);
		// Filtering runs once, against the room template's assignments at construction time. Later
		// changes are not seen.
		this.checkedTemplates = checkSegmentTemplates(segmentTemplates, roomTemplate);
		this.roomTemplate = roomTemplate;
	}

	@Override
	public boolean canExecute() {
		// Checke, dass es zumindest noch ein zuzuordnendes Segment gibt
		if (this.checkedTemplates.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		
		// The set is new on each execute, so undo only removes what the latest execute created.
		this.createdSegmentInstances = new HashSet<ViewADSegmentTemplateInstanceObject>();
		for (ViewADSegmentTemplateObject segmentTemplate : this.checkedTemplates) {
			ViewADSegmentTemplateInstanceObject segmentInstance = AutegWorkbenchModelProvider.getInstance()
					.assignSegmentTemplateToRoomTemplate(segmentTemplate, this.roomTemplate);
			// A null result records nothing, so undo and redo skip that segment template.
			if (segmentInstance != null) {
				this.createdSegmentInstances.add(segmentInstance);
			}
		}
		
		return Status.OK_STATUS;
	}
	
	/**
	 * Methode prüft Werte der Template Sets
	 * und filtert die SegmentTemplates heraus, die das RoomTemplate bereits referenziert
	 * 
	 * @param segmentTemplates Liste der SegmentTemplates
	 * @param roomTemplate RoomTemplate dem die SegmentTemplates zugeordnet werden sollen
	 * @return Set von SegmentTemplates, die zugeordnet werden sollen
	 */
	private static Set<ViewADSegmentTemplateObject> checkSegmentTemplates(Set<ViewADSegmentTemplateObject> segmentTemplates, 
			ViewADTemplateObject roomTemplate) {
		
		Set<ViewADSegmentTemplateObject> checkSegmentTemplates = new HashSet<ViewADSegmentTemplateObject>();
		
		for (ViewADSegmentTemplateObject segmentTemplate : segmentTemplates) {
			// Existing assignments are left out, so undo removes only the assignments this
			// operation added.
			if (roomTemplate.hasSegmentTemplateInstance(segmentTemplate)) {
				// Wenn der Raum schon eine Assoziation hat, wird diese nicht hinzugefügt
			} else {
				checkSegmentTemplates.add(segmentTemplate);
			}
		}
		
		return checkSegmentTemplates;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		for (ViewADSegmentTemplateInstanceObject segmentInstance : this.createdSegmentInstances) {
			// Each assignment is rebuilt from the stored segment template and room template. The
			// returned objects are not kept; undo still uses the set filled by execute.
			AutegWorkbenchModelProvider.getInstance().
				assignSegmentTemplateToRoomTemplate(segmentInstance.getSegmentTemplateObject(), 
						segmentInstance.getInstanceRoomTemplate());
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		for (ViewADSegmentTemplateInstanceObject segmentInstance : this.createdSegmentInstances) {
			AutegWorkbenchModelProvider.getInstance().removeSegmentTemplateFromRoomTemplate(segmentInstance);
		}
		return Status.OK_STATUS;
	}
	
	
	
}
