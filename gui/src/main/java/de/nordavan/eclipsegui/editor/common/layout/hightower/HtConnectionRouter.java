package de.nordavan.eclipsegui.editor.common.layout.hightower;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.AbstractRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This class provides routing for all connections of the model. These routes
 * will not cross any figures on their way. <br>
 * The routing uses Hightower's line search algorithm.
 * 
 */
public class HtConnectionRouter extends AbstractRouter {

	/**
	 * Listens for layout events. Used to keep track of add/remove changes.
	 * Layout and routing retrieval is delegated directly to the router.
	 */
	private class LayoutTracker extends LayoutListener.Stub {

		/**
		 * Does processLayout() after layout.
		 * 
		 * @param container
		 *            the figure
		 */
		public void postLayout(IFigure container) {
			HtConnectionRouter.this.processLayout();
		}

		/**
		 * @param child
		 *            the figure
		 * @see LayoutListener#remove(IFigure)
		 */
		public void remove(IFigure child) {
			HtConnectionRouter.this.removeChild(child);
		}

		/**
		 * @param child
		 *            the figure
		 * @param constraint
		 *            the constraint
		 * @see LayoutListener#setConstraint(IFigure, Object)
		 */
		public void setConstraint(IFigure child, Object constraint) {
			// setConstraint serves as the signal that a child was added; addChild ignores figures
			// it already knows.
			HtConnectionRouter.this.addChild(child);
		}
	}

	private LayoutListener listener = new LayoutTracker();
	// Moves the obstacle along with its figure and reroutes the connections.
	private FigureListener figureListener = new FigureListener() {
		public void figureMoved(IFigure source) {
			// Same inflation as addChild: a 100x50 figure becomes a 130x80 obstacle.
			Rectangle newBounds = source.getBounds().getCopy()
					.expand(OBSTACLEINFLATE, OBSTACLEINFLATE);

			algorithm.moveObstacle(newBounds, figuresToObstacles.get(source));

			queueSomeRouting();
		}
	};

	private Map<IFigure, HtObstacle> figuresToObstacles;
	private Map<Connection, HtPath> connectionsToPaths;

	private boolean ignoreInvalidate;
	/**
	 * Amount by which figures are inflated to obstacles and connection ends are
	 * shifted out of them
	 **/
	public static final int OBSTACLEINFLATE = 15;
	private IFigure container;
	private HtAlgorithm algorithm;
	private boolean hooked;

	/**
	 * The basic constructor.
	 * 
	 * @param container
	 *            the container figure this route is for
	 */
	public HtConnectionRouter(IFigure container) {
		this.container = container;
		this.algorithm = new HtAlgorithm();
		figuresToObstacles = null;
		connectionsToPaths = null;
		hooked = false;
	}

	/**
	 * Need to hook everything up.
	 */
	private void hookAll() {
		// connectionsToPaths must exist before the children are added, because addChild returns at
		// once while it is null.
		connectionsToPaths = new HashMap<>();

		figuresToObstacles = new HashMap<>();
		// The container is stored as the limits obstacle and then moved to a fixed rectangle, so
		// routes are not held to the container's current bounds.
		figuresToObstacles
				.put(container, algorithm.setLimits(container.getBounds()));

		algorithm
				.updateLimits(new Rectangle(new Point(-1073741823, -1073741823),
						new Point(1073741822, 1073741822)),
						figuresToObstacles.get(container));

		for (int i = 0; i < container.getChildren().size(); i++) {
			addChild((IFigure) container.getChildren().get(i));
		}

		container.addLayoutListener(listener);
		hooked = true;
	}

	/**
	 * Removes listener and clears the obstacles.
	 */
	private void unhookAll() {
		container.removeLayoutListener(listener);
		if (figuresToObstacles != null) {
			Iterator<IFigure> figureItr = figuresToObstacles.keySet()
					.iterator();
			while (figureItr.hasNext()) {
				IFigure child = figureItr.next();
				HtObstacle obstacle = figuresToObstacles.get(child);
				// Removing through the iterator avoids a ConcurrentModificationException; the
				// container's entry is included, so its limit borders also leave the cover lists.
				figureItr.remove();
				algorithm.removeObstacle(obstacle);
				child.removeFigureListener(figureListener);
			}
			figuresToObstacles = null;
		}
		connectionsToPaths = null;
		hooked = false;
	}

