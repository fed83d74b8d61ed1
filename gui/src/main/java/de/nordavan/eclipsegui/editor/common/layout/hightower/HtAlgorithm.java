package de.nordavan.eclipsegui.editor.common.layout.hightower;

import de.nordavan.eclipsegui.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.osgi.util.NLS;

/**
 * Algorithm class for the routing
 *
 */
public class HtAlgorithm {
	/** Gridsize of the algorithm **/
	public static int GRIDSIZE = 5;
	/** Most basic Point translations to simplify calculations **/
	public static Point NORTH = new Point(0, -GRIDSIZE);
	/** see NORTH **/
	public static Point EAST = new Point(GRIDSIZE, 0);
	/** see NORTH **/
	public static Point SOUTH = new Point(0, GRIDSIZE);
	/** see NORTH **/
	public static Point WEST = new Point(-GRIDSIZE, 0);
	/**
	 * Failsafe for a maximum Number of iterations the algorithm is allowed to
	 * run
	 */
	public static int FAIL_SAFE_MAX = 100;

	/**
	 * This class holds data related to a contexts in which the escape lines are
	 * grown
	 * 
	 */
	private class Context {
		/** Flag for knowing if the context is currently reversed **/
		public boolean reverse;
		/**
		 * The horizontal and vertical lines the new lines are compared
		 * against
		 **/
		public Set<HtLs> vLines, hLines;
		/**
		 * Every Point through which an escape line already went, so that it is
		 * not processed again.
		 **/
		public Set<Point> allEscapePointsP;
		/**
		 * Escape Points to go through in one iteration, escape points to go
		 * through next
		 **/
		public List<HtEP> escapePointsCur;
		/** see above **/
		public ArrayList<HtEP> escapePointsNext;
		/** Current point to work in **/
		public HtEP point;

		/**
		 * Constructor for a new context
		 * 
		 * @param reverse
		 *            sets the reverse flag
		 * @param start
		 *            the start escape point
		 */
		public Context(boolean reverse, HtEP start) {
			// vLines and hLines are TreeSets, so HtLs ordering decides membership: two lines that
			// compare as equal are stored only once.
			this.reverse = reverse;
			vLines = new TreeSet<>();
			hLines = new TreeSet<>();
			allEscapePointsP = new HashSet<>();
			escapePointsCur = new ArrayList<>();
			escapePointsNext = new ArrayList<>();

			// Each context starts with just its own end point; escape points found later go to
			// escapePointsNext first and are promoted by mainProcedure.
			escapePointsCur.add(start);
		}
	}
	/** All the horizontal lines used as cover **/
	private List<HtLs> hCovers;
	/** All the Vertical lines used as cover **/
	private List<HtLs> vCovers;
	private Set<HtPath> paths;
	private Set<HtObstacle> obstacles;
	/** Rectangle in which all the paths can be routed **/
	private HtObstacle limits;
	/** Target and object context **/
	private Context object, target;
	/** The path that is currently proccessed for **/
	private HtPath curPath;

	/**
	 * Constructor for HtAlgorithm
	 */
	public HtAlgorithm() {
		hCovers = new LinkedList<>();
		vCovers = new LinkedList<>();
		paths = new HashSet<>();
		obstacles = new HashSet<>();
		// Until setLimits is called the limits are an empty rectangle at the origin and add no
		// lines to the cover lists.
		limits = new HtObstacle(new Rectangle(0, 0, 0, 0));
	}

	/**
	 * Sets the algorithm to route a specific new path
	 * 
	 * @param A
	 *            The A point of the path
	 * @param B
	 *            The B point of the path
	 * @param path
	 *            the path which gets optimized
	 */
	public void resetRoute(HtEP A, HtEP B, HtPath path) {
		// A grows in the unreversed context and B in the reversed one; checkForIntersection relies
		// on this so the finished chain always ends at B and leads back to A.
		object = new Context(false, A);
		target = new Context(true, B);
		curPath = path;
	}

