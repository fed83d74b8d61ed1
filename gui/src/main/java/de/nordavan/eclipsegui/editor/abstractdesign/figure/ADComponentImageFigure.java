/*
 * Draws an abstract-design component as a picture with no border. The constructor stores the image
 * in the shared figureProperties map under COMPONENT_IMAGE, and paintFigure reads it back each
 * time it paints. For a reference component, a 15x15 image figure is added near the top-right
 * corner.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.figure;

import de.nordavan.eclipsegui.editor.common.figure.AbstractComponentFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class ADComponentImageFigure extends ADComponentFigure {

    public ADComponentImageFigure(String componentName, String componentType,
            Rectangle componentPosSize, String[] inPortNames, String[] outPortNames,
            boolean isReference, Image componentImage) {
        super(componentName, componentType, componentPosSize, inPortNames, outPortNames);
        super.setBorder(null);
        if (isReference) {
            refImage = new ImageFigure();
            refImage.setSize(15, 15);
            add(refImage);
            // The marker starts 16 pixels left of the right edge, so a 15-pixel image leaves one
            // pixel free: with x=100 and width 80 it lands at x=164.
            refImage.setLocation(new Point(componentPosSize.x + componentPosSize.width - 16,
                    componentPosSize.y));
        } else {
            refImage = null;
        }
        figureProperties.put(AbstractComponentFigure.Properties.COMPONENT_IMAGE, componentImage);
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);
        Image image = (Image) figureProperties.get(AbstractComponentFigure.Properties.COMPONENT_IMAGE);
        // Without an image, only the base figure is painted.
        if (image == null) {
            return;
        }

        Point pt = getClientArea().getTopLeft();
        graphics.drawImage(image, pt);
    }
}