	/**
	 * Adds this child to the obstacle list. Obstacle is an expanded rectangle
	 * of the child. The expansion is there so that a connection to the obstacle
	 * does not count it's own figure as a crossing.
	 * 
	 * @param child
	 *            child to add
	 */
	void addChild(IFigure child) {
		// A null map means the router is not hooked; known figures are skipped so each one gets a
		// single obstacle and a single listener.
		if (connectionsToPaths == null) {
			return;
		}

		if (figuresToObstacles.containsKey(child)) {
			return;
		}

		Rectangle bounds = child.getBounds().getCopy()
				.expand(OBSTACLEINFLATE, OBSTACLEINFLATE);

		figuresToObstacles.put(child, algorithm.addObstacle(bounds));
		child.addFigureListener(figureListener);
	}

	/**
	 * Removes the child from the obstacle list.
	 * 
	 * @param child
	 *            child to remove.
	 */
	void removeChild(IFigure child) {
		if (connectionsToPaths == null) {
			return;
		}

		algorithm.removeObstacle(figuresToObstacles.remove(child));
		child.removeFigureListener(figureListener);
		queueSomeRouting();
	}

	/**
	 * Calculate the direction to the endpoint of the connector. Shift the point
	 * to the position of the endpoint of the connector and out of the obstacle.
	 * 
	 * @param figureConnector
	 *            The figure of the connector
	 * @param p
	 *            the start/end point of a connection
	 * @return the direction of to the endpoint of the connector
	 */
	protected int getDirection(IFigure figureConnector, Point p) {
		if (figureConnector == null)
			return PositionConstants.NONE;

		// p is changed in place: it moves one unit outside the obstacle on the side facing p,
		// centred on the connector. Example: obstacle top y=100 with p to the north gives p.y=99.
		// Diagonal positions such as NORTH_EAST become NONE and leave p as it was.
		Rectangle rConnector = figureConnector.getBounds();
		Rectangle rObstacle = rConnector.getCopy();
		IFigure figureObstacle = figureConnector;
		// search for a parent which belongs to the container
		while (figureObstacle.getParent() != null
				&& !figureObstacle.getParent().equals(container)) {
			figureObstacle = figureObstacle.getParent();
		}

		// get a obstacle object in which the endpoint extends
		if (figureObstacle.getParent() != null
				&& figureObstacle.getParent().equals(container))
			rObstacle = figureObstacle.getBounds();

		int orientation = rObstacle.getCenter().getPosition(p);

		// set the point orientation aside the endpoint
		switch (orientation) {
		case PositionConstants.NORTH:
			p.y = rObstacle.y - 1;
			p.x = rConnector.getCenter().x;
			break;
		case PositionConstants.SOUTH:
			p.y = rObstacle.bottom() + 1;
			p.x = rConnector.getCenter().x;
			break;
		case PositionConstants.WEST:
			p.x = rObstacle.x - 1;
			p.y = rConnector.getCenter().y;
			break;
		case PositionConstants.EAST:
			p.x = rObstacle.right() + 1;
			p.y = rConnector.getCenter().y;
			break;
		default:
			orientation = PositionConstants.NONE;
		}

		return orientation;
	}

	/**
	 * Translate a point into a direction by a certain amount
	 * 
	 * @param p
	 *            point to be translated
	 * @param direction
	 *            orientation for translation
	 * @param unit
	 *            amount in which p gets translated
	 * 
	 * @return translated point
	 */
	public Point translateInDirection(Point p, int direction, int unit) {

		switch (direction) {
		case PositionConstants.NORTH:
			return new Point(p.x, p.y - unit);
		case PositionConstants.SOUTH:
			return new Point(p.x, p.y + unit);
		case PositionConstants.WEST:
			return new Point(p.x - unit, p.y);
		case PositionConstants.EAST:
			return new Point(p.x + unit, p.y);
		default:
			// Unknown directions, NONE included, return p itself rather than a new point.
			return p;
		}
	}

