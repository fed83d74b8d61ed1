package de.nordavan.eclipsegui.common.util.constraint.templateassignment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.floor.FloorTemplate;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.LocationFactory;
import de.nordavan.model.location.LocationFactory.LocationTypes;
import de.nordavan.model.location.Project;

import org.junit.Before;
import org.junit.Test;

/**
 * The template-assignment rules on a project built as the navigator builds it: project, site,
 * building, storey, room (space) with two segments, and an area with a segment.
 */
public class TemplateAssignmentCheckerTest {

	private Location storey;
	private Location room;
	private Location segment;
	private Location otherSegment;
	private Location areaSegment;

	private AbstractDesignTemplate roomTemplate;
	private AbstractDesignSegmentTemplate windowSegment;
	private AbstractDesignSegmentTemplate strangerSegment;

	@Before
	public void buildProject() {
		Project project = new Project("project");
		Location site = LocationFactory.createLocation(project, LocationTypes.Site, "site");
		Location building = LocationFactory.createLocation(site, LocationTypes.Building, "building");
		storey = LocationFactory.createLocation(building, LocationTypes.BuildingStorey, "storey");
		room = LocationFactory.createLocation(storey, LocationTypes.Space, "room");
		segment = LocationFactory.createLocation(room, LocationTypes.Segment, "segment 1");
		otherSegment = LocationFactory.createLocation(room, LocationTypes.Segment, "segment 2");
		Location area = LocationFactory.createLocation(storey, LocationTypes.Area, "area");
		areaSegment = LocationFactory.createLocation(area, LocationTypes.Segment, "area segment");

		roomTemplate = new AbstractDesignTemplate("office");
		windowSegment = new AbstractDesignSegmentTemplate("window axis");
		roomTemplate.addSegmentTemplate(windowSegment);
		strangerSegment = new AbstractDesignSegmentTemplate("corridor axis");
	}

	private static boolean valid(Location target, TemplateBase<?, ?> template) {
		return TemplateAssignmentCheckerProvider.getAssignmentChecker(template).validAssignment(target, template);
	}

	/**
	 * A template goes on a location once; a second assignment of the same template is refused.
	 */
	@Test
	public void aTemplateIsAssignedToALocationOnlyOnce() {
		assertTrue(valid(room, roomTemplate));
		room.addAbstractDesignTemplate(roomTemplate);
		assertFalse(valid(room, roomTemplate));
		assertTrue(valid(storey, roomTemplate));
	}

	/**
	 * ADRT-ROOM-GOT-SEGMENTS: a room with segments takes only a template that has segment templates.
	 */
	@Test
	public void aRoomWithSegmentsTakesOnlyTemplatesWithSegmentTemplates() {
		AbstractDesignTemplate storeroom = new AbstractDesignTemplate("storeroom");
		assertFalse(valid(room, storeroom));
		assertTrue(valid(storey, storeroom));
	}

	/**
	 * A segment template goes only on a segment, and, inside a room that has a room template,
	 * only if it is one of that room template's segment templates.
	 */
	@Test
	public void segmentTemplatesFollowTheRoomTemplateOfTheirRoom() {
		assertFalse(valid(room, windowSegment));
		// the room has no room template yet: any segment template is accepted
		assertTrue(valid(segment, strangerSegment));

		room.addAbstractDesignTemplate(roomTemplate);
		assertTrue(valid(segment, windowSegment));
		assertFalse(valid(segment, strangerSegment));
		// a segment outside a room is not bound to a room template
		assertTrue(valid(areaSegment, strangerSegment));
	}

	/**
	 * A floor template goes on a storey only, and once.
	 */
	@Test
	public void floorTemplatesGoOnStoreys() {
		FloorTemplate floor = new FloorTemplate("ground floor");
		assertTrue(valid(storey, floor));
		assertFalse(valid(room, floor));
		storey.addFloorTemplate(floor);
		assertFalse(valid(storey, floor));
	}

	/**
	 * AD-ROOM-SEGMENTS-GOT-ST: a room template fits a room only if each of its segments that has
	 * segment templates has all of the room template's segment templates.
	 */
	@Test
	public void roomTemplateNeedsItsSegmentTemplatesOnTheRoomsSegments() {
		ADRTRoomsSegmentsGotSTChecker checker = new ADRTRoomsSegmentsGotSTChecker(null);
		// segments without any template do not count
		assertTrue(checker.validAssignment(room, roomTemplate));

		segment.addAbstractDesignTemplate(strangerSegment);
		assertFalse(checker.validAssignment(room, roomTemplate));
		// the checker the program asks for room templates applies the rule too
		assertFalse(valid(room, roomTemplate));

		segment.addAbstractDesignTemplate(windowSegment);
		otherSegment.addAbstractDesignTemplate(windowSegment);
		assertTrue(checker.validAssignment(room, roomTemplate));
	}
}