	/**
	 * Sets the limits in which the paths can be routed
	 * 
	 * @param rect
	 *            equals the limits
	 * @return the Obstacle which was created to represent the limits
	 */
	public HtObstacle setLimits(Rectangle rect) {
		HtObstacle result = new HtObstacle(rect);

		// The four borders join the cover lists like any obstacle, but the limits are not put into
		// obstacles, so isValidPath tests them with isPinLimits rather than isPinRect.
		vCovers.add(result.getLeftB());
		vCovers.add(result.getRightB());
		hCovers.add(result.getTopB());
		hCovers.add(result.getBottomB());

		limits = result;

		return result;
	}

	/**
	 * Updates the limits of the obstacle
	 * 
	 * @param rect
	 *            how to where to position the limits
	 * @param limits
	 *            the limits object representing the limits
	 */
	public void updateLimits(Rectangle rect, HtObstacle limits) {
		// Borders come out of the cover lists before update and go back in after it, so the lists
		// hold the lines of the current rectangle; moveObstacle keeps the same order.
		vCovers.remove(limits.getLeftB());
		vCovers.remove(limits.getRightB());
		hCovers.remove(limits.getTopB());
		hCovers.remove(limits.getBottomB());

		limits.update(rect);

		vCovers.add(limits.getLeftB());
		vCovers.add(limits.getRightB());
		hCovers.add(limits.getTopB());
		hCovers.add(limits.getBottomB());
	}

	/**
	 * Adds a new Obstacle to the routing
	 * 
	 * @param rect
	 *            the Obstacle is positioned in and with the size of this
	 *            rectangle
	 * @return the represation of the obstacle as a <code>HtObstacle</code>
	 */
	public HtObstacle addObstacle(Rectangle rect) {
		HtObstacle result = new HtObstacle(rect);

		vCovers.add(result.getLeftB());
		vCovers.add(result.getRightB());
		hCovers.add(result.getTopB());
		hCovers.add(result.getBottomB());

		obstacles.add(result);

		return result;
	}

	/**
	 * Moves an obstacle to the given Rectangle
	 * 
	 * @param rect
	 *            the rectangle which the obstacle should be positioned in
	 * @param obstacle
	 *            the obstacle which gets moved
	 */
	public void moveObstacle(Rectangle rect, HtObstacle obstacle) {
		vCovers.remove(obstacle.getLeftB());
		vCovers.remove(obstacle.getRightB());
		hCovers.remove(obstacle.getTopB());
		hCovers.remove(obstacle.getBottomB());

		obstacle.update(rect);

		vCovers.add(obstacle.getLeftB());
		vCovers.add(obstacle.getRightB());
		hCovers.add(obstacle.getTopB());
		hCovers.add(obstacle.getBottomB());
	}

	/**
	 * Removes an obstacle from the algorithm
	 * 
	 * @param obstacle
	 *            the obstacle which gets removed
	 */
	public void removeObstacle(HtObstacle obstacle) {
		vCovers.remove(obstacle.getLeftB());
		vCovers.remove(obstacle.getRightB());
		hCovers.remove(obstacle.getTopB());
		hCovers.remove(obstacle.getBottomB());

		obstacles.remove(obstacle);
	}

	/**
	 * Adds a new path to the algorithm
	 * 
	 * @return The representation of the new path
	 */
	public HtPath addPath() {
		HtPath result = new HtPath();

		paths.add(result);

		return result;
	}

	/**
	 * Removes a path from the algorithm
	 * 
	 * @param path
	 *            the path to remove
	 */
	public void removePath(HtPath path) {
		paths.remove(path);
	}

	/**
	 * Switches between object and target context
	 */
	private void switchContext() {
		// Swapping lets the other methods work only on object and target while the two sides take
		// turns growing; the reverse flag travels with its context.
		Context temp = object;

		object = target;
		target = temp;
	}

