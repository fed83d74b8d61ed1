/*
 * Checks two things built on the floor model's Coordinate: an Anchor holds its own copy of its
 * location and reports each real move as one property change, and an Outline made of one two-point
 * Shape measures a point's distance to that segment or to its nearer end.
 */
package de.nordavan.model.floor;

import static org.junit.Assert.assertEquals;

import de.nordavan.model.floor.lang.Coordinate;
import de.nordavan.model.floor.lang.Outline;
import de.nordavan.model.floor.lang.Shape;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Floor plan elements keep their own {@link Coordinate}s, and an outline measures distances with
 * them.
 */
public class FloorCoordinatesTest {

	@Test
	public void anchorKeepsItsLocationApartFromCallersAndReportsMoves() {
		Coordinate given = new Coordinate(1.0, 2.0);
		Anchor anchor = new Anchor(given);
		// Neither the coordinate passed in nor the one getLocation hands out is the anchor's own,
		// so changing them leaves the anchor at (1, 2), as the asserts below expect.
		given.setLocation(9.0, 9.0);
		anchor.getLocation().setLocation(8.0, 8.0);
		assertEquals(1.0, anchor.getLocation().x(), 0.0);
		assertEquals(2.0, anchor.getLocation().y(), 0.0);

		final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		anchor.addPropertyChangeListener(events::add);
		// Moving by (0.5, -1.0) takes (1, 2) to (1.5, 1.0); the zero move after it must fire
		// nothing, so exactly one event is recorded.
		anchor.move(0.5, -1.0);
		anchor.move(0.0, 0.0);
		assertEquals(1, events.size());
		Coordinate before = (Coordinate) events.get(0).getOldValue();
		Coordinate after = (Coordinate) events.get(0).getNewValue();
		assertEquals(1.0, before.x(), 0.0);
		assertEquals(1.5, after.x(), 0.0);
		assertEquals(1.0, after.y(), 0.0);
	}

	@Test
	public void outlineDistanceIsToTheSegmentOrItsNearestEnd() {
		Outline outline = new Outline(new Shape(new Coordinate(0.0, 0.0), new Coordinate(2.0, 0.0)));
		// (1, 1) lies above the segment from (0, 0) to (2, 0), so its distance is the height 1;
		// (3, 1) is nearest the end (2, 0), giving √(1² + 1²); (-3, -4) is nearest (0, 0), giving
		// √(9 + 16) = 5.
		assertEquals(1.0, outline.getDistance(new Coordinate(1.0, 1.0)), 1e-12);
		assertEquals(Math.sqrt(2.0), outline.getDistance(new Coordinate(3.0, 1.0)), 1e-12);
		assertEquals(5.0, outline.getDistance(new Coordinate(-3.0, -4.0)), 1e-12);
	}
}
