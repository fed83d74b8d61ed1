/*
 * Checks that the DevicePositionZoneBox constructor accepts well-formed eight-corner boxes and
 * rejects malformed ones with IllegalArgumentException. Valid boxes are built first as bare
 * constructor calls. Each invalid box then gets its own try block, where fail runs only if
 * construction returns normally. An exception of any other type escapes the catch and also fails
 * the test.
 */
package de.nordavan.model.deviceplacement.test;

import static de.nordavan.model.deviceplacement.Position.ONE;
import static de.nordavan.model.deviceplacement.Position.ONE_XY;
import static de.nordavan.model.deviceplacement.Position.ONE_XZ;
import static de.nordavan.model.deviceplacement.Position.ONE_YZ;
import static de.nordavan.model.deviceplacement.Position.ZERO;
import static de.nordavan.model.deviceplacement.Position.eX;
import static de.nordavan.model.deviceplacement.Position.eY;
import static de.nordavan.model.deviceplacement.Position.eZ;
import static java.lang.Math.sqrt;
import static org.junit.Assert.fail;

import de.nordavan.model.deviceplacement.DevicePositionZoneBox;
import de.nordavan.model.deviceplacement.Position;

import org.junit.Test;

/**
 * Holds no state, so the cases share only the static Position constants they are built from.
 */
public class DevicePositionZoneBoxTest {

	/**
	 * An exception from a valid case ends the method at once, so none of the invalid cases after
	 * it run.
	 */
	@Test
	public final void testDevicePositionZoneBox() {

		/* Building valid shapes shouldn't throw an exception */

		// Default orientation
		new DevicePositionZoneBox(ZERO, eX, ONE_XY, eY, eZ, ONE_XZ, ONE, ONE_YZ);

		// Differently ordered control points
		// ("Facade" [0,1,2,3] points into -z direction "in")
		new DevicePositionZoneBox(eY, ONE_XY, eX, ZERO, ONE_YZ, ONE, ONE_XZ, eZ);

		// Using greater dimensions
		new DevicePositionZoneBox(new Position(-1, -1, 0), new Position(1, -1, 0), new Position(1, 1, 0),
				new Position(-1, 1, 0), new Position(-1, -1, -1), new Position(1, -1, -1), new Position(1, 1, -1),
				new Position(-1, 1, -1));

		// Arbitrary values
		new DevicePositionZoneBox(ZERO, new Position(1, -1, 0), new Position(2, 0, 0), ONE_XY, eZ,
				new Position(1, -1, 1), new Position(2, 0, 1), ONE);

		// Using square roots to match the vector lengths
		new DevicePositionZoneBox(ZERO, new Position(sqrt(2) / 2, -1, sqrt(2) / 2), new Position(sqrt(2), 0, sqrt(2)),
				new Position(sqrt(2) / 2, 1, sqrt(2) / 2), new Position(-sqrt(2), 0, sqrt(2)),
				new Position(-sqrt(2) / 2, -1, 1.5 * sqrt(2)), new Position(0, 0, 2 * sqrt(2)),
				new Position(-sqrt(2) / 2, 1, 1.5 * sqrt(2)));

		// Default dimensions of scale "0"
		try {
			// With all eight corners at the origin, every edge has length zero.
			new DevicePositionZoneBox(ZERO, ZERO, ZERO, ZERO, ZERO, ZERO, ZERO, ZERO);
			// Reached only when the constructor returns, and the same pattern guards each invalid
			// case below.
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

		// Duplicate points
		try {
			// eX is both the second and fourth corner, and ONE and ONE_XZ also appear twice.
			new DevicePositionZoneBox(ZERO, eX, ONE, eX, eZ, ONE_XZ, ONE, ONE_XZ);
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

		// Edge bend towards zero center
		try {
			// ONE fills the second, third, sixth and seventh corners, collapsing several edges to
			// single points.
			new DevicePositionZoneBox(ZERO, ONE, ONE, eX, eZ, ONE, ONE, ONE_XZ);
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

		// Not convex
		try {
			// Differs from the default box only in the third corner, ONE instead of ONE_XY, which
			// lifts it out of the bottom face.
			new DevicePositionZoneBox(ZERO, eX, ONE, eY, eZ, ONE_XZ, ONE, ONE_YZ);
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

		// Plane (edges [0,1], [1,2], [2,3], [3,0])
		try {
			// Only the second and sixth corners move, by 0.0001 in y, and the test still expects
			// rejection.
			new DevicePositionZoneBox(ZERO, new Position(1, 0.0001, 0), ONE_XY, eY, eZ, new Position(1, 0.0001, 1),
					ONE, ONE_YZ);
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

		// Line (edges [0,1], [1,2], [2,3], [3,0]))
		try {
			// Edge [0,1] has length 10 while the opposite edge [3,2] has length 1, giving a
			// trapezoid, not a rectangle.
			new DevicePositionZoneBox(ZERO, new Position(10, 0, 0), ONE_XY, eY, eZ, new Position(10, 0, 1), ONE,
					new Position(0, 1, 1));
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

		// Bend zone (edge 3 in x)
		try {
			// The first corner (2,2,0) lies beyond ONE_XY, so the bottom face folds back across
			// itself.
			new DevicePositionZoneBox(new Position(2, 2, 0), eX, ONE_XY, eY, new Position(2, 2, 1), ONE_XZ, ONE, ONE_YZ);
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

	}
}
