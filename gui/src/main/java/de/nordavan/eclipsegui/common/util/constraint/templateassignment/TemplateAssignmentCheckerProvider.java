/*
 * Hands out the template assignment checker that fits a template, either from a view object's
 * design template type or from the template's runtime class. The static initializer builds four
 * checkers once, when the class loads. Each is a MultipleAssignmentChecker wrapping a chain of
 * other checkers, built innermost first. Both lookup methods return those same shared instances to
 * every caller. Types the lookups do not map end in an IllegalArgumentException.
 */
package de.nordavan.eclipsegui.common.util.constraint.templateassignment;

import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.floor.FloorTemplate;
import de.nordavan.model.requirement.RequirementSegmentTemplate;
import de.nordavan.model.requirement.RequirementTemplate;

/**
 * This class provides various kind {@link ITemplateAssignmentChecker} to check if
 * the assignment of a {@link TemplateBase} and another object is valid.
 */
public class TemplateAssignmentCheckerProvider {

    /**
     * Shared by abstract design room templates and requirement room templates, as the TemplateBase
     * lookup maps both here.
     */
    private static ITemplateAssignmentChecker checkerForAbstractDesignRoomTemplate;

    private static ITemplateAssignmentChecker checkerForAbstractDesignSegmentTemplate;

    private static ITemplateAssignmentChecker checkerForDetailedDesignTemplate;

    private static ITemplateAssignmentChecker checkerForFloorTemplate;

    static {

        // init checker for ADTemplate
        ADRTRoomsSegmentsGotSTChecker roomsSegmentsGotSTChecker = new ADRTRoomsSegmentsGotSTChecker(
                null);
        // Each constructor receives the checker built on the line before it, and the first one
        // receives null, so the order of these statements fixes which instance wraps which.
        ADRTRoomGotSegmentsChecker gotSegmentsChecker = new ADRTRoomGotSegmentsChecker(
                roomsSegmentsGotSTChecker);
        ADTAssignmentObjectChecker adTemplateTargetChecker = new ADTAssignmentObjectChecker(
                gotSegmentsChecker);
        checkerForAbstractDesignRoomTemplate = new MultipleAssignmentChecker(
                adTemplateTargetChecker);

        // init chekcer for ADSegmentTemplate
        ADSTSegmentTemplatePartOfRoomTemplate segmentTemplatePartOfRoomTemplate =
                new ADSTSegmentTemplatePartOfRoomTemplate(
                        null);
        // Same innermost-first building as above, but with segment-specific checkers; the
        // outermost two layers reuse the same classes as the room chain, as separate instances.
        ADSTRoomTemplateAssignedToRoomChecker segmentRoomTemplateChecker =
                new ADSTRoomTemplateAssignedToRoomChecker(
                        segmentTemplatePartOfRoomTemplate);
        ADSTSegmentBelongToRoomChecker belongToRoomChecker =
                new ADSTSegmentBelongToRoomChecker(
                        segmentRoomTemplateChecker);
        ADTAssignmentObjectChecker adTemplateTargetChecker2 = new ADTAssignmentObjectChecker(
                belongToRoomChecker);
        // Serves both abstract design segment templates and requirement segment templates.
        checkerForAbstractDesignSegmentTemplate = new MultipleAssignmentChecker(
                adTemplateTargetChecker2);

        // init checker for DDTemplate
        checkerForDetailedDesignTemplate = new MultipleAssignmentChecker(null);

        // init checker for FPTemplate
        FPAssignmentChecker storeyAssignmentChecker = new FPAssignmentChecker(null);
        // Detailed design templates get a MultipleAssignmentChecker built with null, while floor
        // templates wrap one FPAssignmentChecker.
        checkerForFloorTemplate = new MultipleAssignmentChecker(storeyAssignmentChecker);
    }

    /**
     * Get template assignment checker for template view object.
     *
     * @param object
     *            template view object
     * @return template assignment checker
     */
    public static ITemplateAssignmentChecker getAssignmentChecker(final ViewTemplateObject object) {
        // A null enum value in a switch throws NullPointerException before any case is tried.
        switch (object.getDesignTemplateType()) {
            case ABSTRACT_DESIGN_TEMPLATE:
                return checkerForAbstractDesignRoomTemplate;

            case ABSTRACT_SEGMENT_TEMPLATE:
                return checkerForAbstractDesignSegmentTemplate;

            case DETAILED_DESIGN_TEMPLATE:
                return checkerForDetailedDesignTemplate;

            case FLOOR_TEMPLATE:
                return checkerForFloorTemplate;

            default:
                // Reached by every DesignTemplateType value other than the four cases above.
                throw new IllegalArgumentException("Unkown template type: "
                        + object.getDesignTemplateType());
        }
    }

    /**
     * Get template assignment checker for template object.
     *
     * @param object
     *            template object
     * @return template assignment checker
     */
    public static ITemplateAssignmentChecker getAssignmentChecker(final TemplateBase<?, ?> object) {
        // instanceof tests run in order and the first match wins, so a template belonging to two
        // tested types gets the checker of the earlier branch.
        if (object instanceof RequirementTemplate
                || object instanceof AbstractDesignTemplate) {
            return checkerForAbstractDesignRoomTemplate;

        } else if (object instanceof RequirementSegmentTemplate
                || object instanceof AbstractDesignSegmentTemplate) {
            return checkerForAbstractDesignSegmentTemplate;

        } else if (object instanceof DetailedDesignTemplate) {
            return checkerForDetailedDesignTemplate;

        } else if (object instanceof FloorTemplate) {
            return checkerForFloorTemplate;

        } else {
            // A null argument fails every instanceof test and arrives here, where getClass()
            // throws NullPointerException instead.
            throw new IllegalArgumentException("Unknown template type: "
                    + object.getClass().getName());
        }
    }
}