	/**
	 * Our basic layout implementation starts here. We will call the algorithm
	 * to simulate complete new Layouts.
	 * 
	 * @param conn
	 *            the connection to route
	 */
	public void route(Connection conn) {

		Rectangle newLimits = container.getBounds().getCopy();

		// shortcut to bail out of recalculating when the container is not
		// generated/displayed
		if (newLimits.width == 0 || newLimits.height == 0) {
			return;
		}

		// set up listeners and obstacles on first use
		if (!hooked) {
			hookAll();
		}

		// if there's anything to do
		if (algorithm.isDirty()) {
			// Set while connection points are rewritten, so the invalidate calls this causes
			// return early; cleared when routing is done.
			ignoreInvalidate = true;

			// Only connections that went through invalidate have a path; all of them are rerouted
			// on every call.
			for (Connection current : connectionsToPaths.keySet()) {
				Point start = getStartPoint(current).getCopy(), end = getEndPoint(
						current).getCopy();

				// Anchor points are absolute; the algorithm works in the container's coordinates.
				container.translateToRelative(start);
				container.translateToRelative(end);

				Point shifted_start, shifted_end;
				int start_direction, end_direction;

				start_direction = getDirection(
						current.getSourceAnchor().getOwner(), start);
				end_direction = getDirection(
						current.getTargetAnchor().getOwner(), end);

				// the calculation scales up from the top of the container to
				// the bottom (some kind of fuzzyness)
				int blockCount = 8;
				// max(1, ...) avoids a division by zero for containers under 8 units high.
				// Example: height 800 gives blocks of 100; start.y 250 is block 2, minus 4 is -2,
				// wrapped to 6, times GRIDSIZE is 30, so both ends move out by 15+30=45.
				int blockHeight = Math.max(1, newLimits.height / blockCount);
				int fuzzyness = start.y / blockHeight;
				fuzzyness = fuzzyness - (blockCount / 2);
				if (fuzzyness < 0)
					fuzzyness += blockCount;
				fuzzyness = fuzzyness * HtAlgorithm.GRIDSIZE;

				// shift the ends out of their obstacles
				shifted_start = translateInDirection(start, start_direction,
						OBSTACLEINFLATE + fuzzyness);
				shifted_end = translateInDirection(end, end_direction,
						OBSTACLEINFLATE + fuzzyness);

				connectionsToPaths.get(current).update(start, shifted_start, end, shifted_end);
			}

			// Solve the problem for all new paths that were added
			algorithm.solve();

			// Apply changes to the connections
			for (Connection current : connectionsToPaths.keySet()) {
				PointList points = current.getPoints();
				points.removeAllPoints();

				HtPath tempPath = connectionsToPaths.get(current);
				List<Point> tempRoute = tempPath.route;
				// A connection without a route still gets a straight line between its two anchors.
				if (tempRoute != null) {
					points.addPoint(tempPath.startA);
					for (Point p : tempRoute) {
						points.addPoint(p);
					}
					points.addPoint(tempPath.endA);
				} else {
					points.addPoint(tempPath.startA);
					points.addPoint(tempPath.endA);
				}

				// repaint the new route
				current.repaint();
			}
			ignoreInvalidate = false;
		}
	}

	/**
	 * Removes this connection from the obtained connections list.
	 * 
	 * @param connection
	 *            the connection to remove
	 */
	public void remove(Connection connection) {
		if (connectionsToPaths == null) {
			return;
		}
		algorithm.removePath(connectionsToPaths.remove(connection));
		// When the last connection goes, listeners and obstacles are dropped; the next route or
		// invalidate hooks everything up again.
		if (connectionsToPaths.isEmpty())
			unhookAll();
		else
			queueSomeRouting();
	}

	/**
	 * Triggers rerouting by revalidating one of the connections.
	 */
	void queueSomeRouting() {
		// there is no need to do a lot, if there are no connections
		if (connectionsToPaths != null && !connectionsToPaths.isEmpty()) {
			try {
				// Revalidating any one connection is enough, since route reroutes every
				// connection; the flag keeps invalidate from acting meanwhile, and finally clears
				// it even on an exception.
				ignoreInvalidate = true;
				connectionsToPaths.keySet().iterator().next().revalidate();
			} finally {
				ignoreInvalidate = false;
			}
		}
	}

	/**
	 * Queues rerouting after the container has been laid out.
	 */
	private void processLayout() {
		if (!(connectionsToPaths.isEmpty())) {
			queueSomeRouting();
		}
	}

	/**
	 * @see ConnectionRouter
	 * @param connection
	 *            The connection to invalidate
	 */
	public void invalidate(Connection connection) {
		if (!hooked) {
			hookAll();
		}
		// loop prevention
		if (ignoreInvalidate) {
			return;
		}

		HtPath tempPath = connectionsToPaths.get(connection);

		// A connection gets a path only on its first invalidation; later ones keep the existing
		// path.
		if (tempPath == null) {
			connectionsToPaths.put(connection, algorithm.addPath());
		}
	}
}
