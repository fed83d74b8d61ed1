package de.nordavan.eclipsegui.common.util.constraint.templateassignment;

import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Space;

//Constraint:

// AD-SEGMENT-BELONG-TO-ROOM
// An AbstractDesignSegmentTemplate T can only be connected with a location L if
// its parent L1 is of type Space. I.e. an AD Segment Template is only allowed
// to be assigned to Segments belonging to a Room

/**
 * Class implementing the AD-SEGMENT-BELONG-TO-ROOM rule
 */
public class ADSTSegmentBelongToRoomChecker extends SingleConstraintChecker {

	public ADSTSegmentBelongToRoomChecker(SingleConstraintChecker successor) {
		super(successor);
	}

	/**
	 * This method is checking if the ADST or RQST can be assigned to this certain location according to
	 * the checking rule "AD-SEGMENT-BELONG-TO-ROOM".
	 * If the single condition fulfilled it forwards the request to the next forwardRequest
	 * of the given successor.
	 * 
	 * @param target A location object, which the ADST or RQST should be checked for.
	 * @param object An ADST or RQST.
	 * @return true, if the assignment is valid, false otherwise.
	 */		
	@Override
	public boolean validAssignment(Location target, TemplateBase<?,?> object) {
		Location parentLocation = target.getParentLocation();
		
		// A parent that is not a Space, including a null parent, ends the chain here with true;
		// only a Space parent lets later rules decide.
		if(parentLocation instanceof Space){
			return forwardRequest(target, object);
		}else
			return true;
	}
}
