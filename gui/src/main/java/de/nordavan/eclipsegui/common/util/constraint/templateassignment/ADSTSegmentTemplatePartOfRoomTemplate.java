package de.nordavan.eclipsegui.common.util.constraint.templateassignment;

import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.location.Location;
import de.nordavan.model.requirement.RequirementSegmentTemplate;
import de.nordavan.model.requirement.RequirementTemplate;
import de.nordavan.model.requirement.RequirementTemplateBase;
import de.nordavan.model.requirement.RequirementTemplateInstance;

//Constraint:

// AD-SEGMENT-TEMPLATE-PART-OF-ROOM-TEMPLATE
// An AbstractDesignSegmentTemplate T can only be connected with a location L
// if its parent L1 is connected to an AbstractDesignTemplate instance AD
// which contains the AbstractDesignSegmentTemplate in its segment part

/**
 * Class implementing the AD-SEGMENT-TEMPLATE-PART-OF-ROOM-TEMPLATE rule
 */
public class ADSTSegmentTemplatePartOfRoomTemplate extends SingleConstraintChecker {

	public ADSTSegmentTemplatePartOfRoomTemplate(	SingleConstraintChecker successor) {
		super(successor);
	}

	/**
	 * This method is checking if the ADST or RQST can be assigned to this certain location according to
	 * the checking rule "AD-SEGMENT-TEMPLATE-PART-OF-ROOM-TEMPLATE".
	 * If the single condition fulfilled it forwards the request to the next forwardRequest
	 * of the given successor.
	 * 
	 * @param target A location object, which the ADST or RQST should be checked for.
	 * @param object An ADST or RQST.
	 * @return true, if the assignment is valid, false otherwise.
	 */		
	@Override
	public boolean validAssignment(Location target, TemplateBase<?,?> object) {
		// The parent must not be null, since both branches iterate its template instances.
		Location parentLocation = target.getParentLocation();
		if(object instanceof AbstractDesignTemplateBase){
			AbstractDesignTemplateBase castedObject = (AbstractDesignTemplateBase) object;
			// Accept only if one of the parent's room templates lists this exact template among
			// its segment templates; the first match forwards to the successor.
			for(AbstractDesignTemplateInstance templateIns: parentLocation.getAbstractDesignTemplateInstances()){
				AbstractDesignTemplateBase template = templateIns.getTemplate();
				// Instances whose template is not a room template are skipped.
				if(template instanceof AbstractDesignTemplate){
					AbstractDesignTemplate roomTemplate = (AbstractDesignTemplate) template;
					for(AbstractDesignSegmentTemplate segTemplate: roomTemplate.getSegmentTemplates()){
						if(castedObject.equals(segTemplate)){
							return forwardRequest(target, object);
						}
					}
				}
			}
			// No matching room template, including a parent without any instances, means
			// rejection.
			return false;
		}else if(object instanceof RequirementTemplateBase){
			// Same lookup for requirement templates against the parent's requirement instances.
			RequirementTemplateBase castedObject = (RequirementTemplateBase) object;
			for(RequirementTemplateInstance templateIns: parentLocation.getRequirementTemplateInstances()){
				RequirementTemplateBase template = templateIns.getTemplate();
				if(template instanceof RequirementTemplate){
					RequirementTemplate roomTemplate = (RequirementTemplate) template;
					for(RequirementSegmentTemplate segTemplate: roomTemplate.getSegmentTemplates()){
						if(castedObject.equals(segTemplate)){
							return forwardRequest(target, object);
						}
					}
				}
			}
			return false;
		}else{
			// Templates outside both families are always rejected by this rule.
			return false;
		}
	}
}
