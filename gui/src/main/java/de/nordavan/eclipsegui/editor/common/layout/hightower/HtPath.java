/*
 * Holds one connection's routing request: its four points, the computed route and the finishing
 * end point. update replaces the points, drops the route and marks the path dirty.
 */
package de.nordavan.eclipsegui.editor.common.layout.hightower;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public class HtPath {

	/**
	 * Orientation codes compared by HtLs and HtEP.
	 */
	protected static final int HORIZONTAL = 64;
	protected static final int VERTICAL = 128;  
	
	public boolean isDirty = true;
	
	public List<Point> route;
		
	public Point startA;
	public Point startP;
	public Point endA;
	public Point endP;
		
	public HtEP finishEP;
	
	HtPath() {}
	
	public void update(Point startA, Point startP, Point endA, Point endP) {
		this.startA = startA;
		this.startP = startP;
		this.endA = endA;
		this.endP = endP;
		isDirty = true;
		route = null;
	}
}
