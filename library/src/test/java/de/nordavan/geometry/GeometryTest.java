/*
 * Checks that Plane and Line reject points that do not form their shape, and that a polyhedron
 * wrapped by unmodifiablePolyhedron hands out points whose setters throw.
 */
package de.nordavan.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.nordavan.model.deviceplacement.Position;

import org.junit.Test;

/**
 * The shapes of the geometry package check their points through {@link Position}, and a read-only
 * polyhedron hands out read-only points.
 */
public class GeometryTest {

	@Test
	public void shapesRejectCoincidentOrSkewedPoints() {
		// A 4 by 2 rectangle in the z = 0 plane is accepted.
		new Plane(Position.ZERO, new Position(4, 0, 0), new Position(4, 2, 0), new Position(0, 2, 0));
		try {
			// The same side lengths with the top corners shifted by 1 in x have no right angles,
			// so an IllegalArgumentException is expected.
			new Plane(Position.ZERO, new Position(4, 0, 0), new Position(5, 2, 0), new Position(1, 2, 0));
			fail("A rhombus was taken for a rectangle");
		} catch (IllegalArgumentException e) {
			// expected
		}
		try {
			// Both ends are meant to be one point, so the constructor must throw.
			new Line(Position.eX, new Position(1, 0, 0));
			fail("A line between one point was accepted");
		} catch (IllegalArgumentException e) {
			// expected
		}
	}

	@Test
	public void unmodifiablePolyhedronKeepsPointsReadOnly() {
		Position p1 = new Position(0, 3, 0);
		Polyhedron line = Polyhedron.unmodifiablePolyhedron(new Line(Position.ZERO, p1));
		Position end = line.getEdgePoints()[1];
		assertEquals(p1, end);
		try {
			// The point equals p1 yet is read-only, so setY throws UnsupportedOperationException.
			end.setY(4);
			fail("A point of a read-only polyhedron was moved");
		} catch (UnsupportedOperationException e) {
			// expected
		}
	}
}
