package de.nordavan.eclipsegui.common.util.constraint.templateassignment;

import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.location.Location;

/**
 * Common entry point, so a whole chain of checkers can be used through its first element.
 */
public interface ITemplateAssignmentChecker {
	
	/**
	 * This method is checking if the object can be assigned to this certain specification.
	 * @param target A location object, which the object should be checked for.
	 * @param object An AD or RQ template object, which should be checked.
	 * @return true, if the assignment is valid, false otherwise.
	 */		
	public boolean validAssignment(Location target, TemplateBase<?, ?> object) ;

}
