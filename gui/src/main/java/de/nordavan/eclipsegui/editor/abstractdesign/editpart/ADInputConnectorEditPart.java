/*
 * Builds the figure for an input connector of an abstract design component, chosen by the parent
 * component's figure type. Schematic parents get a labelled, opaque, colored connector showing its
 * computed status. Image parents get a small figure whose direction comes from the edge of the
 * parent that the connector lies nearest to. Both kinds get a FixedConnectionAnchor and a tooltip
 * from the referenced in-port instance.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.editpart;

import de.nordavan.eclipsegui.editor.abstractdesign.figure.ADInputConnectorImageFigure;
import de.nordavan.eclipsegui.editor.abstractdesign.figure.ADInputConnectorSchematicFigure;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADInputConnector;
import de.nordavan.eclipsegui.editor.abstractdesign.model.FigureType;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractInputConnectorEditPart;
import de.nordavan.eclipsegui.editor.common.figure.FixedConnectionAnchor;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.model.abstractdesign.InPortInstance;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;

public class ADInputConnectorEditPart extends AbstractInputConnectorEditPart {

    @Override
    protected IFigure createFigure() {
        // The parent component is read from the connector's "parent component" property. The
        // figure type is taken from there, not from the connector.
        ADComponentBase parentComponent = (ADComponentBase) this.getCastedModel().getPropertyValue(
                "parent component");
        AbstractInputConnector conn = this.getCastedModel();
        InPortInstance inport = ((ADInputConnector) conn).getRefInportInstance();
        if (parentComponent.getFigureType() == FigureType.SCHEMATIC_FIGURE) {
            // get connector label
            String labelText = (String) conn.getPropertyValue(Connector.NAME_PROPERTY);
            // if labelText is empty, set datatype as label
            if (labelText == null || labelText.isEmpty()) {
                // The label falls back to the connector's data type when the name is null or
                // empty.
                labelText = (String) conn.getPropertyValue("Type");
            }
            // The figure takes the index and position that were already stored on the connector,
            // which the parent's edit part sets for schematic figures. The value 16 matches the
            // row height used there.
            ADInputConnectorSchematicFigure figure = new ADInputConnectorSchematicFigure(labelText, conn.getIndex(),
                    16);
            figure.setPosSize(conn.getPosSize());
            this.anchor = new FixedConnectionAnchor(figure);
            figure.setOpaque(true);
            figure.setBackgroundColor(AD_INPUT_SCHEMATIC_CONNECTOR_COLOR);
            figure.setStatus(this.getCastedModel().calculateStatus());
            figure.createTooltip(inport);
            return figure;
        } else {
            Rectangle parentBounds = (Rectangle) parentComponent
                    .getPropertyValue("Position And Size");
            Rectangle bounds = this.getCastedModel().getPosSize();
            int direction = 0;
            // Each value is the connector's distance to one edge of the parent. The bounds are
            // compared with the parent's width and height, so they are taken as relative to the
            // parent.
            int left = bounds.getLeft().x;
            int right = parentBounds.width - bounds.getRight().x;
            int top = bounds.getTop().y;
            int bottom = parentBounds.height - bounds.getBottom().y;
            // The nearest edge sets the direction. An input on the left points EAST, on the right
            // WEST, at the top SOUTH and at the bottom NORTH. Ties go to the first edge checked
            // (left, right, top, bottom). Example: x 90, width 10 in a parent 100 wide gives right
            // 0, so the direction is WEST.
            if (left <= right && left <= top && left <= bottom)
                direction = PositionConstants.EAST;
            else if (right <= left && right <= top && right <= bottom)
                direction = PositionConstants.WEST;
            else if (top <= left && top <= right && top <= bottom)
                direction = PositionConstants.SOUTH;
            else if (bottom <= left && bottom <= right && bottom <= top)
                direction = PositionConstants.NORTH;
            ADInputConnectorImageFigure figure = new ADInputConnectorImageFigure(direction);
            figure.setPosSize(this.getCastedModel().getPosSize());
            figure.setOpaque(true);
            this.anchor = new FixedConnectionAnchor(figure);
            figure.createTooltip(inport);
            return figure;
        }
    }
}
