/*
 * Routes the connections under one root figure. A static map keeps one router per figure, and each
 * router remembers every connection it was asked to route. route compares a connection's first and
 * last points with its anchor locations. When either has drifted, all remembered connections are
 * rerouted together. The obstacles are the bounds of every leaf figure found by descending through
 * container figures.
 */
package de.nordavan.eclipsegui.editor.common.layout.router;

import de.nordavan.eclipsegui.editor.common.figure.AbstractContainerFigure;
import de.nordavan.eclipsegui.editor.common.layout.router.algorithm.ConnectionRoutingAlgorithm;
import de.nordavan.eclipsegui.editor.common.layout.router.algorithm.orthogonal.OrthogonalConnectionRoutingAlgorithm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.AbstractRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class AutegConnectionRouter extends AbstractRouter {
	/**
	 * Created on the first getInstance call and keyed by root figure.
	 */
	private static Map<IFigure, AutegConnectionRouter> routerMap = null;
	private IFigure rootFigure;
	private Set<Connection> connections = new HashSet<Connection>();
	private static boolean isDebug = false;

	/**
	 * Orthogonal routing is the default; setConnectionRoutingAlgorithm can swap it.
	 */
	private ConnectionRoutingAlgorithm connectionRoutingAlgorithm = new OrthogonalConnectionRoutingAlgorithm();
	
	private AutegConnectionRouter(IFigure fig){
		this.rootFigure = fig;
	}
	
	/**
	 * Gives the same router for the same figure until remove empties it. After that, a fresh
	 * router with no connections is created.
	 */
	public static AutegConnectionRouter getInstance(IFigure f){
		if(routerMap == null){
			routerMap = new HashMap<IFigure, AutegConnectionRouter>();
		}
		
		AutegConnectionRouter router = routerMap.get(f);
		if(router == null){
			router = new AutegConnectionRouter(f);
			routerMap.put(f, router);
		}
		
		return router;
	}
	
	/**
	 * removes a connection from this router; drops the router once it has no connections left
	 * @param connection
	 */
	public void remove(Connection connection) {
		// The emptied router leaves the map, so a later getInstance for this figure builds a new
		// one.
		this.connections.remove(connection);
		if(this.connections.isEmpty()){
			routerMap.remove(this.rootFigure);
		}
	}
	
	public void route(Connection conn){
		// Added before the drift check, so the connection is included in later reroutes even when
		// it needs no routing now.
		this.connections.add(conn);
		boolean isReroute = false;
			
		// Transformation
		IFigure f = conn.getParent();
		// Walks up to the nearest Viewport ancestor, so the connection must sit inside one.
		while(!(f instanceof Viewport)){
			f = f.getParent();
		}
		Point viewPoint = ((Viewport)f).getViewLocation();
		
		PointList pList = conn.getPoints();
		
		// check start point
		Point sourcePoint = conn.getSourceAnchor().getLocation(null);
		// Anchor locations are absolute and are brought into the connection's own coordinates
		// before comparing.
		conn.translateToRelative(sourcePoint);
		sourcePoint.getTranslated(viewPoint);
		Point startPoint = pList.getFirstPoint();
		// Euclidean tolerance: an offset of (2,2), about 2.83, is kept, while (3,0) triggers a
		// reroute.
		if(startPoint.getDistance(sourcePoint) >= 3.0)
			isReroute = true;
		
		// check end point
		Point targetPoint = conn.getTargetAnchor().getLocation(null);
		conn.translateToRelative(targetPoint);
		targetPoint.getTranslated(viewPoint);
		Point endPoint = pList.getLastPoint();
		// Per-axis tolerance: an offset of 2 on each axis passes, and 3 on either axis triggers a
		// reroute.
		if(Math.abs(endPoint.x - targetPoint.x) > 2 || Math.abs(endPoint.y - targetPoint.y) > 2)
			isReroute = true;
		
		if(isReroute)
			reroute();
	}
	
	/**
	 * Recomputes every remembered connection, not just the one that moved. With no connections, it
	 * returns before calling the algorithm.
	 */
	public void reroute() {
		Set<Rectangle> obstacles = getAllObstacles();	
		if(connections.isEmpty()){
			return;
		}
			
		if(isDebug){
		print(obstacles, this.connections);
		System.out.println("Rerouting...");
	}
		// The timing is used only for debug output.
		long t1 = System.nanoTime();
		connectionRoutingAlgorithm.routeAll(obstacles, this.connections);
		long t2 = System.nanoTime();
		if(isDebug){
			System.out.println("timestamp: \t" + t2);
			System.out.println("Reroute finished. Time used: " + (t2-t1)/1000000f + " ms\n");
		}
	}
	
	public void setConnectionRoutingAlgorithm(ConnectionRoutingAlgorithm algorithm){
		connectionRoutingAlgorithm = algorithm;
	}
	
	/**
	 * Figures with identical bounds collapse into one obstacle because the rectangles go into a
	 * set.
	 */
	private Set<Rectangle> getAllObstacles(){
		Set<Figure> components = new HashSet<Figure>();
		components.addAll(getAllComponents(rootFigure));
		Set<Rectangle> o = new HashSet<Rectangle>();
		for(Figure f : components){
			o.add(f.getBounds());
		}
		return o;
	}
	
	@SuppressWarnings("unchecked")
	private List<Figure> getAllComponents(IFigure container){
		List<Figure> componentSet = new ArrayList<Figure>();
		List<Figure> children = container.getChildren();
		for(Figure child : children){
			if(child instanceof AbstractContainerFigure)
				componentSet.addAll(getAllComponents(child));
			else
				componentSet.add(child);
		}
		return componentSet;
	}
	
	/**
	 * Prints anchor locations in absolute coordinates, as getLocation(null) returns them.
	 */
	private void print(Collection<Rectangle> obstacles, Collection<Connection> connections){
		System.out.println("obstacles: " + obstacles.size() + "\t" + obstacles);
		String str = "connections: " + connections.size() + "\t";
		for(Connection c : connections){
			str += "[";
			Point p = c.getSourceAnchor().getLocation(null);
			str += "(" + p.x + ", " + p.y + ")";
			str += "->";
			p = c.getTargetAnchor().getLocation(null);
			str += "(" + p.x + ", " + p.y + ")";
			str += "], ";
		}
		System.out.println(str);
		
	}
}
