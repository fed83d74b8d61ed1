/*
 * Abstract base whose routeAll lays out a whole set of connections at once, given obstacle
 * rectangles.
 */
package de.nordavan.eclipsegui.editor.common.layout.router.algorithm;

import java.util.Set;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Rectangle;

public abstract class ConnectionRoutingAlgorithm {

	abstract public void routeAll(Set<Rectangle> obstacles, Set<Connection> connections);

}
