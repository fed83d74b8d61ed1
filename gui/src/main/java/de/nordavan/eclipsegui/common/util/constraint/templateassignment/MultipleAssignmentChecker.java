package de.nordavan.eclipsegui.common.util.constraint.templateassignment;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance;
import de.nordavan.model.floor.FloorTemplate;
import de.nordavan.model.floor.FloorTemplateInstance;
import de.nordavan.model.location.Location;
import de.nordavan.model.requirement.RequirementTemplateBase;
import de.nordavan.model.requirement.RequirementTemplateInstance;

//Constraint:

//AD-ROOM-DEVICE-ASSIGNMENT
// In a Location L there is not the same ADT/RQT/DDT (or FP) more than once


public class MultipleAssignmentChecker extends SingleConstraintChecker {

	public MultipleAssignmentChecker(SingleConstraintChecker successor) {
		super(successor);
	}

	/**
	 * This method is checking if the template can be assigned to this certain location according to
	 * the checking rule "AD-ROOM-DEVICE-ASSIGNMENT".
	 * If the single condition fulfilled it forwards the request to the next forwardRequest
	 * of the given successor.
	 * 
	 * @param target A location object, which the template should be checked for.
	 * @param object An FPT, RQT, ADT or DDT.
	 * @return true, if the assignment is valid, false otherwise.
	 */		
	@Override
	public boolean validAssignment(Location target, TemplateBase<?,?> object) {
		// Each branch compares the template, by equals, only against the instances of its own
		// family; one match is a duplicate and rejects.
		if(object instanceof FloorTemplate){
			// An empty instance list never rejects.
			for(FloorTemplateInstance instance: target.getFloorTemplateInstances()){
				if(instance.getTemplate().equals(object)){
					return false;
				}
			}
		} else if (object instanceof RequirementTemplateBase) {
			for(RequirementTemplateInstance reqtInstance: target.getRequirementTemplateInstances()){
				if(reqtInstance.getTemplate().equals(object)){
					return false;
				}
			}
		} else if (object instanceof AbstractDesignTemplateBase) {
			for(AbstractDesignTemplateInstance adtInstance: target.getAbstractDesignTemplateInstances()){
				if(adtInstance.getTemplate().equals(object)){
					return false;
				}
			}
		} else if (object instanceof DetailedDesignTemplate) {
			for(DetailedDesignTemplateInstance ddtInstance: target.getDetailedDesignTemplateInstances()){
				if(ddtInstance.getTemplate().equals(object)){
					return false;
				}
			}
		}

		// Templates of any other type skip the duplicate test but still go through the successor.
		return forwardRequest(target, object);
	}
}
