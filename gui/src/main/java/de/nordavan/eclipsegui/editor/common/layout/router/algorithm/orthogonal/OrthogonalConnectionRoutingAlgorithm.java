/*
 * Routes draw2d connections as orthogonal polylines around rectangular obstacles, then spreads out
 * parallel runs and draws small bridges where lines cross. routeAll drives the whole pass:
 * preparePoints builds a grid from obstacle edges and anchor offsets and links each grid node to
 * its free neighbours, route runs a best-first search with PathStatus over that graph for each
 * connection, and prepareSegments and nudgeSegments split the results into straight runs and slide
 * them so runs of unrelated connections do not share claimed pieces. Anchor and boundary points
 * are then added back, collinear points are removed, and markCrossPoints inserts bridge humps into
 * horizontal runs. The steps share the grid, the segment maps and the connection set held in
 * fields, so they only work in this order within one routeAll call.
 */
package de.nordavan.eclipsegui.editor.common.layout.router.algorithm.orthogonal;

import de.nordavan.eclipsegui.editor.common.layout.router.algorithm.ConnectionRoutingAlgorithm;
import de.nordavan.eclipsegui.editor.common.layout.router.algorithm.orthogonal.PathStatus.Direction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Vector;
import org.pmw.tinylog.Logger;

/**
 * Keeps all routing state in fields that routeAll rebuilds on each call, so one instance routes
 * one set of connections at a time, and the helpers rely on preparePoints having filled the grid
 * first.
 */
