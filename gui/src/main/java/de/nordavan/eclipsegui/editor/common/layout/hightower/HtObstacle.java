/*
 * Turns a rectangle into an obstacle: two corner points and four boundary segments with no owner,
 * which update rebuilds in place. It offers a strict interior test and an inclusive one that
 * counts the border.
 */
package de.nordavan.eclipsegui.editor.common.layout.hightower;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class HtObstacle {

	private HtLs leftB;
	private HtLs rightB;
	private HtLs topB;
	private HtLs bottomB;
	
	/**
	 * These Point objects are reused and changed by update, so callers holding them see the new
	 * corners.
	 */
	private Point topLeft = new Point();
	private Point bottomRight = new Point();
	
	public HtLs getLeftB() {
		return this.leftB;
	}
	
	public HtLs getRightB() {
		return this.rightB;
	}
	
	public HtLs getTopB() {
		return this.topB;
	}
	
	public HtLs getBottomB() {
		return this.bottomB;
	}
	
	HtObstacle(Rectangle rect) {
		this.init(rect);
	}
	
	public void update(Rectangle rect) {
		this.init(rect);
	}
	
	public Point getTopLeft() {
		return topLeft;
	}

	public Point getBottomRight() {
		return bottomRight;
	}

	private void init(Rectangle rect) {
		this.topLeft.x = rect.x;
		this.topLeft.y = rect.y;
		this.bottomRight.x = rect.x + rect.width;
		this.bottomRight.y = rect.y + rect.height;
		// A rectangle of zero width or height leaves its degenerate edges null, because newHtLs
		// rejects zero-length segments.
		bottomB = setBound(rect.getBottomLeft(), rect.getBottomRight());
		topB = setBound(rect.getTopLeft(), rect.getTopRight());
		leftB = setBound(rect.getBottomLeft(), rect.getTopLeft());
		rightB = setBound(rect.getBottomRight(), rect.getTopRight());		
	}
	
	private HtLs setBound(Point start, Point end) {
		return HtLs.newHtLs(start, end, null);
	}
	
	/**
	 * Strict: for the rectangle (0,0,10,10), the point (0,5) gives false here but true in
	 * isPinRect.
	 */
	public boolean isPinLimits(Point p) {
		if (p.x > this.topLeft.x && p.x < this.bottomRight.x
				&& p.y > this.topLeft.y && p.y < this.bottomRight.y)
			return true;
		else
			return false;
	}

	public boolean isPinRect(Point p) {
		if (p.x >= this.topLeft.x && p.x <= this.bottomRight.x
				&& p.y >= this.topLeft.y && p.y <= this.bottomRight.y)
			return true;
		else
			return false;
	}

}
