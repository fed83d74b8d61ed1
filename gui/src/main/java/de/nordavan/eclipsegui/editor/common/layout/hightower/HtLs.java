/*
 * Models one axis-parallel line segment for the routing search, normalized so that start holds the
 * smaller coordinate along its axis. HtEP builds escape lines from it, attaching the nearest
 * crossing segment on each side as negBound and posBound, while HtObstacle creates edges with a
 * null owner. The methods test whether a point lies beside or inside the segment, give its signed
 * distance from a point, find crossings with perpendicular segments and order segments by
 * position.
 */
package de.nordavan.eclipsegui.editor.common.layout.hightower;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;

public class HtLs implements Comparable<HtLs>{
	
	/* line segment between 2 points */
	private HtLs negBound;
	private HtLs posBound;
	private HtEP owner;
	private Point start;
	private Point end;
	private int orientation;
	
	/**
	 * Reached only through newHtLs, so the points differ and share exactly one coordinate. Equal x
	 * makes the segment VERTICAL; for example, (5,9) and (5,2) become start (5,2) and end (5,9).
	 */
	private HtLs(Point p1, Point p2, HtEP owner) {
		this.posBound = null;
		this.owner = owner;
		if (p1.x == p2.x) {
			orientation = HtPath.VERTICAL;
			if(p1.y < p2.y){
				this.start = p1;
				this.end = p2;
			} else {
				this.start = p2;
				this.end = p1;
			}
		}

		if(p1.y == p2.y) {
			orientation = HtPath.HORIZONTAL;
			if(p1.x < p2.x){
				start = p1;
				end = p2;
			} else {
				start = p2;
				end = p1;
			}
		}
	}
	
	/**
	 * Callers get null, not an exception, for a zero-length or diagonal segment, so they must
	 * check the result.
	 */
	public static HtLs newHtLs(Point p1, Point p2, HtEP owner) {
		if (p1.equals(p2))
			return null;
		if (p1.x != p2.x && p1.y != p2.y)
			return null;
		return new HtLs(p1, p2, owner);
	}
	
	/**
	 * True when the point's projection onto this segment's axis falls in the closed range from
	 * start to end. A horizontal segment from (0,10) to (20,10) accepts (20,50), because endpoints
	 * count.
	 */
	public boolean isPotBound(Point ep) {

		switch (orientation) {
			case HtPath.HORIZONTAL :
				if (this.start.x <= ep.x && ep.x <= this.end.x)
					return true;
				else
					return false;
			case HtPath.VERTICAL :
				if (this.start.y <= ep.y && ep.y <= this.end.y)
					return true;
				else
					return false;
			default:
				return false;
		}
	}
	
	/**
	 * Positive when the segment lies below or to the right of the point. A horizontal segment at
	 * y=10 and a point at y=30 give -20. HtEP treats zero as the positive side.
	 */
	public int getOrthDistToLs(Point p) {
		
		switch (orientation) {
		case HtPath.HORIZONTAL :
			return this.start.y - p.y;
		case HtPath.VERTICAL :
			return this.start.x - p.x;
		default:
			return Integer.MAX_VALUE;
		}
	}
	
	/**
	 * Endpoints are excluded, so segments that only touch at an end are not reported as crossing.
	 */
	public boolean isPointInLs(Point p) {
		if (p == null)
			return false;
		switch (orientation) {
			case HtPath.HORIZONTAL : {
				if (p.y != this.start.y)
					return false;
				if (this.start.x < p.x &&  p.x < this.end.x)
					return true;
				else
					return false;
			}
			case HtPath.VERTICAL : {
				if (p.x != this.start.x)
					return false;
				if (this.start.y < p.y &&  p.y < this.end.y)
					return true;
				else
					return false;
			}
			default: 
				return false;
		}
	}
	
	/**
	 * Segments with the same orientation give null, even when they overlap. Otherwise the crossing
	 * of the two lines is kept only if it lies strictly inside both. For example, (0,5)-(10,5) and
	 * (4,0)-(4,9) give (4,5).
	 */
	public Point getIntersection(HtLs ls) {
		if (ls.getOrientation() == this.orientation)
			return null;
		Point potIntersection;
		switch (this.orientation) {	
			case HtPath.HORIZONTAL : {
				potIntersection = new Point(ls.getStart().x, this.start.y);
				break;
			}
			case HtPath.VERTICAL : {
				potIntersection = new Point(this.start.x, ls.getStart().y);
				break;
			}
			default: return null;
		}
		if (this.isPointInLs(potIntersection)
				&& ls.isPointInLs(potIntersection)) {
			return potIntersection;
		}
		return null;
	}
	
	/**
	 * If several lines cross, the one returned depends on the set's iteration order.
	 */
	public HtLs intersectsLines(Set<HtLs> lines) {
		Iterator<HtLs> iterator = lines.iterator();
		while (iterator.hasNext()) {
			HtLs ls = iterator.next();
			if (this.getIntersection(ls) != null)
				return ls;
		}
		return null;
	}
	
	/* compare position
	 * -1 smaller than other
	 * 0 equals
	 * 1 bigger than other
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(HtLs other) {
		// Only this segment's orientation is used. A horizontal segment orders by start y, then
		// start x. Equal start points give 1, and 0 comes only from a segment with no orientation.
		switch (this.orientation) {
		case HtPath.HORIZONTAL:
			if (this.start.y < other.getStart().y) {
				return -1;
			} else if (this.start.y == other.getStart().y) {
				if (this.start.x < other.getStart().x)
					return -1;
				else
					return 1;
			} else if (this.start.y > other.getStart().y) {
				return 1;
			}
			break;
		case HtPath.VERTICAL:
			if (this.start.x < other.getStart().x) {
				return -1;
			} else if (this.start.x == other.getStart().x) {		
				if (this.start.y < other.getStart().y)
					return -1;
				else
					return 1;
			} else if (this.start.x > other.getStart().x) {
				return 1;
			}
			break;
		}
		return 0;
	}
	
	public Point getStart(){
		return this.start;
	}
	
	public Point getEnd(){
		return this.end;
	}
	
	public int getOrientation(){
		return this.orientation;
	}
		
	public HtEP getOwner(){
		return this.owner;
	}
	
	public HtLs getNegBound() {
		return this.negBound;
	}
	
	public void setNegBound(HtLs negBound) {
		this.negBound = negBound;
	}

	public HtLs getPosBound() {
		return this.posBound;
	}

	public void setPosBound(HtLs posBound) {
		this.posBound = posBound;
	}

	public String toString() {
		return new StringBuilder("[S:").append(this.start).
		append(";E:").append(this.end).
		append(";O:").append(this.orientation).
		append("]").toString();
	}
}
