package de.nordavan.eclipsegui.common.util.constraint.templateassignment;

import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.location.BuildingStorey;
import de.nordavan.model.location.Location;

/**
 * Checks that the template is only assigned to a Location of type BuildingStorey.
 */
public class FPAssignmentChecker extends SingleConstraintChecker {

	public FPAssignmentChecker(	SingleConstraintChecker successor) {
		super(successor);
	}

	/**
	 * This method is checking if the FPT can be assigned to this certain location.
	 * If the target is a BuildingStorey it forwards the request to the next forwardRequest
	 * of the given successor.
	 * 
	 * @param target A location object, which the FP should be checked for.
	 * @param object An FPT.
	 * @return true, if the assignment is valid, false otherwise.
	 */		
	@Override
	public boolean validAssignment(Location target, TemplateBase<?,?> object) {
		// Any target other than a BuildingStorey is rejected without asking the successor; storeys
		// still have to pass the rest of the chain.
		if(target instanceof BuildingStorey){
			return forwardRequest(target, object);
		}else
			return false;
	}
}
