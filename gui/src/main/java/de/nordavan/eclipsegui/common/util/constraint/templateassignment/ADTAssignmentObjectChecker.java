package de.nordavan.eclipsegui.common.util.constraint.templateassignment;

import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Segment;
import de.nordavan.model.requirement.RequirementSegmentTemplate;

/**
 * Checks that segment templates (ADST or RQST) are only assigned to locations of type Segment.
 */
public class ADTAssignmentObjectChecker extends SingleConstraintChecker {

	public ADTAssignmentObjectChecker(	SingleConstraintChecker successor) {
		super(successor);
	}

	/**
	 * This method is checking if the template can be assigned to this certain location.
	 * Segment templates are only valid for Segments; in that case the request is forwarded
	 * to the next forwardRequest of the given successor. Other templates are always forwarded.
	 * 
	 * @param target A Location object, which the template should be checked for.
	 * @param object An AD or RQ template object, which should be checked.
	 * @return true, if the assignment is valid, false otherwise.
	 */		
	@Override
	public boolean validAssignment(Location target, TemplateBase<?,?> object) {
		// Segment templates of either family must land on a Segment. Any other template is
		// passed on to the later checkers in the chain.
		if (object instanceof RequirementSegmentTemplate || object instanceof AbstractDesignSegmentTemplate) {
			if (target instanceof Segment) {
				return forwardRequest(target, object);
			}
			return false;
		}

		return forwardRequest(target, object);
	}
}
