package de.nordavan.eclipsegui.editor.common.layout.router.algorithm.orthogonal;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * Path status used for path finding in the rectilinear router
 */
public class PathStatus implements Comparable<PathStatus> {
	/**
	 * The cost for turn
	 */
	protected static final int BEND_COST = 10000;

	/**
	 * The points of the path so far, ending with the current point
	 */
	private PointList pathPoints;
	/**
	 * Current point position of the status
	 */
	private Point currentPoint;

	/**
	 * It's the direction of last movement. For the first point it's the start
	 * direction given to the constructor
	 */
	private Direction direction;

	/**
	 * The sum of the length of all the segments;
	 */
	private int totalLength;
	/**
	 * The number of bending corners of the path
	 */
	private int numberOfBends;
	/**
	 * The current cost of the path
	 */
	private int currentCost;

	/**
	 * The estimated total cost: current cost + future cost (It's a estimated
	 * value.)
	 */
	private int estimatedCost;

	/**
	 * The final goal
	 */
	private Point endPoint;

	/**
	 * The direction that reach the final goal
	 */
	private Direction endDirection;

	public enum Direction {
		NORTH, SOUTH, EAST, WEST;

		/**
		 * Identical points fall through to NORTH. Points that differ in both coordinates are
		 * rejected.
		 */
		public static Direction getDirection(Point startPoint, Point endPoint) {
			if (startPoint.x != endPoint.x && startPoint.y != endPoint.y)
				throw new IllegalArgumentException("Two points can only be difference with X OR Y coordinate");
			if (startPoint.x > endPoint.x)
				return Direction.WEST;
			else if (startPoint.x < endPoint.x)
				return Direction.EAST;
			else if (startPoint.y > endPoint.y)
				return Direction.SOUTH;
			else
				return Direction.NORTH;
		}

		/**
		 * Same direction costs 0 turns, perpendicular costs 1, and opposite costs 2.
		 */
		public static int getBendNumber(Direction d1, Direction d2) {
			switch (d1) {
			case NORTH:
				switch (d2) {
				case NORTH:
					return 0;
				case SOUTH:
					return 2;
				default:
					return 1;
				}
			case SOUTH:
				switch (d2) {
				case NORTH:
					return 2;
				case SOUTH:
					return 0;
				default:
					return 1;
				}
			case EAST:
				switch (d2) {
				case EAST:
					return 0;
				case WEST:
					return 2;
				default:
					return 1;
				}
			case WEST:
				switch (d2) {
				case EAST:
					return 2;
				case WEST:
					return 0;
				default:
					return 1;
				}
			default:
				return 0;
			}
		}

		public boolean isHorizontal() {
			switch (this) {
			case EAST:
			case WEST:
				return true;
			default:
				return false;
			}
		}
	}

	/**
	 * Constructor
	 * 
	 * @param startPoint
	 *            the first (start/source) point of the path
	 * @param startDirection
	 *            the direction at the start point
	 * @param endPoint
	 *            the last (terminal/target)point of the path
	 * @param endDirection
	 *            the direction that reaches the end point
	 */
	public PathStatus(Point startPoint, Direction startDirection, Point endPoint, Direction endDirection) {
		// The start point itself is kept, not copied, as the first current point.
		currentPoint = startPoint;
		direction = startDirection;
		totalLength = 0;
		numberOfBends = 0;
		currentCost = 0;
		this.endPoint = endPoint;
		this.endDirection = endDirection;

		pathPoints = new PointList();
		pathPoints.addPoint(startPoint);

		// The estimated total cost is estimated to be the minimum theoretical cost
		estimatedCost = currentCost + getManhattanCost(currentPoint, this.endPoint)
				+ BEND_COST * Direction.getBendNumber(startDirection, endDirection);
	}

	/**
	 * Default constructor, used for internal copy
	 */
	private PathStatus() {
	}

