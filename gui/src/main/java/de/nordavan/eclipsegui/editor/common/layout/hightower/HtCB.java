package de.nordavan.eclipsegui.editor.common.layout.hightower;

import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;

/**
 * This class represents a boundary point of the algorithm.</br>
 * Visually:</br>
 * -----------------------=Cover</br>
 * ||||F--------------------</br>
 * ~~~~*--------------------</br>
 * F is the representation as an Point</br>
 * * is the escapePoint</br>
 * The escapePoint is connected with F with an escapeline along escapeDir.
 */
class HtCB implements Comparable<HtCB> {
	/**
	 * f is compared by identity in _helpGetDirection, so it must be the very Point instance held
	 * by the cover as start or end.
	 */
	private Point f;
	private int dist2;
	private HtLs cover;
	private Point escapeDir;
	/**
	 * The escape point, pushed one grid step along escapeDir past the end of
	 * the cover
	 */
	private Point escapePoint;

	/**
	 * Constructor for HtCB
	 * 
	 * @param cover
	 *            The cover of this boundary point
	 * @param edgePoint
	 *            The representing point
	 * @param objectPoint
	 *            The endpoint to which this boundary point refers
	 */
	public HtCB(HtLs cover, Point edgePoint, Point objectPoint) {
		this.cover = cover;
		this.f = edgePoint;
		// A squared distance avoids a square root; compareTo orders boundary points by it.
		this.dist2 = objectPoint.getDistance2(edgePoint);
		// The direction must be set before pushEP, which translates the escape point by it.
		this.escapeDir = _helpGetDirection();
		this.escapePoint = _helpGetEscapePoint(objectPoint);
		pushEP();
	}

	/**
	 * Returns direction to the escape point
	 * 
	 * @return escape direction
	 */
	public Point getEscapeDir() {
		return escapeDir;
	}

	/**
	 * Returns the escape point (endpoint of escape line)
	 * 
	 * @return Escape point
	 */
	public Point getEscapePoint() {
		return escapePoint;
	}

	/**
	 * Returns the representative point
	 * 
	 * @return See above
	 */
	public Point getF() {
		return f;
	}

	/**
	 * Returns the square distance between the object point and the
	 * representative point
	 * 
	 * @return See above
	 */
	public int getDist2() {
		return dist2;
	}

	/**
	 * Returns the cover of this boundary point
	 * 
	 * @return See above
	 */
	public HtLs getCover() {
		return cover;
	}

	/**
	 * Compares two boundary points by their square distance. Smaller distances
	 * come first.
	 */
	public int compareTo(HtCB other) {
		// if this is before other
		if (this.dist2 < other.dist2) {
			return -1;
		} else if (this.dist2 == other.dist2) {
			return 0;
		} else if (this.dist2 > other.dist2) {
			return 1;
		}
		return 0; // Should never actually happen
	}

	/**
	 * Figures out the escape dir of the escape point
	 * 
	 * @return direction depending on orientation and edge of the cover, or
	 *         null if f is no edge of the cover
	 */
	private Point _helpGetDirection() {
		switch (cover.getOrientation()) {
		case PositionConstants.HORIZONTAL:
			// An equal copy of the cover's start or end does not match here and yields null.
			if (f == cover.getStart()) {
				return HtAlgorithm.WEST;
			} else if (f == cover.getEnd()) {
				return HtAlgorithm.EAST;
			}
			break;
		case PositionConstants.VERTICAL:
			if (f == cover.getStart()) {
				return HtAlgorithm.NORTH;
			} else if (f == cover.getEnd()) {
				return HtAlgorithm.SOUTH;
			}
			break;
		default:
			break;
		}

		return null;
	}

	/**
	 * Gets the escape point of this boundary point
	 * 
	 * @param objectPoint
	 *            point the boundary refers to
	 * @return same as above, not the pushed one
	 */
	private Point _helpGetEscapePoint(Point objectPoint) {
		switch (cover.getOrientation()) {
		case PositionConstants.HORIZONTAL:
			// Example: a horizontal cover starting at f=(40,10) with object point (60,30) gives
			// (40,30), which pushEP moves WEST to (35,30).
			return new Point(f.x, objectPoint.y);
		case PositionConstants.VERTICAL:
			return new Point(objectPoint.x, f.y);
		default:
			break;
		}

		return null;
	}

	/**
	 * Checks if the boundary point can reach it's escape point without
	 * crossing/touching any cover line
	 * 
	 * @param coverList
	 *            all lines that are applicable as cover
	 * @param cover
	 *            the parent cover of the escape point
	 * @return valid escape line
	 */
	public boolean containsValidEscapePoint(List<HtLs> coverList, HtLs cover) {
		// The sign of the orthogonal distance tells which side of its own cover the escape point
		// lies on.
		int covDist = cover.getOrthDistToLs(escapePoint);

		// the escape point lies on the negative side of the cover
		if (covDist < 0) {
			// Invalid if another potential boundary lies on the same side and strictly nearer than
			// the own cover. Example: own cover at -20; a line at -8 blocks, one at -25 does not.
			for (HtLs curCover : coverList) {
				// if the cover is potentially a valid boundary
				if (curCover.isPotBound(escapePoint)) {
					int curDist = curCover.getOrthDistToLs(escapePoint);
					if (curDist < 0 && curDist > covDist) {
						return false;
					}
				}
			}

			return true;
		} else if (covDist > 0) {
			for (HtLs curCover : coverList) {
				// if the cover is potentially a valid boundary
				if (curCover.isPotBound(escapePoint)) {
					int curDist = curCover.getOrthDistToLs(escapePoint);

					if (curDist > 0 && curDist < covDist) {
						return false;
					}
				}
			}

			return true;
		} else {
			return false; // The escape point lies on a cover-line
		}
	}

	/**
	 * Pushes the escape point one step further
	 */
	public void pushEP() {
		// Moves the point in place by one GRIDSIZE; each further call moves it again.
		escapePoint.translate(escapeDir);
	}

	/**
	 * ToString for this class
	 */
	public String toString() {
		return cover + ":" + f + ":" + dist2;
	}
}