public class OrthogonalConnectionRoutingAlgorithm extends
		ConnectionRoutingAlgorithm {


	/**
	 * Gap in pixels between an anchor and its boundary point, and the margin added around each
	 * obstacle when testing whether a grid edge or a moved run is blocked.
	 */
	private static final int BLANK_SPACE = 5;
	/**
	 * Offset from an anchor to the point where the search starts or ends, the margin of the grid
	 * lines placed around each obstacle, and the step by which nudging tries new positions.
	 */
	private static final int CONNECTION_DISTANCE = 12;
	private Set<Rectangle> obstacles;
	private Set<Connection> connections;
	/**
	 * View location of the enclosing Viewport, read once at the start of routeAll.
	 */
	private Point viewPoint;
	// crete routing grid
	private TreeSet<Integer> pointsX;
	/**
	 * Sorted distinct y coordinates of the grid; with pointsX every x,y pair becomes a node, and
	 * lower and higher give the next grid line in each direction.
	 */
	private TreeSet<Integer> pointsY;
	/**
	 * Grid node for every x,y pair of the two coordinate sets; each node holds the grid points it
	 * links to, which route walks and nudgeSegments follows.
	 */
	private Map<Point, ExtendPoint> extendPointsMap;
	// ensure no overlap
	private Map<ConnectionSegment, Connection> reservedSegment;
	/**
	 * Each straight run of a connection mapped to the connection it came from; filled by
	 * prepareSegments and read by nudgeSegments.
	 */
	private Map<PointList, Connection> connectionSegments;
	/**
	 * Horizontal pieces of the final routes, each with every connection that has that piece, and
	 * vertical pieces with one connection each; built in markCrossPoints to find crossings.
	 */
	private Map<ConnectionSegment, List<Connection>> horizonSegments;
	private Map<ConnectionSegment, Connection> verticalSegments;

	public OrthogonalConnectionRoutingAlgorithm() {
		super();
	}

	/**
	 * Runs the pass in a fixed order: grid, one search per connection, run split and nudge, end
	 * points, simplification and bridges. It reads the Viewport from the first connection's
	 * ancestors, so the set must not be empty and that connection must sit inside a Viewport.
	 */
	@Override
	public void routeAll(Set<Rectangle> obstacles, Set<Connection> connections) {
		IFigure figure = ((Connection) connections.toArray()[0]).getParent();
		while (!(figure instanceof Viewport)) {
			figure = figure.getParent();
		}
		this.viewPoint = ((Viewport) figure).getViewLocation();
		this.obstacles = obstacles;
		this.connections = connections;
		// initial the required data
		preparePoints();

		// route one by one
		for (Connection c : this.connections) {
			// route the connection
			PointList routePoints = route(c);
			// The search result becomes the connection's points; an empty list here means route
			// found no path.
			c.setPoints(routePoints);
		}

		// Adds the boundary point at both ends before splitting, so the first and last straight
		// runs reach out to the boundary and are found and nudged like inner runs.
		for (Connection c : this.connections) {
			PointList points = c.getPoints();
			points.insertPoint(getStartBoundary(c), 0);
			points.insertPoint(getEndBoundary(c), points.size());
		}
		prepareSegments();
		// nudge segments to avoid overlap
		nudgeSegments();
		// s simplification
		for (Connection c : this.connections) {
			// Nudging may have slid the first run, so the boundary is inserted again to restore a
			// straight stub from the anchor; the trace logs when the old first point moved off it.
			PointList points = c.getPoints();
			points.insertPoint(getStartBoundary(c), 0);
			Point p1 = points.getPoint(0);
			Point p2 = points.getPoint(1);
			if (!p1.equals(p2)) {
				Logger.trace("different:" + p1 + p2);
			}
			// Each route now starts with anchor location then boundary, and ends with boundary
			// then anchor location; the repeated boundary points are dropped by simplification
			// below.
			points.insertPoint(getStartLocation(c), 0);

			points.insertPoint(getEndBoundary(c), points.size());
			points.insertPoint(getEndLocation(c), points.size());

		}

		// Removes points that lie on a straight line between their neighbours, including the
		// duplicates the inserts above leave.
		for (Connection c : this.connections) {
			PointList points = c.getPoints();
			simplification(points);
		}

		// mark out cross points
		markCrossPoints();

		// Repaints each connection once all of its points have been changed.
		for (Connection c : this.connections) {
			c.repaint();
		}

	}

	/**
	 * Source anchor location in the connection's relative coordinates; the base from which the
	 * start point and boundary are pushed out.
	 */
	private Point getStartLocation(final Connection c) {
		Point p = c.getSourceAnchor().getLocation(null);
		c.translateToRelative(p);
		p.getTranslated(this.viewPoint);
		return p;
	}

	/**
	 * Source anchor reference point in the same coordinates; compared with the location to tell
	 * along which axis and which way to push out.
	 */
	private Point getStartReference(final Connection c) {
		Point p = c.getSourceAnchor().getReferencePoint();
		c.translateToRelative(p);
		p.getTranslated(this.viewPoint);
		return p;
	}

	/**
	 * Start point of the search: the anchor location pushed CONNECTION_DISTANCE away from the
	 * reference, e.g. location (100,50) with reference (80,50) gives (112,50).
	 */
	private Point getStartPoint(final Connection c) {
		Point startLocation = getStartLocation(c);
		Point startReference = getStartReference(c);
		Point startPoint = addConnectionDistance(startLocation, startReference);
		return startPoint;
	}

	/**
	 * Boundary point: the same push but by BLANK_SPACE, so it lies between the anchor and the
	 * start point; with the numbers above it is (105,50).
	 */
	private Point getStartBoundary(final Connection c) {
		Point startLocation = getStartLocation(c);
		Point startReference = getStartReference(c);
		Point startPoint = addBlankSpace(startLocation, startReference);
		return startPoint;
	}

	/**
	 * Target anchor location, converted the same way as the source side.
	 */
	private Point getEndLocation(final Connection c) {
		Point p = c.getTargetAnchor().getLocation(null);
		c.translateToRelative(p);
		p.getTranslated(this.viewPoint);
		return p;
	}

	private Point getEndReference(final Connection c) {
		Point p = c.getTargetAnchor().getReferencePoint();
		c.translateToRelative(p);
		p.getTranslated(this.viewPoint);
		return p;
	}

	/**
	 * Point where the search must arrive, CONNECTION_DISTANCE out from the target anchor.
	 */
	private Point getEndPoint(final Connection c) {
		Point endLocation = getEndLocation(c);
		Point endReference = getEndReference(c);
		Point endPoint = addConnectionDistance(endLocation, endReference);
		return endPoint;
	}

	/**
	 * Boundary point on the target side, BLANK_SPACE out from the target anchor.
	 */
	private Point getEndBoundary(final Connection c) {
		Point endLocation = getEndLocation(c);
		Point endReference = getEndReference(c);
		Point endPoint = addBlankSpace(endLocation, endReference);
		return endPoint;
	}

	/**
	 * Prepare all the prerequisite data, including routing grid, start points
	 * and end pints
	 */
	private void preparePoints() {

		// create the grid coordinates and the point map
		this.pointsX = new TreeSet<Integer>();
		// Builds the grid fresh on each call: coordinate lines from obstacles and anchors, one
		// node per crossing of lines, links between free neighbours, forced links for blocked
		// start and end points, and straight extensions of dead ends. Nodes link only along grid
		// lines, so every path route finds is orthogonal.
		this.pointsY = new TreeSet<Integer>();
		this.extendPointsMap = new HashMap<Point, ExtendPoint>();

		// crete orientation: north means the start point is on top of the
		// rectangle
		// this means the marked start point only can row to top first, instead
		// of go horizon
		Set<Point> northPoints = new HashSet<Point>();
		// Start and end points grouped by the side Direction reports for them; used below only
		// when such a point has no free neighbour.
		Set<Point> southPoints = new HashSet<Point>();
		Set<Point> eastPoints = new HashSet<Point>();
		Set<Point> westPoints = new HashSet<Point>();
		// boundary points
		Set<Point> boundaryPoints = new HashSet<Point>();

		// add the origin
		this.pointsX.add(0);
		// Grid lines at x 0 and y 0 are always present, whatever the obstacles.
		this.pointsY.add(0);
		// add all the coordinates of the corner
		// of all the rectangles to the original
		for (Rectangle r : this.obstacles) {
			Point topLeft = r.getTopLeft();
			Point bottomRight = r.getBottomRight();
			// Each obstacle adds grid lines CONNECTION_DISTANCE outside each edge, e.g. a
			// rectangle from (40,40) to (100,80) adds x 28 and 112 and y 28 and 92, so paths can
			// pass around it.
			this.pointsX.add(topLeft.x - OrthogonalConnectionRoutingAlgorithm.CONNECTION_DISTANCE);
			this.pointsX.add(bottomRight.x + OrthogonalConnectionRoutingAlgorithm.CONNECTION_DISTANCE);
			this.pointsY.add(topLeft.y - OrthogonalConnectionRoutingAlgorithm.CONNECTION_DISTANCE);
			this.pointsY.add(bottomRight.y + OrthogonalConnectionRoutingAlgorithm.CONNECTION_DISTANCE);
		}
		// add certain gap for connections
		// here is the orientation
		for (Connection c : this.connections) {
			Point startLocation = getStartLocation(c);
			Point startPoint = getStartPoint(c);
			// Direction from anchor location to start point gives the way the route leaves; end
			// points use the direction from end point to anchor, the way the route arrives.
			switch (Direction.getDirection(startLocation, startPoint)) {
			case NORTH:
				northPoints.add(startPoint);
				break;
			case SOUTH:
				southPoints.add(startPoint);
				break;
			case EAST:
				eastPoints.add(startPoint);
				break;
			case WEST:
				westPoints.add(startPoint);
				break;
			default:
				break;
			}
			// Start and boundary coordinates become grid lines, so the search can pass exactly
			// through these points.
			this.pointsX.add(startPoint.x);
			this.pointsY.add(startPoint.y);

			// add Extend Point for each start point
			Point startBoundary = getStartBoundary(c);
			this.pointsX.add(startBoundary.x);
			this.pointsY.add(startBoundary.y);
			// Boundary node is created here with a link to the start point; the node loop below
			// skips keys that already exist, so this link is kept.
			ExtendPoint ep = new ExtendPoint(startBoundary);
			ep.addAdjacencyPoint(startPoint);
			this.extendPointsMap.put(startBoundary, ep);
			boundaryPoints.add(startBoundary);

			// ends
			Point endLocation = getEndLocation(c);
			Point endPoint = getEndPoint(c);
			switch (Direction.getDirection(endPoint, endLocation)) {
			case NORTH:
				northPoints.add(endPoint);
				break;
			case SOUTH:
				southPoints.add(endPoint);
				break;
			case EAST:
				eastPoints.add(endPoint);
				break;
			case WEST:
				westPoints.add(endPoint);
				break;
			default:
				break;
			}
			this.pointsX.add(endPoint.x);
			this.pointsY.add(endPoint.y);

			// add extend Point for each end point
			Point endBoundary = getEndBoundary(c);
			this.pointsX.add(endBoundary.x);
			this.pointsY.add(endBoundary.y);
			// Same boundary node setup on the target side, linked to the end point.
			ep = new ExtendPoint(endBoundary);
			ep.addAdjacencyPoint(endPoint);
			this.extendPointsMap.put(endBoundary, ep);
			boundaryPoints.add(endBoundary);
		}
		// increase the columns and rows incase some connection it too long
		this.pointsX.add(this.pointsX.last() + 120);
		this.pointsY.add(this.pointsY.last() + 120);
		// create all the points
		for (int x : this.pointsX) {
			for (int y : this.pointsY) {
				Point p = new Point(x, y);
				if (!this.extendPointsMap.containsKey(p)) {
					this.extendPointsMap.put(p, new ExtendPoint(x, y));
				}
			}
		}
		// create all the neighbor relations
		// sort all the points from top left to bottom right,
		// first line by line, then column by column
		List<Point> pointSet = new ArrayList<Point>(this.extendPointsMap
				.keySet());
		// Orders nodes by y, then x, so neighbours are linked row by row from the top left.
		Collections.sort(pointSet, new Comparator<Point>() {

			@Override
			public int compare(Point o1, Point o2) {
				if (o1.y != o2.y) {
					return o1.y - o2.y;
				} else {
					return o1.x - o2.x;
				}
			}
		});

		for (Point p : pointSet) {
			ExtendPoint extendPoint = this.extendPointsMap.get(p);
			// Candidate one-step edges to the next grid line west, east, north (smaller y) and
			// south (larger y); a slot stays null at the grid's edge.
			PointList[] pLists = new PointList[4];
			// west, east, north, south
			Integer lowerX = this.pointsX.lower(p.x);
			if (lowerX != null) {
				pLists[0] = new PointList();
				pLists[0].addPoint(p);
				pLists[0].addPoint(lowerX, p.y);
			}
			Integer higherX = this.pointsX.higher(p.x);
			if (higherX != null) {
				pLists[1] = new PointList();
				pLists[1].addPoint(p);
				pLists[1].addPoint(higherX, p.y);
			}
			Integer lowerY = this.pointsY.lower(p.y);
			if (lowerY != null) {
				pLists[2] = new PointList();
				pLists[2].addPoint(p);
				pLists[2].addPoint(p.x, lowerY);
			}
			Integer higherY = this.pointsY.higher(p.y);
			if (higherY != null) {
				pLists[3] = new PointList();
				pLists[3].addPoint(p);
				pLists[3].addPoint(p.x, higherY);
			}
			// An edge is dropped if it touches any obstacle grown by BLANK_SPACE, so no kept edge
			// crosses a rectangle or its margin.
			for (Rectangle r : this.obstacles) {
				Rectangle nR = r.getCopy().expand(
						OrthogonalConnectionRoutingAlgorithm.BLANK_SPACE,
						OrthogonalConnectionRoutingAlgorithm.BLANK_SPACE);
				for (int i = 0; i < 4; i++) {
					if (pLists[i] != null) {
						if (pLists[i].intersects(nR)) {
							pLists[i] = null;
						}
					}
				}
			}
			// Only this node gets its surviving neighbours here; each neighbour adds this node on
			// its own turn, since the reverse edge is the same line.
			for (int i = 0; i < 4; i++) {
				if (pLists[i] != null) {
					extendPoint.addAdjacencyPoint(pLists[i].getLastPoint());
				}
			}
			// if it is still a isolated point, then build the relation ship
			if (extendPoint.isIsolated()) {
				if (northPoints.contains(p)) {
					// west, east, north, south
					Point adjacencyPoint = new Point(lowerX, p.y);
					extendPoint.addAdjacencyPoint(adjacencyPoint);
					this.extendPointsMap.get(adjacencyPoint)
							.addAdjacencyPoint(p);

					adjacencyPoint = new Point(higherX, p.y);
					extendPoint.addAdjacencyPoint(adjacencyPoint);
					this.extendPointsMap.get(adjacencyPoint)
							.addAdjacencyPoint(p);

					adjacencyPoint = new Point(p.x, higherY);
					extendPoint.addAdjacencyPoint(adjacencyPoint);
					this.extendPointsMap.get(adjacencyPoint)
							.addAdjacencyPoint(p);
				} else if (southPoints.contains(p)) {
					// west, east, north, south
					Point adjacencyPoint = new Point(lowerX, p.y);
					extendPoint.addAdjacencyPoint(adjacencyPoint);
					this.extendPointsMap.get(adjacencyPoint)
							.addAdjacencyPoint(p);

					adjacencyPoint = new Point(higherX, p.y);
					extendPoint.addAdjacencyPoint(adjacencyPoint);
					this.extendPointsMap.get(adjacencyPoint)
							.addAdjacencyPoint(p);

					adjacencyPoint = new Point(p.x, lowerY);
					extendPoint.addAdjacencyPoint(adjacencyPoint);
					this.extendPointsMap.get(adjacencyPoint)
							.addAdjacencyPoint(p);
				} else if (eastPoints.contains(p)) {
					// west, east, north, south
					Point adjacencyPoint = new Point(lowerX, p.y);
					extendPoint.addAdjacencyPoint(adjacencyPoint);
					this.extendPointsMap.get(adjacencyPoint)
							.addAdjacencyPoint(p);

					adjacencyPoint = new Point(p.x, lowerY);
					extendPoint.addAdjacencyPoint(adjacencyPoint);
					this.extendPointsMap.get(adjacencyPoint)
							.addAdjacencyPoint(p);

					adjacencyPoint = new Point(p.x, higherY);
					extendPoint.addAdjacencyPoint(adjacencyPoint);
					this.extendPointsMap.get(adjacencyPoint)
							.addAdjacencyPoint(p);
				} else if (westPoints.contains(p)) {
					// west, east, north, south
					Point adjacencyPoint = new Point(higherX, p.y);
					extendPoint.addAdjacencyPoint(adjacencyPoint);
					this.extendPointsMap.get(adjacencyPoint)
							.addAdjacencyPoint(p);

					adjacencyPoint = new Point(p.x, lowerY);
					extendPoint.addAdjacencyPoint(adjacencyPoint);
					this.extendPointsMap.get(adjacencyPoint)
							.addAdjacencyPoint(p);

					adjacencyPoint = new Point(p.x, higherY);
					extendPoint.addAdjacencyPoint(adjacencyPoint);
					this.extendPointsMap.get(adjacencyPoint)
							.addAdjacencyPoint(p);
				}
			}
		}
		// extend all the dead-end points
		for (Point p : pointSet) {
			if (boundaryPoints.contains(p)) {
				continue;
			}
			ExtendPoint extendPoint = this.extendPointsMap.get(p);
			// connect it onward in the opposite direction
			// until it is no dead end any longer
			while (extendPoint.getNumberOfAdjacencyPoints() == 1) {
				p = new Point(extendPoint.x, extendPoint.y);
				// The first adjacency entry is taken as the sole neighbour.
				Point adjacencyPoint = extendPoint.getAdjacencyPoints()[0];
				// Same x means the neighbour lies vertically, so the extension goes to the y line
				// on the other side; e.g. node (20,30) with neighbour (20,50) links to the next
				// smaller y line.
				if (adjacencyPoint.x == p.x) {
					if (adjacencyPoint.y > p.y) {
						Integer lowerY = this.pointsY.lower(p.y);
						if (lowerY == null) {
							break;
						}
						adjacencyPoint = new Point(p.x, lowerY);
						extendPoint.addAdjacencyPoint(adjacencyPoint);
						this.extendPointsMap.get(adjacencyPoint)
								.addAdjacencyPoint(p);
					} else {
						Integer higherY = this.pointsY.higher(p.y);
						if (higherY == null) {
							break;
						}
						adjacencyPoint = new Point(p.x, higherY);
						extendPoint.addAdjacencyPoint(adjacencyPoint);
						this.extendPointsMap.get(adjacencyPoint)
								.addAdjacencyPoint(p);
					}
				} else {
					if (adjacencyPoint.x > p.x) {
						Integer lowerX = this.pointsX.lower(p.x);
						if (lowerX == null) {
							break;
						}
						adjacencyPoint = new Point(lowerX, p.y);
						extendPoint.addAdjacencyPoint(adjacencyPoint);
						this.extendPointsMap.get(adjacencyPoint)
								.addAdjacencyPoint(p);
					} else {
						Integer higherX = this.pointsX.higher(p.x);
						if (higherX == null) {
							break;
						}
						adjacencyPoint = new Point(higherX, p.y);
						extendPoint.addAdjacencyPoint(adjacencyPoint);
						this.extendPointsMap.get(adjacencyPoint)
								.addAdjacencyPoint(p);
					}
				}
				extendPoint = this.extendPointsMap.get(adjacencyPoint);
			}
		}

	}

	/**
	 * Route from connection start point to end point
	 * 
	 * @return a PointList specific reference for this connection
	 */
	private PointList route(final Connection conn) {
		// Best-first search over the grid graph: paths holds open PathStatus entries, endPointsSet
		// the points they currently end at, and the entry that sorts first is expanded until it
		// reports finished. PathStatus gets the start point, the leaving direction, the end point
		// and the arriving direction.
		List<PathStatus> paths = new ArrayList<PathStatus>();
		Set<Point> endPointsSet = new HashSet<Point>();

		Point startLocation = getStartLocation(conn);
		Point startPoint = getStartPoint(conn);
		Point endLocation = getEndLocation(conn);
		Point endPoint = getEndPoint(conn);
		paths.add(new PathStatus(startPoint, Direction.getDirection(
				startLocation, startPoint), endPoint, Direction
				.getDirection(endPoint, endLocation)));
		endPointsSet.add(startPoint);
		// first point
		// get the best
		PathStatus bestPath = paths.get(0);
		// Each round removes the best open path, tries every non-null neighbour of its current
		// point, and keeps the extensions addPoint returns; a null return rejects that step.
		while (!bestPath.isFinished()) {
			paths.remove(bestPath);
			Point currentPoint = bestPath.getCurrentPoint();

			// The expanded point leaves the set, so a later path reaching it again is added as new
			// rather than compared.
			endPointsSet.remove(currentPoint);

			ExtendPoint extendPoint = this.extendPointsMap.get(currentPoint);
			Point[] adjacencyPoints = extendPoint.getAdjacencyPoints();
			for (Point p : adjacencyPoints) {
				if (p == null) {
					continue;
				}
				PathStatus ps = bestPath.addPoint(p);
				if (ps != null) {
					Point cPoint = ps.getCurrentPoint();
					// When an open path already ends at the same point only one is kept: a
					// compareTo above zero means the old one sorts after the new one and is
					// replaced.
					if (!endPointsSet.add(cPoint)) {
						PathStatus duplicatePath = null;
						for (PathStatus temp : paths) {
							if (temp.getCurrentPoint().equals(cPoint)) {
								duplicatePath = temp;
								break;
							}
						}
						if (duplicatePath.compareTo(ps) > 0) {
							paths.remove(duplicatePath);
							paths.add(ps);
						}
					} else {
						paths.add(ps);
					}
				}
			}
			// With no open path left the connection gets an empty list and a message goes to
			// standard output.
			if (paths.size() == 0) {
				System.out
						.println("no route can be found, please layout components and try again");
				return new PointList();
			}
			// Sorting puts the best open path first for the next round and for the loop test.
			Collections.sort(paths);
			bestPath = paths.get(0);
		}
		// After the loop the first sorted path is the finished one.
		bestPath = paths.get(0);
		PointList pList = bestPath.getPoints();
		return pList;
	}

	/**
	 * Moves loc BLANK_SPACE away from ref along one axis: along x when they share a y, otherwise
	 * along y; e.g. loc (40,100) with ref (40,60) gives (40,105). A loc equal to ref moves to a
	 * smaller x.
	 */
	private Point addBlankSpace(final Point loc, final Point ref) {
		int x;
		int y;
		if (loc.y == ref.y) {
			y = loc.y;
			if (loc.x > ref.x) {
				x = loc.x + OrthogonalConnectionRoutingAlgorithm.BLANK_SPACE;
			} else {
				x = loc.x - OrthogonalConnectionRoutingAlgorithm.BLANK_SPACE;
			}
		} else {
			x = loc.x;
			if (loc.y > ref.y) {
				y = loc.y + OrthogonalConnectionRoutingAlgorithm.BLANK_SPACE;
			} else {
				y = loc.y - OrthogonalConnectionRoutingAlgorithm.BLANK_SPACE;
			}
		}
		return new Point(x, y);
	}

	/**
	 * Same rule as addBlankSpace with CONNECTION_DISTANCE, so loc (40,100) with ref (40,60) gives
	 * (40,112).
	 */
	private Point addConnectionDistance(final Point loc, final Point ref) {
		int x;
		int y;
		if (loc.y == ref.y) {
			y = loc.y;
			if (loc.x > ref.x) {
				x = loc.x + OrthogonalConnectionRoutingAlgorithm.CONNECTION_DISTANCE;
			} else {
				x = loc.x - OrthogonalConnectionRoutingAlgorithm.CONNECTION_DISTANCE;
			}
		} else {
			x = loc.x;
			if (loc.y > ref.y) {
				y = loc.y + OrthogonalConnectionRoutingAlgorithm.CONNECTION_DISTANCE;
			} else {
				y = loc.y - OrthogonalConnectionRoutingAlgorithm.CONNECTION_DISTANCE;
			}
		}
		return new Point(x, y);
	}

	/**
	 * Splits each connection's points into straight runs that break at every turn, storing each
	 * with its connection; a turn point belongs to both runs. E.g.
	 * (0,0),(0,10),(0,20),(10,20),(10,30) gives (0,0)-(0,20), (0,20)-(10,20) and (10,20)-(10,30).
	 */
	private void prepareSegments() {
		// reservedSegment is emptied here as well, so nudging starts with no claimed pieces.
		this.reservedSegment = new HashMap<ConnectionSegment, Connection>();
		this.connectionSegments = new HashMap<PointList, Connection>();
		for (Connection c : this.connections) {
			PointList points = c.getPoints();
			int size = points.size();
			if (size < 2) {
				return;
			}

			Point p1 = points.getPoint(0);
			Point p2 = points.getPoint(1);
			Vector previousVector = new Vector(new PrecisionPoint(p1),
					new PrecisionPoint(p2));
			int beginningIndex = 0;
			PointList pList = new PointList();
			// The last index reuses the final pair of points and closes whatever run is still
			// open.
			for (int i = 0; i < size; i++) {
				if (i < (size - 1)) {
					p1 = points.getPoint(i);
					p2 = points.getPoint(i + 1);
				}
				Vector currentVector = new Vector(new PrecisionPoint(p1),
						new PrecisionPoint(p2));
				// A zero dot product marks a turn, and also a repeated point, whose vector has
				// zero length; a reversal, with a negative dot product, does not split.
				if ((i == (size - 1))
						|| (previousVector.getDotProduct(currentVector) == 0)) {
					pList = new PointList();
					for (int j = beginningIndex; j <= i; j++) {
						pList.addPoint(points.getPoint(j));
					}
					this.connectionSegments.put(pList, c);
					beginningIndex = i;
					previousVector = currentVector;
				}
			}
		}
	}

	/**
	 * Slides each straight run sideways to a place free of obstacles and of pieces claimed by
	 * unrelated connections, then claims the pieces it lands on. Runs are handled in a fixed
	 * order, so earlier runs claim space first and later ones move around them. Only the run's own
	 * points move and the runs beside it are perpendicular, so the route stays orthogonal.
	 */
	private void nudgeSegments() {
		ArrayList<PointList> segmentKeySet = new ArrayList<PointList>(
				this.connectionSegments.keySet());
		// Orders runs by first point x then y, then by last point, then by the source and target
		// anchor locations of their connections.
		Collections.sort(segmentKeySet, new Comparator<PointList>() {

			@Override
			public int compare(final PointList o1, final PointList o2) {
				Point firstPoint1 = o1.getFirstPoint();
				Point firstPoint2 = o2.getFirstPoint();
				if (firstPoint1.x != firstPoint2.x) {
					return (firstPoint1.x - firstPoint2.x);
				}
				if (firstPoint1.y != firstPoint2.y) {
					return (firstPoint1.y - firstPoint2.y);
				}

				Point lastPoint1 = o1.getLastPoint();
				Point lastPoint2 = o2.getLastPoint();
				if (lastPoint1.x != lastPoint2.x) {
					return (lastPoint1.x - lastPoint2.x);
				}
				if (lastPoint1.y != lastPoint2.y) {
					return (lastPoint1.y - lastPoint2.y);
				}

				Connection c1 = OrthogonalConnectionRoutingAlgorithm.this.connectionSegments
						.get(o1);
				Connection c2 = OrthogonalConnectionRoutingAlgorithm.this.connectionSegments
						.get(o2);
				Point startPoint1 = getStartLocation(c1);
				Point startPoint2 = getStartLocation(c2);
				if (startPoint1.x != startPoint2.x) {
					return (startPoint1.x - startPoint2.x);
				}
				if (startPoint1.y != startPoint2.y) {
					return (startPoint1.y - startPoint2.y);
				}

				Point endPoint1 = getEndLocation(c1);
				Point endPoint2 = getEndLocation(c2);
				if (endPoint1.x != endPoint2.x) {
					return (endPoint1.x - endPoint2.x);
				}
				if (endPoint1.y != endPoint2.y) {
					return (endPoint1.y - endPoint2.y);
				}

				return 0;
			}
		});

		for (PointList segmentPoints : segmentKeySet) {
			Connection c = this.connectionSegments.get(segmentPoints);
			PointList connectionPoints = c.getPoints();
			int connectionSize = connectionPoints.size();
			int segmentSize = segmentPoints.size();
			// The run is looked up again in the current points, which earlier nudges may have
			// changed; a run that can no longer be found is left alone.
			int startIndex = findSegmentInConnection(segmentPoints,
					connectionPoints);
			if (startIndex == -1) {
				continue;
			}
			int endIndex = startIndex + segmentSize - 1;
			// find proximity, if it is in the same direction, find position in
			// basket
			// first get direction
			boolean isSameDirection = false;
			// v1 is the direction into the run and v2 the direction out of it, taken from the
			// anchor stubs at the route's ends; a positive dot product means both turns go the
			// same way, a Z shape rather than a U shape.
			Vector v1;
			if (startIndex == 0) {
				Point startPoint = getStartPoint(c);
				Point startLocation = getStartLocation(c);
				v1 = new Vector(new PrecisionPoint(startLocation),
						new PrecisionPoint(startPoint));
			} else {
				v1 = new Vector(new PrecisionPoint(connectionPoints
						.getPoint(startIndex - 1)), new PrecisionPoint(
						connectionPoints.getPoint(startIndex)));
			}
			Vector v2;
			if (endIndex == (connectionSize - 1)) {
				Point endLocation = getEndLocation(c);
				Point endPoint = getEndPoint(c);
				v2 = new Vector(new PrecisionPoint(endPoint),
						new PrecisionPoint(endLocation));
			} else {
				v2 = new Vector(new PrecisionPoint(
						connectionPoints.getPoint(endIndex)),
						new PrecisionPoint(connectionPoints
								.getPoint(endIndex + 1)));
			}
			if ((v1.getDotProduct(v2) > 0)) {
				isSameDirection = true;
			}

			// A run whose first and last points share x is vertical; every other run is handled as
			// horizontal.
			boolean isHorizontal = true;
			if (segmentPoints.getFirstPoint().x == segmentPoints.getLastPoint().x) {
				isHorizontal = false;
			}

			if (isHorizontal) {
				/*
				 * need to find the boundary first use endpoint and beginning
				 * point for init
				 */

				int minY = -1;
				int maxY = -1;
				// For a Z shape the run may only slide between the far ends of the runs before and
				// after it, so those runs keep their direction; e.g. a run at y 50 between a run
				// from y 20 and one to y 90 gets the range 20 to 90.
				if (isSameDirection) {
					int x = connectionPoints.getPoint(endIndex).x;
					int y1 = -1;
					for (int i = endIndex; i < (connectionSize - 1); i++) {
						if (connectionPoints.getPoint(i + 1).x != x) {
							y1 = connectionPoints.getPoint(i).y;
							break;
						}
					}
					if (y1 == -1) {
						y1 = connectionPoints.getLastPoint().y;
					}
					x = connectionPoints.getPoint(startIndex).x;
					int y2 = -1;
					for (int i = startIndex; i > 0; i--) {
						if (connectionPoints.getPoint(i - 1).x != x) {
							y2 = connectionPoints.getPoint(i).y;
							break;
						}
					}
					if (y2 == -1) {
						y2 = connectionPoints.getFirstPoint().y;
					}
					minY = Math.min(y1, y2);
					maxY = Math.max(y1, y2);
				} else {
					// A U shape gets 120 pixels on each side of the current y.
					minY = segmentPoints.getFirstPoint().y - 120;
					maxY = segmentPoints.getFirstPoint().y + 120;
				}
				// propagate the limitation with the routing grid
				for (int i = 0; i < segmentSize; i++) {
					Point p = segmentPoints.getPoint(i);
					ExtendPoint extendPoint = this.extendPointsMap.get(p);
					while (extendPoint.getAbovePoint() != null) {
						extendPoint = this.extendPointsMap.get(extendPoint
								.getAbovePoint());
					}
					minY = Math.max(minY, extendPoint.y);

					extendPoint = this.extendPointsMap.get(p);
					while (extendPoint.getBelowPoint() != null) {
						extendPoint = this.extendPointsMap.get(extendPoint
								.getBelowPoint());
					}
					maxY = Math.min(maxY, extendPoint.y);
				}
				// fond the new position
				int proximity = 0;
				// Tries start at the middle of the range and alternate around it in
				// CONNECTION_DISTANCE steps: with minY 100 and maxY 160, r is 130 and the tries
				// are 130, 142, 118, 154, 106.
				int direction = -1;
				int r = (maxY + minY) / 2; // median position
				Vector v;

				v = null;
				// A first or last run whose anchor stub is horizontal starts its search from its
				// current y instead of the middle; when the run is both first and last, the target
				// stub decides.
				if (startIndex == 0) {
					v = new Vector(new PrecisionPoint(getStartLocation(c)),
							new PrecisionPoint(getStartPoint(c)));
				}
				if (endIndex == (connectionSize - 1)) {
					v = new Vector(new PrecisionPoint(getEndPoint(c)),
							new PrecisionPoint(getEndLocation(c)));
				}
				if ((v != null) && v.isHorizontal()) {
					// the last segment, no need for translation
					r = segmentPoints.getFirstPoint().y;
				}
				int finalY = r;
				while (proximity <= (maxY - minY)) {
					// find the new position
					// compare it with all the obstacles
					// compare it with all the existing segments
					// if not good try next one
					// if no position can be found within the min and max, go to
					// original position
					int i = new Integer(r + (proximity * direction));
					// build the new line segment with obstacles
					// test if it is O.K.
					PointList tempPoints = segmentPoints.getCopy();
					// A copy of the run is moved to the try position and tested; the real points
					// change only after the search ends.
					tempPoints.performTranslate(0, i
							- segmentPoints.getFirstPoint().y);

					boolean isOK = true;
					// The moved copy is cut into pieces by ConnectionSegment.getSegments; those
					// pieces are the keys checked against and added to reservedSegment.
					Set<ConnectionSegment> currentSegments = ConnectionSegment
							.getSegments(tempPoints, 10);
					for (Rectangle rect : this.obstacles) {
						// Obstacles are grown by BLANK_SPACE on each side, so a moved segment keeps
						// the gap the grid keeps.
						Rectangle nR = rect.getCopy().expand(OrthogonalConnectionRoutingAlgorithm.BLANK_SPACE,
								OrthogonalConnectionRoutingAlgorithm.BLANK_SPACE);
						if (tempPoints.intersects(nR)) {
							isOK = false;
							break;
						}
					}
					if (isOK == true) {
						// A piece already claimed by another connection blocks the try unless the
						// two share a source or a target anchor.
						for (ConnectionSegment s : currentSegments) {
							if (this.reservedSegment.containsKey(s)) {
								Connection reservedConnection = this.reservedSegment
										.get(s);
								if (!canOverlap(reservedConnection, c)) {
									isOK = false;
									break;
								}
							}
						}
					}
					// is OK, then break
					// if no better solution if found, then stay as the origin
					if (isOK == false) {
						// A blocked try at or past either end of the range ends the search and the
						// run goes to r.
						if (i <= minY) {
							finalY = r;
							break;
						}
						if (i >= maxY) {
							finalY = r;
							break;
						}
						// After a failed try the side flips; the step grows by CONNECTION_DISTANCE
						// each time the search turns from the smaller side to the larger one.
						if (direction == 1) {
							direction = -1;
						} else {
							direction = 1;
							proximity += OrthogonalConnectionRoutingAlgorithm.CONNECTION_DISTANCE;
						}
					} else {
						// The first free position wins and its pieces are claimed for this
						// connection, so later runs have to avoid them.
						finalY = i;
						for (ConnectionSegment s : currentSegments) {
							this.reservedSegment.put(s, c);
						}
						break;
					}
				}
				// translate all the points
				for (int j = startIndex; j <= endIndex; j++) {
					Point changedPoint = connectionPoints.getPoint(j);
					connectionPoints.setPoint(new Point(changedPoint.x, finalY),
							j);
				}
			} else {
				// Vertical runs follow the same steps with x and y swapped.
				int minX = -1;
				int maxX = -1;
				if (isSameDirection) {
					int y = connectionPoints.getPoint(endIndex).y;
					int x1 = -1;
					for (int i = endIndex; i < (connectionSize - 1); i++) {
						if (connectionPoints.getPoint(i + 1).y != y) {
							x1 = connectionPoints.getPoint(i).x;
							break;
						}
					}
					if (x1 == -1) {
						x1 = connectionPoints.getLastPoint().x;
					}
					y = connectionPoints.getPoint(startIndex).y;
					int x2 = -1;
					for (int i = startIndex; i > 0; i--) {
						if (connectionPoints.getPoint(i - 1).y != y) {
							x2 = connectionPoints.getPoint(i).x;
							break;
						}
					}
					if (x2 == -1) {
						x2 = connectionPoints.getFirstPoint().x;
					}
					minX = Math.min(x1, x2);
					maxX = Math.max(x1, x2);
				} else {
					minX = segmentPoints.getFirstPoint().x - 120;
					maxX = segmentPoints.getFirstPoint().x + 120;
				}
				// propagate the limitation with the routing grid
				for (int i = 0; i < segmentSize; i++) {
					Point p = segmentPoints.getPoint(i);
					ExtendPoint extendPoint = this.extendPointsMap.get(p);
					// left
					while (extendPoint.getLeftPoint() != null) {
						extendPoint = this.extendPointsMap.get(extendPoint
								.getLeftPoint());
					}
					minX = Math.max(minX, extendPoint.x);

					extendPoint = this.extendPointsMap.get(p);
					// right
					while (extendPoint.getRightPoint() != null) {
						extendPoint = this.extendPointsMap.get(extendPoint
								.getRightPoint());
					}
					maxX = Math.min(maxX, extendPoint.x);
				}
				// fond the new position
				int proximity = 0;
				int direction = -1;
				int r = (maxX + minX) / 2; // median position
				Vector v;

				v = null;
				if (startIndex == 0) {
					v = new Vector(new PrecisionPoint(getStartLocation(c)),
							new PrecisionPoint(getStartPoint(c)));
				}
				if (endIndex == (connectionSize - 1)) {
					v = new Vector(new PrecisionPoint(getEndPoint(c)),
							new PrecisionPoint(getEndLocation(c)));
				}
				// For vertical runs the stub check is reversed: a vertical anchor stub makes the
				// current x the first try.
				if ((v != null) && !v.isHorizontal()) {
					r = segmentPoints.getFirstPoint().x;
				}
				int finalX = r;
				while (proximity <= (maxX - minX)) {
					// find the new position
					// compare it with all the obstacles
					// compare it with all the existing segments
					// if not good try next one
					// if no position can be found within the min and max, go to
					// original position
					int i = new Integer(r + (proximity * direction));
					// build the new line segment with obstacles
					// test if it is O.K.
					PointList tempPoints = segmentPoints.getCopy();
					tempPoints.performTranslate(
							i - segmentPoints.getFirstPoint().x, 0);

					boolean isOK = true;
					Set<ConnectionSegment> currentSegments = ConnectionSegment
							.getSegments(tempPoints, 10);
					for (Rectangle rect : this.obstacles) {
						Rectangle nR = rect.getCopy().expand(OrthogonalConnectionRoutingAlgorithm.BLANK_SPACE,
								OrthogonalConnectionRoutingAlgorithm.BLANK_SPACE);
						if (tempPoints.intersects(nR)) {
							isOK = false;
							break;
						}
					}
					if (isOK == true) {
						for (ConnectionSegment s : currentSegments) {
							if (this.reservedSegment.containsKey(s)) {
								Connection reservedConnection = this.reservedSegment
										.get(s);
								if (!canOverlap(reservedConnection, c)) {
									isOK = false;
									break;
								}
							}
						}
					}
					// is OK, then break
					// if no better solution if found, then stay as the origin
					if (isOK == false) {
						if (i <= minX) {
							finalX = r;
							break;
						}
						if (i >= maxX) {
							finalX = r;
							break;
						}
						if (direction == 1) {
							direction = -1;
						} else {
							direction = 1;
							proximity += OrthogonalConnectionRoutingAlgorithm.CONNECTION_DISTANCE;
						}
					} else {
						finalX = i;
						for (ConnectionSegment s : currentSegments) {
							this.reservedSegment.put(s, c);
						}
						break;
					}
				}
				// translate all the points
				for (int j = startIndex; j <= endIndex; j++) {
					Point changedPoint = connectionPoints.getPoint(j);
					connectionPoints.setPoint(new Point(finalX,
							changedPoint.y), j);
				}

			}
		}
	}

	/**
	 * Returns the first index where a window of the run's length starts on the run's line (same x
	 * for vertical runs, same y for others) and its first-to-last vector points the same way as
	 * the run's; -1 if none. Only the line and the direction are compared, not the exact
	 * coordinates along it.
	 */
	private int findSegmentInConnection(final PointList segmentPoints,
			final PointList connectionPoints) {
		Vector segmentVector = new Vector(new PrecisionPoint(segmentPoints
				.getFirstPoint()), new PrecisionPoint(segmentPoints
				.getLastPoint()));
		int connectionSize = connectionPoints.size();
		int segmentSize = segmentPoints.size();
		if (segmentVector.isVertical()) {
			int x = segmentPoints.getFirstPoint().x;
			for (int i = 0; i < (connectionSize - segmentSize + 1); i++) {
				Point p = connectionPoints.getPoint(i);
				if (p.x == x) {
					Point lastPoint = connectionPoints.getPoint(i
							+ segmentSize - 1);
					Vector connectionVector = new Vector(new PrecisionPoint(p),
							new PrecisionPoint(lastPoint));
					if (connectionVector.isParallelTo(segmentVector)) {
						if (connectionVector.getDotProduct(segmentVector) > 0) {
							return i;
						}
					}
				}
			}
		} else {
			int y = segmentPoints.getFirstPoint().y;
			for (int i = 0; i < (connectionSize - segmentSize + 1); i++) {
				Point p = connectionPoints.getPoint(i);
				if (p.y == y) {
					Point lastPoint = connectionPoints.getPoint(i
							+ segmentSize - 1);
					Vector connectionVector = new Vector(new PrecisionPoint(p),
							new PrecisionPoint(lastPoint));
					if (connectionVector.isParallelTo(segmentVector)) {
						if (connectionVector.getDotProduct(segmentVector) > 0) {
							return i;
						}
					}
				}
			}
		}
		return -1;
	}

	private void moveLastSegment() {
		Map<Point, Integer> lastSegments = new HashMap<Point, Integer>();
		for (Connection c : this.connections) {
			Point endLocation = getEndLocation(c);
			Point endPoint = getEndPoint(c);
			Direction d = Direction.getDirection(endPoint, endLocation);
			Integer n = lastSegments.get(endPoint);
			if (n == null) {
				lastSegments.put(endPoint, 1);
				continue;
			}
			int maxDistance = c.getTargetAnchor().getOwner().getBounds().width;
			if (d.isHorizontal()) {
				maxDistance = c.getTargetAnchor().getOwner().getBounds().height;
			}
			int distance = (((n + 1) / 2) * OrthogonalConnectionRoutingAlgorithm.CONNECTION_DISTANCE / 4);
			if (distance >= (maxDistance / 2)) {
				distance = (maxDistance / 2);
			}
			int direction = -1;
			if ((n % 2) == 1) {
				direction = 1;
			}
			PointList points = c.getPoints();
			int size = points.size();
			for (int i = size - 1; i > 0; i--) {
				Point p1 = points.getPoint(i);
				Point p2 = points.getPoint(i - 1);
				if (p1.equals(p2)) {
					continue;
				} else if (!d
						.equals(Direction.getDirection(p2, p1))) {
					if (d.isHorizontal()) {
						for (int j = i; j < size; j++) {
							Point p = points.getPoint(j);
							points.setPoint(new Point(p.x, p.y
									+ (distance * direction)), j);
						}
					} else {
						for (int j = i; j < size; j++) {
							Point p = points.getPoint(j);
							points.setPoint(new Point(p.x
									+ (distance * direction), p.y), j);
						}
					}
					break;
				}
			}
			lastSegments.put(endPoint, n + 1);
		}
	}

	/**
	 * Removes every inner point whose two neighbours share its x or its y and returns how many
	 * went; the index stays put after a removal, so long chains collapse fully. E.g.
	 * (0,0),(0,5),(0,9),(4,9) loses (0,5). Repeated points are removed the same way.
	 */
	private int simplification(final PointList points) {
		int n = 0;
		int size = points.size();
		for (int i = 1; i < (size - 1);) {
			Point previousPoint = points.getPoint(i - 1);
			Point currentPoint = points.getPoint(i);
			Point nextPoint = points.getPoint(i + 1);
			if (((previousPoint.x == currentPoint.x) && (currentPoint.x == nextPoint.x))
					|| ((previousPoint.y == currentPoint.y) && (currentPoint.y == nextPoint.y))) {
				points.removePoint(i);
				size--;
				n++;
			} else {
				i++;
			}
		}
		return n;
	}

	/**
	 * Collects every piece of every final route, then for each horizontal piece finds the vertical
	 * pieces of unrelated connections crossing it and inserts a bridge for each crossing. A
	 * vertical piece keeps only the last connection that had it.
	 */
	private void markCrossPoints() {
		this.horizonSegments = new HashMap<ConnectionSegment, List<Connection>>();
		this.verticalSegments = new HashMap<ConnectionSegment, Connection>();
		for (Connection c : this.connections) {
			PointList points = c.getPoints();
			int size = points.size();
			for (int i = 0; i < (size - 1); i++) {
				Point p1 = points.getPoint(i);
				Point p2 = points.getPoint(i + 1);
				// ConnectionSegment decides whether a piece is horizontal; every other piece goes
				// into the vertical map.
				ConnectionSegment cs = new ConnectionSegment(p1, p2);
				if (cs.isHorizon()) {
					List<Connection> conns = this.horizonSegments.get(cs);
					if (conns == null) {
						conns = new ArrayList<Connection>();
						this.horizonSegments.put(cs, conns);
					}
					conns.add(c);
				} else {
					this.verticalSegments.put(cs, c);
				}
			}
		}
		for (ConnectionSegment horizonSegment : this.horizonSegments.keySet()) {
			for (Connection horizonConnection : this.horizonSegments
					.get(horizonSegment)) {
				// begin to look for cross points
				int lineWidth = ((PolylineConnection) horizonConnection)
						.getLineWidth();
				// tolerate
				final int tolerateWidth = 6 + (lineWidth / 2);
				// Connections are cast to PolylineConnection to read the line width; crossings
				// within 6 plus half that width of either connection's end point are ignored, e.g.
				// width 2 gives a tolerance of 7.
				PointList connectionPoints = horizonConnection.getPoints();
				Set<Point> crosspoints = new HashSet<Point>();
				for (ConnectionSegment verticalSegment : this.verticalSegments
						.keySet()) {
					Connection verticalConnection = this.verticalSegments
							.get(verticalSegment);
					// ignore connection which have the same source or output
					if (canOverlap(horizonConnection, verticalConnection)) {
						continue;
					}
					Point crosspoint = horizonSegment
							.getCrossPoint(verticalSegment);
					// A crossing is kept only if it lies farther than the tolerance from both end
					// points.
					if (crosspoint != null) {
						Point p1 = getEndPoint(verticalConnection);
						Point p2 = getEndPoint(horizonConnection);
						Vector v1 = new Vector(new PrecisionPoint(p1),
								new PrecisionPoint(crosspoint));
						Vector v2 = new Vector(new PrecisionPoint(p2),
								new PrecisionPoint(crosspoint));
						if (!((v1.getLength() <= tolerateWidth) || (v2
								.getLength() <= tolerateWidth))) {
							// When both connections end at the same point, a crossing within the
							// tolerance of that point's x or y is dropped, and so is one lying
							// over the target owner's extent across the arriving direction.
							if (p1.equals(p2)) {
								if (!((Math.abs(p1.x - crosspoint.x) <= tolerateWidth) || (Math
										.abs(p1.y - crosspoint.y) <= tolerateWidth))) {
									Point endPoint = getEndPoint(verticalConnection);
									Point endLocation = getEndLocation(verticalConnection);
									Direction d = Direction.getDirection(
											endPoint, endLocation);
									Rectangle endConnector = verticalConnection
											.getTargetAnchor().getOwner()
											.getBounds();
									if (d.isHorizontal()) {
										int minY = endConnector.getTop().y;
										int maxY = endConnector.getBottom().y;
										if ((crosspoint.y >= minY)
												&& (crosspoint.y <= maxY)) {
											continue;
										}
									} else {
										int minX = endConnector.getLeft().x;
										int maxX = endConnector.getRight().x;
										if ((crosspoint.x >= minX)
												&& (crosspoint.x <= maxX)) {
											continue;
										}
									}
								} else {
									continue;
								}
							}
							crosspoints.add(crosspoint);
						}
					}
				}
				// Finds where this horizontal piece sits in the connection's points, which earlier
				// bridges may already have grown, and adds the bridges after it.
				PointList segmentPoints = new PointList(2);
				segmentPoints.addPoint(horizonSegment.getStartPoint());
				segmentPoints.addPoint(horizonSegment.getEndPoint());
				int index = findSegmentInConnection(segmentPoints,
						connectionPoints);
				drawBridge(connectionPoints, index, crosspoints);
			}
		}
	}

	/**
	 * Inserts three points per crossing after beginIndex: half the width before it, the top 10
	 * above it, and half the width after it. E.g. a left-to-right run crossing at (50,40) gains
	 * (45,40), (50,30), (55,40); right to left the width turns negative, giving (55,40), (50,30),
	 * (45,40).
	 */
	private void drawBridge(final PointList connectionPoints,
			final int beginIndex, final Set<Point> cpSet) {
		int width = 10;
		int height = 10;
		if ((width <= 0) || (height <= 0)) {
			return;
		}
		int index = beginIndex;
		Point p1 = connectionPoints.getPoint(beginIndex);
		Point p2 = connectionPoints.getPoint(beginIndex + 1);
		// Crossings are sorted in travel direction so each new triple lands after the previous one
		// as the index advances by three.
		final boolean fromLeftToRight = (p1.x < p2.x);
		List<Point> crossPoints = new ArrayList<Point>(cpSet);
		Collections.sort(crossPoints, new Comparator<Point>() {

			@Override
			public int compare(final Point o1, final Point o2) {
				if (fromLeftToRight) {
					return o1.x - o2.x;
				}
				return o2.x - o1.x;
			}
		});
		if (!fromLeftToRight) {
			width = 0 - width;
		}
		Point p;
		for (Point crosspoint : crossPoints) {
			p = new Point(crosspoint.x - (width / 2), crosspoint.y);
			connectionPoints.insertPoint(p, ++index);
			p = new Point(crosspoint.x, crosspoint.y - height);
			connectionPoints.insertPoint(p, ++index);
			p = new Point(crosspoint.x + (width / 2), crosspoint.y);
			connectionPoints.insertPoint(p, ++index);
		}
	}

	private boolean isSameStart(final Connection c1, final Connection c2) {
		return c1.getSourceAnchor().equals(c2.getSourceAnchor());
	}

	private boolean isSameEnd(final Connection c1, final Connection c2) {
		return c1.getTargetAnchor().equals(c2.getTargetAnchor());
	}

	/**
	 * Connections sharing a source anchor or a target anchor may use the same pieces while nudging
	 * and are not bridged over each other.
	 */
	private boolean canOverlap(final Connection c1, final Connection c2) {
		if (isSameStart(c1, c2)
				|| isSameEnd(c1, c2)) {
			return true;
		} else {
			return false;
		}
	}

}
