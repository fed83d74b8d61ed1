package de.nordavan.eclipsegui.common.util.constraint.templateassignment;

import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Segment;
import de.nordavan.model.requirement.RequirementSegmentTemplate;
import de.nordavan.model.requirement.RequirementTemplate;
import de.nordavan.model.requirement.RequirementTemplateBase;
import de.nordavan.model.requirement.RequirementTemplateInstance;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Constraint: 
// AD-ROOM-SEGMENTS-GOT-ST: If Location L is linked with an AbstractDesign Template
// and it has child Locations of type Segment, they have to be linked with all
// segment templates belonging to that room template.

/**
 * Class implementing the AD-ROOM-SEGMENTS-GOT-ST rule.
 */
public class ADRTRoomsSegmentsGotSTChecker extends SingleConstraintChecker {

	public ADRTRoomsSegmentsGotSTChecker(SingleConstraintChecker successor) {
		super(successor);
	}

	/**
	 * This method is checking if the ADT or RQT can be assigned to this certain location according to
	 * the checking rule "AD-ROOM-SEGMENTS-GOT-ST".
	 * If the single condition fulfilled it forwards the request to the next forwardRequest
	 * of the given successor.
	 * 
	 * @param target A location object, which the ADT or RQT should be checked for.
	 * @param object An ADT or RQT.
	 * @return true, if the assignment is valid, false otherwise.
	 */	
	@Override
	public boolean validAssignment(Location target, TemplateBase<?,?> object) {
		if(object instanceof AbstractDesignTemplate){
			AbstractDesignTemplate castedObject = (AbstractDesignTemplate) object;

			Set<AbstractDesignSegmentTemplate> rtSegmentTemplates = castedObject.getSegmentTemplates();

			List<Location> targetChildLocs = target.getChildLocationSet();

			for (Location targetChildLoc : targetChildLocs) {
				if (targetChildLoc instanceof Segment) {
					Segment childSegment = (Segment) targetChildLoc;
					Set<AbstractDesignTemplateBase> segTemplates = getAllADTs(childSegment);
					if (segTemplates.size() > 0) {

						// containsAll compares by equals; a room template without segment
						// templates always passes.
						if(!segTemplates.containsAll(rtSegmentTemplates)){
							return false;
						}
					}
				}
			}
		}else if(object instanceof RequirementTemplate){
			RequirementTemplate castedObject = (RequirementTemplate) object;

			// The requirement side keeps segment templates in a List, the design side in a Set;
			// containsAll accepts either.
			List<RequirementSegmentTemplate> rtSegmentTemplates = castedObject.getSegmentTemplates();

			List<Location> targetChildLocs = target.getChildLocationSet();

			for (Location targetChildLoc : targetChildLocs) {
				if (targetChildLoc instanceof Segment) {
					Segment childSegment = (Segment) targetChildLoc;
					Set<RequirementTemplateBase> segTemplates = getAllRQTs(childSegment);
					if (segTemplates.size() > 0) {

						if(!segTemplates.containsAll(rtSegmentTemplates)){
							return false;
						}
					}
				}
			}
		}

		return forwardRequest(target, object);
	}	

	private Set<AbstractDesignTemplateBase> getAllADTs(Segment seg){
		Set<AbstractDesignTemplateBase> returnSet = new HashSet<AbstractDesignTemplateBase>();
		Set<AbstractDesignTemplateInstance> segTempIns = seg.getAbstractDesignTemplateInstances();
		for (AbstractDesignTemplateInstance abstractDesignTemplateInstance : segTempIns) {
			// Duplicate templates from several instances collapse into one set entry.
			returnSet.add(abstractDesignTemplateInstance.getTemplate());
		}
		return returnSet;
	}

	private Set<RequirementTemplateBase> getAllRQTs(Segment seg){
		Set<RequirementTemplateBase> returnSet = new HashSet<>();
		Set<RequirementTemplateInstance> segTempIns = seg.getRequirementTemplateInstances();
		
		for (RequirementTemplateInstance requirementTemplateInstance : segTempIns) {
			returnSet.add(requirementTemplateInstance.getTemplate());
		}
		
		return returnSet;
	}
}