	/**
	 * Adds a line to the lines of the object context
	 * 
	 * @param ls
	 *            the new Line
	 */
	private void addToObjectLines(HtLs ls) {
		switch (ls.getOrientation()) {
		case PositionConstants.VERTICAL:
			object.vLines.add(ls);
			break;
		case PositionConstants.HORIZONTAL:
			object.hLines.add(ls);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks if the new line intersects with any line of the target context
	 * 
	 * @param ls
	 *            The new line
	 * @return false if there is no intersection, true if there is one
	 */
	private boolean checkForIntersection(HtLs ls) {
		HtLs currentLS = ls;
		HtLs intersectLS = null;

		// A vertical line can only cross the other side's horizontal lines, and a horizontal line
		// only its vertical ones.
		switch (ls.getOrientation()) {
		case PositionConstants.VERTICAL:
			intersectLS = currentLS.intersectsLines(target.hLines);
			break;
		case PositionConstants.HORIZONTAL:
			intersectLS = currentLS.intersectsLines(target.vLines);
			break;
		default:
			// lines without orientation intersect nothing
			intersectLS = null;
			break;
		}

		if (intersectLS != null) {
			// Create the result point
			HtEP newParent;
			HtEP curEP;
			HtEP tempParent;

			// the intersection becomes the joint of both escape chains
			if (!object.reverse) {
				newParent = new HtEP(currentLS.getIntersection(intersectLS),
						currentLS.getOwner(), vCovers, hCovers);
				curEP = intersectLS.getOwner();
			} else {
				newParent = new HtEP(currentLS.getIntersection(intersectLS),
						intersectLS.getOwner(), vCovers, hCovers);
				curEP = currentLS.getOwner();
			}

			// reverse the parent chain of the other side onto the joint
			while (curEP != null) {
				tempParent = curEP.getParent();
				curEP.switchParent(newParent);
				newParent = curEP;
				curEP = tempParent;
			}

			// finishEP is therefore B's end point; getPointPath walks its parents back to A.
			curPath.finishEP = newParent;
			return true;
		}

		return false;
	}

	/**
	 * Returns the list of points in the current {@link #curPath}.finishEP
	 * 
	 * @return list with all points
	 */
	private List<Point> getPointPath() {
		// addFirst turns the walk from B back to A into a list that runs from A to B.
		LinkedList<Point> result = new LinkedList<>();
		HtEP curEP = curPath.finishEP;

		while (curEP != null) {
			result.addFirst(curEP.getP());
			curEP = curEP.getParent();
		}

		return result;
	}

	/**
	 * Creates the new escape lines in the object context and checks them for
	 * intersections with the target context.
	 * 
	 * @return true if an intersection was found
	 */
	private boolean escapeMain() {
		// A point without orientation, as the two end points are, grows both escape lines at once
		// and is searched in both directions; its orientation is set back to NONE afterwards so
		// the point keeps its state.
		if (object.point.getOrientation() == PositionConstants.NONE) {
			addToObjectLines(object.point.getHEscapeLine());
			addToObjectLines(object.point.getVEscapeLine());

			if (checkForIntersection(object.point.getHEscapeLine())) {
				return true;
			}
			if (checkForIntersection(object.point.getVEscapeLine())) {
				return true;
			}

			object.point.setOrientation(PositionConstants.HORIZONTAL);
			escapeProcessI();

			object.point.setOrientation(PositionConstants.VERTICAL);
			escapeProcessI();

			object.point.setOrientation(PositionConstants.NONE);
		} else {
			// Only the line along the current orientation is checked here; the perpendicular
			// search uses the same point, and the second switch restores its orientation.
			if (checkForIntersection(object.point.getOrientationEL())) {
				return true;
			}

			escapeProcessI();

			object.point.switchOrientation();
			escapeProcessI();
			object.point.switchOrientation();
		}

		return false;
	}

	/**
	 * Gets the escape Point of the boundary point according to the current
	 * point
	 * 
	 * @param bP
	 *            the boundary point to be checked
	 * @return the new escape point or null if no escape point was found
	 */
	private HtEP getEscapePoint(HtCB bP) {
		// A boundary point yields a new escape point only if that point lies on the current escape
		// line, has not been visited by this context, and is not blocked by a nearer cover.
		if (!object.point.getOrientationEL().isPointInLs(bP.getEscapePoint())) {
			return null;
		}

		if (object.allEscapePointsP.contains(bP.getEscapePoint())) {
			return null;
		}

		switch (object.point.getOrientation()) {
		case PositionConstants.HORIZONTAL:
			if (!bP.containsValidEscapePoint(hCovers, bP.getCover())) {
				return null;
			}
			break;
		case PositionConstants.VERTICAL:
			if (!bP.containsValidEscapePoint(vCovers, bP.getCover())) {
				return null;
			}
			break;
		default:
			break;
		}

		// else an new Escape point was found
		HtEP result = new HtEP(bP.getEscapePoint(), object.point
				.getOrientationEL().getOwner(), vCovers, hCovers);

		// A new point with no orientation of its own gets the one perpendicular to the line it was
		// found on, so its next escape goes sideways.
		if (result.getOrientation() == PositionConstants.NONE) {
			result.setOrientation(object.point.getOrientation());
			result.switchOrientation();
		}

		return result;
	}

	/**
	 * Checks all boundary points of the object cover for new escape points and
	 * puts it in the set of newly found escape points.
	 * 
	 * @return true if new escape points were found, false if nothing was found
	 */
	private boolean escapeProcessI() {
		HtEP escapePoint;
		boolean result = false;
		// Each escape point is marked visited as soon as it is found, so a later boundary point
		// giving the same point is dropped by getEscapePoint.
		List<HtCB> sortedBoundPoints = object.point.getOrientationCB();

		for (HtCB cb : sortedBoundPoints) {
			escapePoint = getEscapePoint(cb);

			if (escapePoint != null) {
				addToObjectLines(escapePoint.getOrientationEL());
				object.allEscapePointsP.add(escapePoint.getP());
				object.escapePointsNext.add(escapePoint);
				result = true;
			}
		}

		return result;
	}

	/**
	 * Performs the main Procedure of the algorithm. Endless loop if failure
	 * occurs is prevented.
	 * 
	 * @return true = new route was found <br>
	 *         false = no route was found
	 */
	private boolean mainProcedure() {
		// Each pass either expands one escape point or promotes and swaps, so FAIL_SAFE_MAX limits
		// single steps, not search levels.
		for (int failSafe = FAIL_SAFE_MAX; failSafe > 0; failSafe--) {
			if (object.escapePointsCur.size() > 0) {
				object.point = object.escapePointsCur.remove(0);
				if (escapeMain()) {
					return true;
				}
			} else {
				// Checking target.escapePointsCur is enough for that side, because its next level
				// was already moved into cur before the last switch.
				if (target.escapePointsCur.size() == 0
						&& object.escapePointsNext.size() == 0) {
					System.out.println(Messages.HtAlgorithm_BothContextsBecameDeadendsSysOutMessage);
					return false;
				}

				// Promote the next level, then hand over, so the two sides alternate level by
				// level.
				object.escapePointsCur = object.escapePointsNext;
				object.escapePointsNext = new ArrayList<HtEP>();

				switchContext();
			}
		}

		System.out.println(NLS.bind(Messages.HtAlgorithm_GaveUpSysOutMessage,
				FAIL_SAFE_MAX));

		return false; // failsafe was triggered
	}

	/**
	 * Checks for invalid paths that e.g. are not routing-able
	 * 
	 * @param path
	 *            Path for which should be checked to be routed
	 * @return if the path can be routed or not
	 */
	private boolean isValidPath(HtPath path) {
		Point start = path.startP;
		Point end = path.endP;

		// Does the start of the path lie in the limits?
		if (!limits.isPinLimits(start)) {
			System.out.println(Messages.HtAlgorithm_StartOutOfLimitsSysOutMessage);
			return false;
		}
		// Does the end of the path lie in the limits?
		if (!limits.isPinLimits(end)) {
			System.out.println(Messages.HtAlgorithm_EndOutOfLimitsSysOutMessage);
			return false;
		}
		// Does the start of the path lie inside a obstacle?
		for (HtObstacle obstacle : obstacles) {
			if (obstacle.isPinRect(start)) {
				System.out.println(Messages.HtAlgorithm_StartInsideOfObstacleSysOutMessage);
				return false;
			}
			// Does the end of the path lie inside a obstacle?
			if (obstacle.isPinRect(end)) {
				System.out.println(Messages.HtAlgorithm_EndInsideOfObstacleSysOutMessage);
				return false;
			}
		}

		return true;
	}

	/**
	 * Calculates the minimum rectangle that overlaps all obstacles and paths
	 * 
	 * @return minimum rectangle
	 */
	public Rectangle minimumBound() {
		// Starting at the extreme values lets the first obstacle or route point set every edge.
		Point topLeft = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
		Point bottomRight = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
		Point curTopLeft = null, curBottomRight = null;

		for (HtObstacle obstacle : obstacles) {
			curTopLeft = obstacle.getTopLeft();
			curBottomRight = obstacle.getBottomRight();

			if (curTopLeft.x < topLeft.x) {
				topLeft.x = curTopLeft.x;
			}
			if (curTopLeft.y < topLeft.y) {
				topLeft.y = curTopLeft.y;
			}
			if (curBottomRight.x > bottomRight.x) {
				bottomRight.x = curBottomRight.x;
			}
			if (curBottomRight.y > bottomRight.y) {
				bottomRight.y = curBottomRight.y;
			}
		}

		for (HtPath path : paths) {
			// paths that could not be routed have no route
			if (path.route == null) {
				continue;
			}
			for (Point p : path.route) {
				if (p.x < topLeft.x) {
					topLeft.x = p.x;
				}
				if (p.y < topLeft.y) {
					topLeft.y = p.y;
				}
				if (p.x > bottomRight.x) {
					bottomRight.x = p.x;
				}
				if (p.y > bottomRight.y) {
					bottomRight.y = p.y;
				}
			}
		}

		// With nothing to cover, the bound collapses to the origin.
		if (topLeft.x > bottomRight.x) {
			topLeft.setLocation(0, 0);
			bottomRight.setLocation(0, 0);
		}

		Rectangle result = new Rectangle(topLeft, bottomRight);
		// The result grows by two grid steps, 10 units with GRIDSIZE 5, on every side.
		result.expand(GRIDSIZE * 2, GRIDSIZE * 2);
		return result;
	}

	/**
	 * Tries to calculate the solution
	 */
	public void solve() {
		for (HtPath path : paths) {
			// Only dirty paths are routed; an invalid or unroutable one gets a null route, which
			// minimumBound and the router treat as having no route.
			if (path.isDirty) {
				if (isValidPath(path)) {
					HtEP A = new HtEP(path.startP, vCovers, hCovers);
					HtEP B = new HtEP(path.endP, vCovers, hCovers);

					resetRoute(A, B, path);
					// it is already assured, that A and B lie in the limits

					if (mainProcedure()) {
						path.route = getPointPath();
					} else {
						// no route was found
						path.route = null;
					}
				} else {
					// start or end lies outside the limits or inside an obstacle
					path.route = null;
				}
			}
		}

	}

	public boolean isDirty() {
		// TODO check if a obstacle had to be changed (in the moment *dirty*)
		return true;
	}

}
