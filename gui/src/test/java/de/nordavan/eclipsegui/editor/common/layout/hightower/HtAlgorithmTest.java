/*
 * Sets limits and an obstacle on an HtAlgorithm, registers a path through path, runs solve and
 * reads the path's route. One test checks that the route starts and ends at the given points and
 * moves in axis-parallel steps that stay out of the obstacle. The other checks that no route is
 * made when the start lies inside the obstacle.
 */
package de.nordavan.eclipsegui.editor.common.layout.hightower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.Test;

/**
 * Hightower's line search as the router uses it: paths within limits, around obstacles.
 */
public class HtAlgorithmTest {

	private final HtAlgorithm algorithm = new HtAlgorithm();

	private HtPath path(Point start, Point end) {
		HtPath path = algorithm.addPath();
		path.update(start, start, end, end);
		return path;
	}

	/** True if the axis-parallel segment runs through the inside of the rectangle. */
	private static boolean crossesInside(Point p, Point q, Rectangle r) {
		int minX = Math.min(p.x, q.x), maxX = Math.max(p.x, q.x);
		int minY = Math.min(p.y, q.y), maxY = Math.max(p.y, q.y);
		// Touching a side does not count: for the obstacle spanning x 100 to 200, a vertical step
		// at x = 100 gives maxX > 100 false, so a route may run along its edge.
		return maxX > r.x && minX < r.right() && maxY > r.y && minY < r.bottom();
	}

	@Test
	public void theRouteGoesAroundAnObstacleInOrthogonalSteps() {
		algorithm.setLimits(new Rectangle(0, 0, 300, 200));
		Rectangle obstacle = new Rectangle(100, 50, 100, 100);
		algorithm.addObstacle(obstacle);
		Point start = new Point(50, 100);
		Point end = new Point(250, 100);
		HtPath path = path(start, end);

		algorithm.solve();

		List<Point> route = path.route;
		assertNotNull(route);
		assertEquals(start, route.get(0));
		assertEquals(end, route.get(route.size() - 1));
		for (int i = 1; i < route.size(); i++) {
			Point p = route.get(i - 1);
			Point q = route.get(i);
			assertTrue(p + " " + q, p.x == q.x || p.y == q.y);
			assertFalse(p + " " + q, crossesInside(p, q, obstacle));
		}
		// The bound from minimumBound must take in the whole obstacle rectangle.
		assertTrue(algorithm.minimumBound().contains(obstacle));
	}

	@Test
	public void aPathThatStartsInsideAnObstacleGetsNoRoute() {
		algorithm.setLimits(new Rectangle(0, 0, 300, 200));
		algorithm.addObstacle(new Rectangle(100, 50, 100, 100));
		// The start (150, 100) lies inside the obstacle's 100..200 by 50..150, so solve leaves
		// route null.
		HtPath path = path(new Point(150, 100), new Point(250, 100));

		algorithm.solve();

		assertNull(path.route);
	}
}
