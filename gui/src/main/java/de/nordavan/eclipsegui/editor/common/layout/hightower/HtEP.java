package de.nordavan.eclipsegui.editor.common.layout.hightower;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;

/**
 * end point.
 * an EP is a start point or a routing point (corner) of a path. It includes the all information of a point.
 * 
 * So that
 *     + it has an orientation as same as its next line segment in this path.
 *     + it has knows coordinates which line segment it belong to.
 * 
 */
public class HtEP {
	
	 /* end point(node) */
	private Point p;
	
	private HtLs hEscapeLine;
	private HtLs vEscapeLine;
	
	private HtEP parent;
	private int orientation;
	
	/**
	 * Expects a non-null parent: switchParent copies one escape line from it before init, so init
	 * builds only the missing one.
	 */
	public HtEP(Point p, HtEP parent, List<HtLs> vCovers, List<HtLs> hCovers) {
		this.p = p;
		switchParent(parent);
		this.init(vCovers, hCovers);
	}
	
	public HtEP(Point p, List<HtLs> vCovers, List<HtLs> hCovers) {
		this.p = p;
		// An end point has no orientation yet: the search grows both of its escape lines.
		this.orientation = PositionConstants.NONE;
		this.parent = null;
		this.init(vCovers, hCovers);
	}
	
	/**
	 * Builds only escape lines not yet set. The vertical covers bound the horizontal escape line,
	 * and the horizontal covers bound the vertical one.
	 */
	private void init(List<HtLs> vCovers, List<HtLs> hCovers) {
		if (hEscapeLine == null)
			hEscapeLine = constructEscapeLine(vCovers);
		if (vEscapeLine == null)
			vEscapeLine = constructEscapeLine(hCovers);		
	}
	
	/**
	 * Of the covers whose extent spans p, the nearest one with negative signed distance becomes
	 * negBound and the nearest with zero or positive distance becomes posBound. Example: covers at
	 * y=10 and y=50 with p.y=30 give distances -20 and 20, so the line runs from (p.x,10) to
	 * (p.x,50).
	 */
	private HtLs constructEscapeLine(List<HtLs> covers) {
		int negDist = Integer.MIN_VALUE;
		int posDist = Integer.MAX_VALUE;
		HtLs negBound = null;
		HtLs posBound = null;
		for (HtLs ls : covers) {
			if (ls.isPotBound(p)) {
				int curDist = ls.getOrthDistToLs(p);
				if (curDist < 0) {
					if (curDist > negDist) {
						negDist = curDist;
						negBound = ls;
					}
				} else {
					if (curDist < posDist) {
						posDist = curDist;
						posBound = ls;
					}
				}
			}
		}
		HtLs result = null;
		switch (negBound.getOrientation()) {
			case HtPath.HORIZONTAL: {
				result = 
					HtLs.newHtLs(
							new Point(p.x, negBound.getStart().y), 
							new Point(p.x, posBound.getStart().y), 
							this);
				break;
			}
			case HtPath.VERTICAL: {
				result = 
					HtLs.newHtLs(
							new Point(negBound.getStart().x, p.y), 
							new Point(posBound.getStart().x, p.y), 
							this);
				break;
			}
		}
		result.setNegBound(negBound);
		result.setPosBound(posBound);

		return result;
	}
	
	/**
	 * Collects the two end points of each bound of ls and sorts them by HtCB's natural order.
	 */
	private List<HtCB> getBoundPoints(HtLs ls) {
		List<HtCB> result = new ArrayList<HtCB>(4);

		// cross point between ls.negBound and ls 
		result.add(new HtCB(ls.getNegBound(), ls.getNegBound().getStart(), p));
		result.add(new HtCB(ls.getNegBound(), ls.getNegBound().getEnd(), p));

		// cross point between ls.posBound and ls 
		result.add(new HtCB(ls.getPosBound(), ls.getPosBound().getStart(), p));
		result.add(new HtCB(ls.getPosBound(), ls.getPosBound().getEnd(), p));
		
		Collections.sort(result);

		return result;
	}
	
    /**
     * get side bounds points that connected with corner points.
     */
	public List<HtCB> getOrientationCB() {
    	// The bounds of the perpendicular escape line run parallel to the current orientation.
    	return this.getBoundPoints(this.getNonOrientationEL());
	}
	
	public List<HtCB> getNonOrientationCB() {
    	return this.getBoundPoints(this.getOrientationEL());
	}
	
	public void switchOrientation() {
		switch (orientation) {
			case HtPath.HORIZONTAL :
				orientation = HtPath.VERTICAL;
				break;
			case HtPath.VERTICAL :
				orientation = HtPath.HORIZONTAL;
				break;
		}
		
	}
	
	public HtLs getOrientationEL() {
		switch (orientation) {
			case HtPath.HORIZONTAL :
				return this.getHEscapeLine();
			case HtPath.VERTICAL :
				return this.getVEscapeLine();
		}
		return null;
	}
	
	public HtLs getNonOrientationEL() {
		switch (orientation) {
			case HtPath.HORIZONTAL :
				return this.getVEscapeLine();
			case HtPath.VERTICAL :
				return this.getHEscapeLine();
		}
		return null;
	}
	
	public Point getP() {
		return this.p;
	}
	
	public HtEP getParent() {
		return this.parent;
	}

	public HtLs getHEscapeLine() {
		return this.hEscapeLine;
	}

	public HtLs getVEscapeLine() {
		return this.vEscapeLine;
	}

	public int getOrientation() {
		return this.orientation;
	}
	
	/**
	 * The new point turns 90 degrees from its parent. It shares the parent's escape line in the
	 * parent's direction and needs only its own line in the new direction.
	 */
	public void switchParent(HtEP parent) {
		this.parent = parent;
		switch (parent.getOrientation()) {
			case HtPath.HORIZONTAL :
				this.orientation = HtPath.VERTICAL;
				this.hEscapeLine = parent.getHEscapeLine();
				break;
			case HtPath.VERTICAL :
				this.orientation = HtPath.HORIZONTAL;
				this.vEscapeLine = parent.getVEscapeLine();
				break;
		}
	}
	
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	public String toString() {
		return new StringBuilder("P:").append(this.p).
			append(";O:").append(this.orientation).
			append(";El:").append(this.getOrientationEL()).
			append(";nEl:").append(this.getNonOrientationEL()).
			toString();
	}

}
