package de.nordavan.model.deviceplacement.test;

import static de.nordavan.model.deviceplacement.Position.ONE;
import static de.nordavan.model.deviceplacement.Position.ONE_XY;
import static de.nordavan.model.deviceplacement.Position.ONE_YZ;
import static de.nordavan.model.deviceplacement.Position.ZERO;
import static de.nordavan.model.deviceplacement.Position.eX;
import static de.nordavan.model.deviceplacement.Position.eY;
import static de.nordavan.model.deviceplacement.Position.eZ;
import static java.lang.Math.sqrt;
import static org.junit.Assert.fail;

import de.nordavan.model.deviceplacement.DevicePositionZoneRectPlane;
import de.nordavan.model.deviceplacement.Position;

import org.junit.Test;

/**
 * Provides a unit test class for {@link DevicePositionZoneRectPlane}.
 * 
 */
public class DevicePositionZoneRectPlaneTest {

	/**
	 * Performs different constructor tests with valid and invalid input on
	 * {@link DevicePositionZoneRectPlane}.
	 */
	@Test
	public final void testDevicePositionZoneRectPlane() {

		/* Building valid shapes shouldn't throw an exception */

		// Default orientation
		new DevicePositionZoneRectPlane(ZERO, eX, ONE_XY, eY);

		// Differently ordered supports
		new DevicePositionZoneRectPlane(ONE_XY, eY, ZERO, eX);

		// Using greater dimensions
		new DevicePositionZoneRectPlane(new Position(-1, -1, 0), new Position(1, -1, 0), ONE_XY, new Position(-1, 1, 0));

		// Arbitrary values
		new DevicePositionZoneRectPlane(ZERO, new Position(1, -1, 0), new Position(2, 0, 0), ONE_XY);

		// Default orientation (2)
		new DevicePositionZoneRectPlane(ZERO, eY, ONE_YZ, eZ);

		// Differently ordered supports
		new DevicePositionZoneRectPlane(ONE_YZ, eZ, ZERO, eY);

		// Using greater dimensions
		new DevicePositionZoneRectPlane(new Position(0, -1, -1), new Position(0, 1, -1), ONE_YZ, new Position(0, -1, 1));

		// Arbitrary values
		new DevicePositionZoneRectPlane(ZERO, new Position(0, 1, -1), new Position(0, 2, 0), ONE_YZ);

		// Default orientation (3)
		new DevicePositionZoneRectPlane(ZERO, ONE_YZ, ONE, eX);

		// Using square roots to match the vector lengths
		new DevicePositionZoneRectPlane(ZERO, new Position(sqrt(2) / 2, -1, sqrt(2) / 2),
				new Position(sqrt(2), 0, sqrt(2)), new Position(sqrt(2) / 2, 1, sqrt(2) / 2));

		// Support-Dimensions of scale "0"
		try {
			// All four points coincide, so every edge has length zero.
			new DevicePositionZoneRectPlane(ZERO, ZERO, ZERO, ZERO);
			// fail throws AssertionError, which is not caught here, so an accepted shape fails the
			// test.
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

		// Duplicate points
		try {
			// eX is both point 1 and point 3.
			new DevicePositionZoneRectPlane(ZERO, eX, ONE, eX);
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

		// Duplicate support points (1)
		try {
			// Points 1 and 2 are both ONE.
			new DevicePositionZoneRectPlane(ZERO, ONE, ONE, eX);
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

		// Duplicate support points (2)
		try {
			// Points 0 and 2 are both ZERO.
			new DevicePositionZoneRectPlane(ZERO, ONE, ZERO, eX);
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

		// Plane (edges [0,1], [1,2], [2,3], [3,0])
		try {
			// Only y=0.0001 on point 1 separates this from the valid default square, and it must
			// still be rejected.
			new DevicePositionZoneRectPlane(ZERO, new Position(1, 0.0001, 0), ONE_XY, eY);
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

		// Line (edges [0,1], [1,2], [2,3], [3,0]))
		try {
			// Edge lengths are 10, sqrt(82), 1 and 1, so opposite sides differ and no rectangle is
			// formed.
			new DevicePositionZoneRectPlane(ZERO, new Position(10, 0, 0), ONE_XY, eY);
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

		// Bend zone (edge 3 in x)
		try {
			// Point 0 is moved from ZERO to (2,2,0), and the other three points stay as in the
			// default square.
			new DevicePositionZoneRectPlane(new Position(2, 2, 0), eX, ONE_XY, eY);
			fail("Exception not thrown");
		} catch (IllegalArgumentException e) {
		}

	}
}
