package de.nordavan.eclipsegui.editor.common.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * A border figure with a vertical column like name area drawn at its left side.
 * 
 *
 */
public class VerticalNameBorder extends LineBorder {
	/** The rotated image of the component name. */
	private Image verticalImage;
	/** The width of the area where the name drawn in. The component contents are moved right about this amount of pixels. */
	private static final int NAME_AREA_WIDTH = 20;
	/** The size of the margin space between the column name and the content. */
	private static final int MARGIN_SIZE = 15;
	/** Margin for the figure contents. */
	private Insets insets;
	/** Starting point x of image */
	private int diff = 2;
	/** The color of the top, and bottom lines */
	private Color topBottomColor = AutegStyleRegistry.getColor("component.COLUMN_BORDER");
	
	/**
	 * dirVal 0 reserves only the name column. Any other value adds MARGIN_SIZE on all sides, e.g.
	 * lineSize 1 gives insets 16, 35, 16, 16 (top, left, bottom, right). Values other than 0 and 1
	 * also draw the name at x 22.
	 */
	public VerticalNameBorder(String name, int lineSize, int dirVal) {
		super(lineSize);
		if(dirVal == 0){
			insets = new Insets(0, NAME_AREA_WIDTH, 0, 0);
		}else if(dirVal == 1){
			insets = new Insets( MARGIN_SIZE+lineSize,( MARGIN_SIZE + NAME_AREA_WIDTH), MARGIN_SIZE + lineSize, (MARGIN_SIZE + lineSize));
		}else{
			insets = new Insets( MARGIN_SIZE+lineSize, (MARGIN_SIZE + NAME_AREA_WIDTH),MARGIN_SIZE+lineSize , (MARGIN_SIZE +lineSize));
			diff= 22;
		}
		// Draw text in an here temporarily created image.
		Image horizontalImage = new Image(Display.getCurrent(), getTextWidth(name), 15);
		GC newGC = new GC(horizontalImage);
		newGC.drawText(name, 0, 0);
		// Dispose the old image
		if (verticalImage != null) {
			verticalImage.dispose();
		}
		// Rotate the text image 90° counterclockwise.
		verticalImage = rotateImage(horizontalImage, SWT.UP);		
		// Dispose gc and temporary image
		newGC.dispose();
		horizontalImage.dispose();
	}
	
	/**
	 * Get the width of the given text.
	 * @param name The text to get the width for.
	 * @return The width of the text.
	 */
	public static int getTextWidth(String name) {
		Image emptyImage = new Image(Display.getCurrent(), 1, 1);
		GC defaultGC = new GC(emptyImage);
		Point p = defaultGC.textExtent(name);
		emptyImage.dispose();
		defaultGC.dispose();
		return p.x;
	}

	
	/**
	 * Releases the rotated name image; the border is not painted afterwards.
	 */
	public void dispose() {
		verticalImage.dispose();
	}

	@Override
	public Insets getInsets(IFigure figure) {
		return this.insets;
	}
	
	/**
	 * Rotate the given image by 90 degrees.
	 * @param src The image to rotate.
	 * @param direction Counterclockwise if the {@link SWT#UP} bit is set, clockwise otherwise.
	 * @return A new rotated image.
	 */
	private Image rotateImage(Image src, int direction)
	{
	   // Width and height swap in the destination. srcY runs along the source x axis and srcX
	   // along its y axis.
	   ImageData srcData = src.getImageData();
	   ImageData destData = new ImageData(srcData.height, srcData.width,
	                                      srcData.depth, srcData.palette);
	   boolean rotUp = (direction & SWT.UP) == SWT.UP;
	   
	   for (int srcY = 0; srcY < srcData.width; srcY++) {
	      for (int srcX = 0; srcX < srcData.height; srcX++) {
	         int destX = 0, destY = 0;
	         if (rotUp) {
	            destX = srcX;
	            destY = srcData.width - srcY - 1;
	         } else {
	            destX = srcData.height - srcX - 1;
	            destY = srcY;
	         }
	         destData.setPixel(destX, destY, srcData.getPixel(srcY, srcX));
	      }
	   }
	   return new Image(Display.getCurrent(), destData);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.draw2d.AbstractBorder#paint(org.eclipse.draw2d.IFigure, org.eclipse.draw2d.Graphics, org.eclipse.draw2d.geometry.Insets)
	 */
	@Override
	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		// super.paint sets tempRect, which everything below reads, so it must run first.
		super.paint(figure, graphics, insets);
		//Vertical Rows
		org.eclipse.draw2d.geometry.Point topLeft = tempRect.getTopLeft();
		// getTopLeft returns a copy, so tempRect stays unchanged.
		topLeft.x += NAME_AREA_WIDTH;
		org.eclipse.draw2d.geometry.Point bottomLeft = tempRect.getBottomLeft();
		bottomLeft.x += NAME_AREA_WIDTH;
		graphics.drawLine(topLeft, bottomLeft);
		int imageHalfHeight = verticalImage.getBounds().height / 2;
		// Centres the name vertically: an image 60 high in a rectangle centred at y 100 is drawn
		// at y 70.
		graphics.drawImage(verticalImage, diff, tempRect.getCenter().y - imageHalfHeight);
		// Horizontal Lines
		org.eclipse.draw2d.geometry.Point bottomRight = tempRect.getBottomRight();
		org.eclipse.draw2d.geometry.Point topRight = tempRect.getTopRight();
		Color originalColor = graphics.getForegroundColor();
		graphics.setForegroundColor(topBottomColor);
		// These lines start at the shifted points, so they span from the name divider to the right
		// edge.
		graphics.drawLine(topLeft, topRight);
		graphics.drawLine(bottomLeft, bottomRight);
		// Restored so later painting keeps the figure's colour.
		graphics.setForegroundColor(originalColor);
	}
}
