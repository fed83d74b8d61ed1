package de.nordavan.eclipsegui.common.util.constraint.templateassignment;

import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.location.Location;

//Constraint:

// AD-SEGMENT-ROOMTEMPLATE-ASSIGNED-TO-ROOM
// An AbstractDesignSegmentTemplate T can only be connected with a location L if its parent
// L1 is an AbstractDesignTemplate instance

/**
 * Class implementing the AD-SEGMENT-ROOMTEMPLATE-ASSIGNED-TO-ROOM rule
 */
public class ADSTRoomTemplateAssignedToRoomChecker extends SingleConstraintChecker {

	
	public ADSTRoomTemplateAssignedToRoomChecker(SingleConstraintChecker successor) {
		super(successor);
	}

	/**
	 * This method is checking if the ADST or RQST can be assigned to this certain location according to
	 * the checking rule "AD-SEGMENT-ROOMTEMPLATE-ASSIGNED-TO-ROOM".
	 * If the single condition fulfilled it forwards the request to the next forwardRequest
	 * of the given successor.
	 * 
	 * @param target A location object, which the ADST or RQST should be checked for.
	 * @param object An ADST or RQST.
	 * @return true, if the assignment is valid, false otherwise.
	 */		
	@Override
	public boolean validAssignment(Location target, TemplateBase<?,?> object) {
		// The target must have a parent, because it is dereferenced on the next line.
		Location parentLocation = target.getParentLocation();
		
		// Only a parent with at least one AbstractDesign template instance sends the request on;
		// otherwise this checker returns true without consulting the rest of the chain.
		if(parentLocation.getAbstractDesignTemplateInstances().size() > 0){
			return forwardRequest(target, object);
		}else
			return true;
	}
}
