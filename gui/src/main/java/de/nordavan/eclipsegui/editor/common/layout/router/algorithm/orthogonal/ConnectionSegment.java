/*
 * Models a directed, axis-aligned segment between two points. getSegments expands a polyline into
 * a set of widened segments, and getCrossPoint tests where a horizontal and a vertical segment
 * meet. Equality, hashing and ordering all use both endpoints in order, so a segment and its
 * reverse are distinct.
 */
package de.nordavan.eclipsegui.editor.common.layout.router.algorithm.orthogonal;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class ConnectionSegment implements Comparable<ConnectionSegment> {

	private Point p1;
	private Point p2;

	public ConnectionSegment(Point p1, Point p2) {
		this.p1 = p1;
		this.p2 = p2;
	}

	/**
	 * Only the first two points decide the orientation: if they share x, every edge is offset
	 * along x, and if they share y, along y. If they differ in both, the set stays empty. Example:
	 * width 3 gives j from -1 to 1, so each polyline edge adds six segments, three offsets in both
	 * directions.
	 */
	public static Set<ConnectionSegment> getSegments(PointList points, int connectionWidth) {
		Set<ConnectionSegment> segments = new HashSet<ConnectionSegment>();
		int size = points.size();
		Point p1 = points.getPoint(1);
		Point p2 = points.getPoint(0);

		if (p1.x == p2.x) {
			for (int i = 1; i < size; i++) {
				// p2 starts as point 0, so the first pass pairs points 0 and 1.
				p1 = p2;
				p2 = points.getPoint(i);
				for (int j = 0 - connectionWidth / 2; j <= connectionWidth / 2; j++) {
					segments.add(new ConnectionSegment(p1.getTranslated(j, 0), p2.getTranslated(j, 0)));
					segments.add(new ConnectionSegment(p2.getTranslated(j, 0), p1.getTranslated(j, 0)));
				}
			}
		} else if (p1.y == p2.y) {
			for (int i = 1; i < size; i++) {
				p1 = p2;
				p2 = points.getPoint(i);
				for (int j = 0 - connectionWidth / 2; j <= connectionWidth / 2; j++) {
					segments.add(new ConnectionSegment(p1.getTranslated(0, j), p2.getTranslated(0, j)));
					segments.add(new ConnectionSegment(p2.getTranslated(0, j), p1.getTranslated(0, j)));
				}
			}
		}
		return segments;
	}

	public Point getStartPoint() {
		return p1;
	}

	public Point getEndPoint() {
		return p2;
	}

	public boolean isHorizon() {
		if (p1.y == p2.y)
			return true;
		return false;
	}

	/**
	 * Puts the horizontal segment in start1/end1 and the vertical one in start2/end2, then checks
	 * the vertical x against the horizontal span and the horizontal y against the vertical span,
	 * counting touching ends. Example: (0,5)-(10,5) and (4,0)-(4,9) meet at (4,5).
	 */
	public Point getCrossPoint(ConnectionSegment cs) {
		// If two horizons or two verticals, they have no cross point
		Point start1;
		Point end1;
		Point start2;
		Point end2;
		if (isHorizon()) {
			if (cs.isHorizon())
				return null;
			else {
				start1 = p1;
				end1 = p2;
				start2 = cs.p1;
				end2 = cs.p2;
			}
		} else {
			if (!cs.isHorizon())
				return null;
			start1 = cs.p1;
			end1 = cs.p2;
			start2 = p1;
			end2 = p2;
		}
		int x2 = start2.x;
		int minX1 = Math.min(start1.x, end1.x);
		int maxX1 = Math.max(start1.x, end1.x);
		int y1 = start1.y;
		int minY2 = Math.min(start2.y, end2.y);
		int maxY2 = Math.max(start2.y, end2.y);
		if ((minY2 <= y1) && (y1 <= maxY2) && (minX1 <= x2) && (x2 <= maxX1))
			return new Point(x2, y1);
		else
			return null;
	}

	public boolean isConnected(Point p) {
		if (p1.equals(p) || p2.equals(p))
			return true;
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		else if (obj instanceof ConnectionSegment)
			if (p1.equals(((ConnectionSegment) obj).p1) && p2.equals(((ConnectionSegment) obj).p2))
				return true;
			else
				return false;
		else
			return false;
	}

	@Override
	public int hashCode() {
		// Different segments can share this concatenated hash, and equals then compares the
		// endpoints.
		String s = "" + p1.x + p1.y + p2.x + p2.y;
		return s.hashCode();
	}

	@Override
	public int compareTo(ConnectionSegment o) {
		// Orders by start y, then start x, end y and end x, so it returns zero exactly when equals
		// holds.
		if (p1.y != o.p1.y)
			return p1.y - o.p1.y;
		else if (p1.x != o.p1.x)
			return p1.x - o.p1.x;
		else if (p2.y != o.p2.y)
			return p2.y - o.p2.y;
		else if (p2.x != o.p2.x)
			return p2.x - o.p2.x;
		else
			return 0;

	}

	@Override
	public String toString() {
		return p1.toString() + "=>" + p2.toString();
	}
}
