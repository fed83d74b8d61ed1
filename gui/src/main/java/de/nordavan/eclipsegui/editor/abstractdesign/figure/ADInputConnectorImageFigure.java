/*
 * Input port marker for image-style components: a small triangle with no outline, filled with the
 * registry's image-input colour and pointing in the given direction. setStatus is empty, so status
 * changes never change how it looks.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorFigure;
import de.nordavan.eclipsegui.editor.common.figure.InputConnector;

import org.eclipse.draw2d.Triangle;
import org.eclipse.draw2d.XYLayout;

public class ADInputConnectorImageFigure extends ADConnectorImageFigure implements InputConnector
{

    public ADInputConnectorImageFigure(int direction)
    {
        // direction is set before the triangle is built, because the triangle uses it.
        this.direction = direction;

        this.setLayoutManager(new XYLayout());

        // draw Triangle and define size
        final Triangle triangle = new Triangle();
        triangle.setOutline(false);
        triangle.setSize(TRIANGLE_SIZE, TRIANGLE_SIZE);
        triangle.setBackgroundColor(AutegStyleRegistry.getColor("connector.IMAGE_IN"));
        triangle.setDirection(direction);
        this.add(triangle);

    }

    @Override
    public void setStatus(ConnectorFigure.Type type)
    {
    }

}
