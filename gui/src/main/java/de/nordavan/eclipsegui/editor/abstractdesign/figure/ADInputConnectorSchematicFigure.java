/*
 * Schematic input port whose name and number labels are left-aligned. setPosSizeAbsolut places the
 * name label in the top 16 pixels of the given rectangle. setBackgroundColor colours only that
 * label. refreshPicture maps status strings onto setStatus, which does nothing here.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.figure;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorFigure;
import de.nordavan.eclipsegui.editor.common.figure.InputConnector;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class ADInputConnectorSchematicFigure extends ADConnectorSchematicFigure implements
        InputConnector
{
    public ADInputConnectorSchematicFigure(String labelText, int index, int direction)
    {
        super(labelText, index, direction, null);

        this.labelName.setLabelAlignment(PositionConstants.LEFT);
        this.labelName.setFont(AutegStyleRegistry.getFont("componenttext"));
        this.labelNumber.setLabelAlignment(PositionConstants.LEFT);
        this.labelNumber.setFont(AutegStyleRegistry.getFont("componenttext"));
    }

    @Override
    public void setPosSizeAbsolut(Rectangle rect) {
        this.setBounds(rect);
        // The padding is stored as text in the style registry, and Integer.valueOf throws
        // NumberFormatException if it is not a number. It is used as an empty 16-pixel-high icon
        // area on the left, so the text starts that many pixels in.
        final Integer padding = Integer.valueOf(AutegStyleRegistry.getValue("value.component.AD_LABEL_PADDING"));
        // The label is always 16 pixels high, whatever rect.height is.
        this.labelName.setBounds(new Rectangle(rect.x, rect.y, rect.width, 16));
        this.labelName.setIconAlignment(PositionConstants.LEFT);
        this.labelName.setIconDimension(new Dimension(padding,16));
        this.labelName.setTextPlacement(PositionConstants.MIDDLE);
    }

    @Override
    public void setBackgroundColor(Color color)
    {
        this.labelName.setOpaque(true);
        this.labelName.setBackgroundColor(color);
        // The gap of 16 adds to the padding area, so the text moves further right.
        this.labelName.setIconTextGap(16);

        String labelText = this.labelName.getText();
        // Any label whose text contains "_BMS" gets the registry's BMS colour instead of the
        // colour passed in. The figure's own background is never set here.
        if(labelText != null && labelText.contains("_BMS")) {
            this.labelName.setBackgroundColor(AutegStyleRegistry.getColor("component.AD_BMS"));
        }
    }

    @Override
    public void setStatus(ConnectorFigure.Type type) {
    }

    @Override
    protected void refreshPicture() {
        // status must not be null, because equals is called on it. Three statuses map to DEFAULT
        // and "Status unsuitable" maps to ERROR, but setStatus is empty here, so none of them
        // changes the display.
        if (this.status.equals("Status suited"))
        {
            this.setStatus(ConnectorFigure.Type.DEFAULT);
        }
        else if (this.status.equals("Status too abstract"))
        {
            this.setStatus(ConnectorFigure.Type.DEFAULT);
        }
        else if (this.status.equals("Status unreached min-cardinality"))
        {
            this.setStatus(ConnectorFigure.Type.DEFAULT);
        }
        else if (this.status.equals("Status unsuitable"))
        {
            this.setStatus(ConnectorFigure.Type.ERROR);
        }
        // else: ignore message
    }
}
