package de.nordavan.eclipsegui.common.util.constraint.templateassignment;

import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.location.Location;

/**
 * Abstract class for implementation of constraint rules.
 * One instance of this object checks for one single constraint rule
 * concerning the AD/RQ Templates ASSIGNMENT.
 */
abstract class SingleConstraintChecker implements ITemplateAssignmentChecker{
	
	/**
	 * Each checker either decides itself or passes the request on to this successor.
	 */
	private SingleConstraintChecker successor;
	
	/**
	 * Constructor. Each object of this class gets a successor which is checking
	 * the following rule or is NULL if this is the last one or the only rule of interest.
	 *  
	 * @param successor the next checker in the chain, or null
	 */
	public SingleConstraintChecker(SingleConstraintChecker successor) {
		this.successor = successor;
	}
	
	/**
	 * Forwards the request to the successor, if there is one.
	 * @param target A location object, which the object should be checked for.
	 * @param object An object, which should be assigned to the location.
	 * @return the successor's result, or true if there is no successor.
	 */
	protected boolean forwardRequest(Location target, TemplateBase<?, ?> object) { 
		// The chain ends in true, so an assignment is valid once every checker reached has passed
		// it.
		if(successor != null)
			return successor.validAssignment(target, object);

		return true;
	}
}
