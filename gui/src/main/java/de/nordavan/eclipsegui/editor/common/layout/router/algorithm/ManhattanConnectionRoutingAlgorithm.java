/*
 * Routes each connection in turn with one draw2d ManhattanConnectionRouter, created anew on every
 * call.
 */
package de.nordavan.eclipsegui.editor.common.layout.router.algorithm;

import java.util.Set;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.draw2d.geometry.Rectangle;

public class ManhattanConnectionRoutingAlgorithm extends ConnectionRoutingAlgorithm {

	@Override
	public void routeAll(Set<Rectangle> obstacles, Set<Connection> connections) {
		ManhattanConnectionRouter r = new ManhattanConnectionRouter();
		for (Connection c : connections) {
			// The router replaces this connection's points with its computed route.
			r.route(c);
		}
	}

}