	/**
	 * Add a point at the end of the path points. If the new point is already on
	 * the path of this {@code PathStatus}, nothing is added
	 * 
	 * @param newPoint
	 *            the new point will be added to the end of the path points list
	 * @return the new path status if add point succeed, {@code null} if add point
	 *         fail.
	 */
	public PathStatus addPoint(Point newPoint) {
		// Rejecting points already on the path keeps the search from looping.
		int size = pathPoints.size();
		for (int i = 0; i < size; i++) {
			Point p = pathPoints.getPoint(i);
			if (p.equals(newPoint)) {
				return null;
			}
		}
		PathStatus ps = new PathStatus();
		ps.endPoint = this.endPoint;
		ps.endDirection = this.endDirection;

		ps.currentPoint = newPoint;
		Point lastPoint = pathPoints.getLastPoint();
		ps.direction = Direction.getDirection(lastPoint, newPoint);
		int length = Math.abs(lastPoint.y - newPoint.y) + Math.abs(lastPoint.x - newPoint.x);
		ps.totalLength = this.totalLength + length;
		// Any change of direction counts as a single bend, even a reversal.
		int bends = ps.direction == this.direction ? 0 : 1;
		ps.numberOfBends = this.numberOfBends + bends;
		// Each step adds its length, plus BEND_COST when it turns. Example: a turn followed by
		// 20 units adds 20+10000. The length and distance terms count the same before and after
		// any bend.
		ps.currentCost = this.currentCost + length + bends * BEND_COST;

		ps.estimatedCost = ps.currentCost + getManhattanCost(ps.currentPoint, ps.endPoint)
				+ BEND_COST * Direction.getBendNumber(ps.direction, ps.endDirection);

		// The point list is copied, so the parent status stays unchanged and can branch into
		// several successors.
		ps.pathPoints = this.pathPoints.getCopy();
		ps.pathPoints.addPoint(newPoint);

		return ps;
	}

	/**
	 * Check whether the path of this status is at the target point.
	 * 
	 * @return {@code true} if path status is at target
	 */
	public boolean isFinished() {
		// Only the position is checked; the arrival direction is not compared with endDirection.
		return currentPoint.equals(endPoint);
	}

	/**
	 * Get the current point position of the status
	 * 
	 * @return the current point
	 */
	public Point getCurrentPoint() {
		return currentPoint;
	}

	/**
	 * Return a copy of the point list of the path
	 * 
	 * @return a copy of the path points
	 */
	public PointList getPoints() {
		return pathPoints.getCopy();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PathStatus))
			return false;
		PathStatus o = (PathStatus) obj;
		// Equality and hashing use only the path points, not costs or directions.
		int[] thisList = pathPoints.toIntArray();
		int[] objList = o.pathPoints.toIntArray();
		if (thisList.length != objList.length)
			return false;
		for (int i = 0; i < thisList.length; i++) {
			if (thisList[i] != objList[i])
				return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		StringBuffer str = new StringBuffer();
		for (int i : pathPoints.toIntArray())
			str.append(i);
		return str.toString().hashCode();
	}

	@Override
	public int compareTo(PathStatus o) {
		// Statuses with a lower estimate come first, and ties go to the lower cost already spent.
		if (this.estimatedCost != o.estimatedCost)
			return this.estimatedCost - o.estimatedCost;
		return this.currentCost - o.currentCost;
	}

	@Override
	public String toString() {
		String str = "|";
		str += "From " + this.currentPoint + " to " + this.endPoint + ", ";
		str += "Cost: ";
		str += this.currentCost + "/" + this.estimatedCost + ", ";
		str += "Path: [";
		for (int i = 0; i < pathPoints.size(); i++) {
			str += pathPoints.getPoint(i) + ", ";
		}
		if ((pathPoints.size() != 0))
			str = str.substring(0, str.length() - 2);
		str += "]|";
		return str;
	}

	/**
	 * Get the cost of rectilinear distance between two points (Like Manhattan
	 * Distance)
	 * 
	 * @param p1
	 * @param p2
	 * @return the cost
	 */
	private int getManhattanCost(Point p1, Point p2) {
		// Adds one BEND_COST when the two points differ in both axes, because reaching the target
		// then needs at least one turn.
		int cost = (Math.abs(p1.y - p2.y) + Math.abs(p1.x - p2.x));
		if (p1.x != p2.x && p1.y != p2.y)
			cost += BEND_COST;
		return cost;
	}

}
