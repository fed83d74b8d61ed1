/*
 * Routes each connection as one straight segment between its source and target anchors, without
 * looking at the obstacles.
 */
package de.nordavan.eclipsegui.editor.common.layout.router.algorithm;

import java.util.Set;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class DirectConnectionRoutingAlgorithm extends ConnectionRoutingAlgorithm {

	@Override
	public void routeAll(Set<Rectangle> obstacles, Set<Connection> connections) {
		for (Connection conn : connections) {
			PointList pList = conn.getPoints();
			// Clears the previous route so the list ends with exactly the two points added below.
			pList.removeAllPoints();
			Point sourceRef = conn.getSourceAnchor().getReferencePoint();
			Point targetRef = conn.getTargetAnchor().getReferencePoint();

			final Point A_POINT = new Point();
			// Both anchors are asked for their location toward this one shared point, built from
			// the source reference x and the target reference y.
			A_POINT.setLocation(sourceRef.x, targetRef.y);
			Point startPoint = conn.getSourceAnchor().getLocation(A_POINT);
			Point endPoint = conn.getTargetAnchor().getLocation(A_POINT);

			A_POINT.setLocation(startPoint);
			// Anchor locations are absolute, so each point is converted into the connection's own
			// coordinates before it is stored.
			conn.translateToRelative(A_POINT);
			pList.addPoint(A_POINT);
			A_POINT.setLocation(endPoint);
			conn.translateToRelative(A_POINT);
			pList.addPoint(A_POINT);

		}
	}

}
