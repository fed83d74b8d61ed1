package de.nordavan.eclipsegui.common.util.constraint.templateassignment;

import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Segment;

import java.util.List;

//Constraint:

// ADRT-ROOM-GOT-SEGMENTS:
// If Location L is a Space or Building and it has Location elements of
// type Segment as ChildLocation then it can only be connected to
// an AbstractDesign Template that has segment templates.


/**
 * Class implementing the ADRT-ROOM-GOT-SEGMENTS rule.
 */
public class ADRTRoomGotSegmentsChecker extends SingleConstraintChecker{

	public ADRTRoomGotSegmentsChecker(SingleConstraintChecker successor) {
		super(successor);
	}

	/**
	 * A location with at least one Segment child takes no abstract design template without segment
	 * templates, and is passed on to the rest of the chain; any other location is accepted here.
	 */
	@Override
	public boolean validAssignment(Location target, TemplateBase<?,?> object) {
		List<Location> childLocs = target.getChildLocationSet();

		boolean gotSegments = false;
		for (Location childLoc : childLocs) {
			if (childLoc instanceof Segment) {
				gotSegments = true;
				// One Segment child is enough, so the rest need not be scanned.
				break;
			}
		}

		if(gotSegments){
			if (object instanceof AbstractDesignTemplate && ((AbstractDesignTemplate) object).getSegmentTemplates().isEmpty()) {
				return false;
			}
			return forwardRequest(target, object);
		}else
			return true;
	}
}
