package de.nordavan.eclipsegui.editor.detaileddesign.figure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Class to construct a new connector-shape for the 
 * detailed connection diagram 
 */
public class ConnectorShape extends Shape {
	/**
	 * Holds the six arrow vertices. They are rebuilt from the current bounds on every validate().
	 */
	protected PointList connectorArrow = new PointList(6);

	protected void fillShape(Graphics graphics) {
		graphics.fillPolygon(connectorArrow);
	}

	protected void outlineShape(Graphics graphics) {
		graphics.drawPolygon(connectorArrow);
	}
	
	/*
	 * Calculate an arrow pointing to the right to mark a connector.
 	 */
	@Override
	public void validate() {
		super.validate();
		// Example: bounds (0,0,60,12) give top 0, middle 6, bottom 12 and a depth of 12/3 = 4, so
		// the points are (0,0),(56,0),(60,6),(56,12),(0,12),(4,6).
		Rectangle r = new Rectangle();
		r.setBounds(getBounds());
		Integer top = r.y;
		Integer middle = r.y + r.height / 2;
		Integer bottom = r.y + r.height;
		Integer left = r.x;
		Integer right = r.x + r.width;

		Point p1 = new Point(left.intValue(), top.intValue());
		Point p2 = new Point(right.intValue() - r.height / 3, top.intValue());
		Point p3 = new Point(right.intValue(), middle.intValue());
		Point p4 = new Point(right.intValue() - r.height / 3, bottom.intValue());
		Point p5 = new Point(left.intValue(), bottom.intValue());
		Point p6 = new Point(left.intValue() + r.height / 3, middle.intValue());
		// Clearing first keeps the list at exactly six points however often validate() runs.
		connectorArrow.removeAllPoints();

		connectorArrow.addPoint(p1);
		connectorArrow.addPoint(p2);
		connectorArrow.addPoint(p3);
		connectorArrow.addPoint(p4);
		connectorArrow.addPoint(p5);
		connectorArrow.addPoint(p6);
	}

	@Override
	public void setBounds(Rectangle r) {
		// The arrow points come only from validate(), so new bounds need a revalidate to recompute
		// them and a repaint to show them.
		super.setBounds(r);
		// fillShape, outlineShape do require an revalidation and repaint to denote new object coordinates
		revalidate();
		repaint();
	}
}
