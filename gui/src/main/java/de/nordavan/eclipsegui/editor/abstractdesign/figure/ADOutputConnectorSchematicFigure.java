/*
 * Schematic output port whose name and number labels are right-aligned. Status updates are
 * ignored, and a background colour is applied only to the name label. The empty padding area sits
 * on the right, so text stays clear of the component's right edge.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorFigure;
import de.nordavan.eclipsegui.editor.common.figure.OutputConnector;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class ADOutputConnectorSchematicFigure extends ADConnectorSchematicFigure implements
        OutputConnector
{
    public ADOutputConnectorSchematicFigure(String labelText, int index, int direction)
    {
        super(labelText, index, direction, null);

        this.labelName.setLabelAlignment(PositionConstants.RIGHT);
        this.labelName.setFont(AutegStyleRegistry.getFont("componenttext"));
        this.labelNumber.setLabelAlignment(PositionConstants.RIGHT);
        this.labelNumber.setFont(AutegStyleRegistry.getFont("componenttext"));

    }

    @Override
    public void setPosSizeAbsolut(Rectangle rect) {
        // Integer.valueOf throws NumberFormatException if the registry value is not a number. This
        // happens before any bounds are set.
        final Integer padding = Integer.valueOf(AutegStyleRegistry.getValue("value.component.AD_LABEL_PADDING"));
        this.setBounds(rect);
        this.labelName.setBounds(new Rectangle(rect.x,rect.y,rect.width,16));
        // The padding becomes an empty icon area on the right side, the mirror of the input port's
        // left-side padding.
        this.labelName.setIconAlignment(PositionConstants.RIGHT);
        this.labelName.setIconDimension(new Dimension(padding,16));
        // The text is placed NORTH of the icon area, where the input port uses MIDDLE.
        this.labelName.setTextPlacement(PositionConstants.NORTH);
    }

    @Override
    protected void refreshPicture() {}

    @Override
    public void setStatus(ConnectorFigure.Type type) {}

    /**
     * Unlike the input port, there is no "_BMS" override and no icon-text gap, so the colour
     * passed in is always the one used.
     */
    @Override
    public void setBackgroundColor(Color color)
    {
        this.labelName.setOpaque(true);
        this.labelName.setBackgroundColor(color);
    }
}
