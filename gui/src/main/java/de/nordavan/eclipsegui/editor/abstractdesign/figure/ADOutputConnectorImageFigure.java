/*
 * Draws an output connector as one borderless triangle inside an XY layout. The triangle is
 * TRIANGLE_SIZE square, filled with the registry's output color, and points in the given
 * direction; setStatus leaves it unchanged.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorFigure;
import de.nordavan.eclipsegui.editor.common.figure.OutputConnector;

import org.eclipse.draw2d.Triangle;
import org.eclipse.draw2d.XYLayout;

public class ADOutputConnectorImageFigure extends ADConnectorImageFigure implements OutputConnector
{

    public ADOutputConnectorImageFigure(int direction)
    {
        // Stored in the inherited field so it matches the direction given to the triangle below.
        this.direction = direction;

        this.setLayoutManager(new XYLayout());

        final Triangle triangle = new Triangle();
        // With no outline, only the fill color shows.
        triangle.setOutline(false);
        triangle.setSize(TRIANGLE_SIZE, TRIANGLE_SIZE);
        // Mirrors the input connector, but uses the connector.IMAGE_OUT color.
        triangle.setBackgroundColor(AutegStyleRegistry.getColor("connector.IMAGE_OUT"));
        triangle.setDirection(direction);
        this.add(triangle);
    }

    /**
     * Status changes do not alter this figure.
     */
    @Override
    public void setStatus(ConnectorFigure.Type type) {}

}
