/*
 * Places three figures in a row inside a viewport's contents and joins the outer two with a
 * connection whose anchors sit just outside their facing sides.
 * OrthogonalConnectionRoutingAlgorithm then routes it with all three bounds as obstacles. The
 * resulting point list must start and end at the anchor points and move only horizontally or
 * vertically without entering any obstacle.
 */
package de.nordavan.eclipsegui.editor.common.layout.router.algorithm.orthogonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.Test;

/**
 * The orthogonal routing of the editors' connections, between two components and around a third.
 */
public class OrthogonalConnectionRoutingAlgorithmTest {

	/** Like a connector at a component's side: just outside its left or right edge. */
	private static class SideAnchor extends AbstractConnectionAnchor {
		/**
		 * True puts the anchor at the right edge, false at the left.
		 */
		private final boolean right;

		SideAnchor(IFigure owner, boolean right) {
			super(owner);
			this.right = right;
		}

		@Override
		public Point getLocation(Point reference) {
			Rectangle bounds = getOwner().getBounds();
			// One pixel outside keeps the end off the owner's own obstacle: for source bounds (20,
			// 100, 60, 40) getRight is (80, 120), giving (81, 120); the target's left (300, 120)
			// gives (299, 120).
			Point p = right ? bounds.getRight().translate(1, 0) : bounds.getLeft().translate(-1, 0);
			// Anchors report absolute coordinates; with no scroll or zoom here the point stays as
			// it is.
			getOwner().translateToAbsolute(p);
			return p;
		}
	}

	private static Figure component(Figure contents, Rectangle bounds) {
		Figure figure = new Figure();
		figure.setBounds(bounds);
		// Children of contents share its coordinates, which start at the origin, so these bounds
		// are also the ones the obstacles use.
		contents.add(figure);
		return figure;
	}

	private static boolean crossesInside(Point p, Point q, Rectangle r) {
		int minX = Math.min(p.x, q.x), maxX = Math.max(p.x, q.x);
		int minY = Math.min(p.y, q.y), maxY = Math.max(p.y, q.y);
		return maxX > r.x && minX < r.right() && maxY > r.y && minY < r.bottom();
	}

	@Test
	public void aConnectionRunsInOrthogonalStepsAroundTheComponentBetween() {
		Viewport viewport = new Viewport();
		Figure contents = new Figure();
		contents.setBounds(new Rectangle(0, 0, 500, 300));
		viewport.setContents(contents);
		Rectangle sourceBounds = new Rectangle(20, 100, 60, 40);
		Rectangle middleBounds = new Rectangle(150, 60, 60, 120);
		Rectangle targetBounds = new Rectangle(300, 100, 60, 40);
		Figure source = component(contents, sourceBounds);
		component(contents, middleBounds);
		Figure target = component(contents, targetBounds);
		PolylineConnection connection = new PolylineConnection();
		contents.add(connection);
		connection.setSourceAnchor(new SideAnchor(source, true));
		connection.setTargetAnchor(new SideAnchor(target, false));
		// The source and target bounds count as obstacles too; the anchors sit one pixel outside
		// them, so the route may leave and reach them without crossing their inside.
		Set<Rectangle> obstacles = new HashSet<Rectangle>(Arrays.asList(sourceBounds, middleBounds, targetBounds));

		new OrthogonalConnectionRoutingAlgorithm().routeAll(obstacles,
				new HashSet<Connection>(Collections.singleton(connection)));

		PointList points = connection.getPoints();
		assertEquals(new Point(81, 120), points.getFirstPoint());
		assertEquals(new Point(299, 120), points.getLastPoint());
		for (int i = 1; i < points.size(); i++) {
			Point p = points.getPoint(i - 1);
			Point q = points.getPoint(i);
			assertTrue(p + " " + q, p.x == q.x || p.y == q.y);
			for (Rectangle obstacle : obstacles) {
				assertFalse(p + " " + q + " through " + obstacle, crossesInside(p, q, obstacle));
			}
		}
	}
}
