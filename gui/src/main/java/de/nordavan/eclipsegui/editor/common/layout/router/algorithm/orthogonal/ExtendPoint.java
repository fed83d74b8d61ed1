package de.nordavan.eclipsegui.editor.common.layout.router.algorithm.orthogonal;

import org.eclipse.draw2d.geometry.Point;

public class ExtendPoint extends Point {

	private static final long serialVersionUID = 3444281934223148013L;
	private int numberOfAdjacencyPoints = 0;
	private Point abovePoint = null;
	private Point belowPoint = null;
	private Point leftPoint = null;
	private Point rightPoint = null;

	public ExtendPoint(int x, int y) {
		super(x, y);
	}

	public ExtendPoint(Point p) {
		super(p);
	}

	/**
	 * If true, the aPoint is added as adjacency point of the point. Otherwise, do
	 * nothing.
	 * 
	 * @param aPoint
	 *            the candidate adjacency point
	 * @return {@code true} if the point was added
	 */
	public boolean addAdjacencyPoint(Point aPoint) {
		// A point equal to this one, or one sharing neither coordinate, is rejected and returns
		// false. Only one neighbour is kept per side, and it is stored as a copy.
		if (aPoint.x == x) {
			if (aPoint.y > y) {
				if (belowPoint == null) {
					numberOfAdjacencyPoints++;
				}
				belowPoint = aPoint.getCopy();
				return true;
			} else if (aPoint.y < y) {
				if (abovePoint == null) {
					numberOfAdjacencyPoints++;
				}
				abovePoint = aPoint.getCopy();
				return true;
			}
		}
		if (aPoint.y == y) {
			if (aPoint.x > x) {
				if (rightPoint == null) {
					numberOfAdjacencyPoints++;
				}
				rightPoint = aPoint.getCopy();
				return true;
			} else if (aPoint.x < x) {
				if (leftPoint == null) {
					numberOfAdjacencyPoints++;
				}
				leftPoint = aPoint.getCopy();
				return true;
			}
		}
		return false;
	}

	/**
	 * @return {@code true} if there is no adjacency point
	 */
	public boolean isIsolated() {
		return numberOfAdjacencyPoints == 0;
	}

	/**
	 * @return number of adjacency points
	 */
	public int getNumberOfAdjacencyPoints() {
		return numberOfAdjacencyPoints;
	}

	/**
	 * @return the adjacency point array
	 */
	public Point[] getAdjacencyPoints() {
		// Array order is above, below, left, right, with empty sides skipped.
		Point[] pointArray = new Point[numberOfAdjacencyPoints];
		int index = 0;
		if (abovePoint != null) {
			pointArray[index] = abovePoint.getCopy();
			index++;
		}
		if (belowPoint != null) {
			pointArray[index] = belowPoint.getCopy();
			index++;
		}
		if (leftPoint != null) {
			pointArray[index] = leftPoint.getCopy();
			index++;
		}
		if (rightPoint != null) {
			pointArray[index] = rightPoint.getCopy();
		}
		return pointArray;
	}

	/**
	 * @return null if there is no adjacency point above
	 */
	public Point getAbovePoint() {
		return abovePoint;
	}

	/**
	 * @return null if there is no adjacency point below
	 */
	public Point getBelowPoint() {
		return belowPoint;
	}

	/**
	 * @return null if there is no adjacency point on the left
	 */
	public Point getLeftPoint() {
		return leftPoint;
	}

	/**
	 * @return null if there is no adjacency point on the right
	 */
	public Point getRightPoint() {
		return rightPoint;
	}

	@Override
	public String toString() {
		String str = "[(" + x + ", " + y + ")=>";
		Point p = getAbovePoint();
		if (p != null) {
			str += "(" + p.x + ", " + p.y + "), ";
		} else {
			str += "null, ";
		}
		p = getBelowPoint();
		if (p != null) {
			str += "(" + p.x + ", " + p.y + "), ";
		} else {
			str += "null, ";
		}
		p = getLeftPoint();
		if (p != null) {
			str += "(" + p.x + ", " + p.y + "), ";
		} else {
			str += "null, ";
		}
		p = getRightPoint();
		if (p != null) {
			str += "(" + p.x + ", " + p.y + ")]";
		} else {
			str += "null]";
		}
		return str;
	}

}
