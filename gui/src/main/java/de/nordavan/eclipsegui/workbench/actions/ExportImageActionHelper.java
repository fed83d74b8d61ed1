/*
 * Renders the viewer's printable-layers figure into an off-screen image sized to its bounds and
 * saves it to destinationPath as a PNG; run does the whole export and disposes graphics, GC and
 * image in its finally block even when painting or saving throws.
 */
package de.nordavan.eclipsegui.workbench.actions;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * class that exports the printable layers of a viewer to an image file
 */
public class ExportImageActionHelper {
	private String destinationPath;
	private GraphicalViewer viewer;

	/**
	 * Rejects a null path or viewer with IllegalArgumentException.
	 */
	public ExportImageActionHelper(final String destinationPath, final GraphicalViewer viewer) {
		if (destinationPath == null || viewer == null)
			throw new IllegalArgumentException();
		this.viewer = viewer;
		this.destinationPath = destinationPath;
	}

	public void run() {
		LayerManager lm = ((LayerManager) viewer.getEditPartRegistry().get(LayerManager.ID));
		IFigure exportFigure = lm.getLayer(LayerConstants.PRINTABLE_LAYERS);

		// Create a GC
		Rectangle exportFigureBounds = exportFigure.getBounds();
		Image image = new Image(null, exportFigureBounds.getSize().width, exportFigureBounds.getSize().height);
		GC gc = new GC(image);
		SWTGraphics graphics = new SWTGraphics(gc);
		try {
			// The layer paints at its own bounds, so translating by the negative origin puts its
			// top-left at image (0,0); with bounds at x=50, y=20 it would otherwise land 50 right
			// and 20 down and be clipped by that much.
			graphics.translate(-exportFigureBounds.x, -exportFigureBounds.y);

			// Export & Save
			exportFigure.paint(graphics);
			ImageLoader imageLoader = new ImageLoader();
			imageLoader.data = new ImageData[] { image.getImageData() };

			imageLoader.save(destinationPath, SWT.IMAGE_PNG);
		} finally {
			// Release native resources
			graphics.dispose();
			gc.dispose();
			image.dispose();
		}
	}
}
