/*
 * Builds the figure for an output connector of an abstract design component, chosen by the parent
 * component's figure type. Schematic parents get a labelled, opaque, colored connector showing its
 * computed status. Image parents get a figure whose direction follows the parent edge that the
 * connector lies nearest to. Both kinds get a FixedConnectionAnchor and a tooltip from the
 * referenced out-port instance.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.editpart;

import de.nordavan.eclipsegui.editor.abstractdesign.figure.ADOutputConnectorImageFigure;
import de.nordavan.eclipsegui.editor.abstractdesign.figure.ADOutputConnectorSchematicFigure;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADOutputConnector;
import de.nordavan.eclipsegui.editor.abstractdesign.model.FigureType;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractOutputConnectorEditPart;
import de.nordavan.eclipsegui.editor.common.figure.FixedConnectionAnchor;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.model.abstractdesign.OutPortInstance;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;

public class ADOutputConnectorEditPart extends AbstractOutputConnectorEditPart {
	
	@Override
	protected IFigure createFigure() {
		ADComponentBase parentComponent = (ADComponentBase) this.getCastedModel().getPropertyValue("parent component");
		AbstractOutputConnector conn = this.getCastedModel();
		OutPortInstance outport = ((ADOutputConnector)conn).getRefOutportInstance();
		if (parentComponent.getFigureType() == FigureType.SCHEMATIC_FIGURE) {
			//get connector label
			String labelText = (String)conn.getPropertyValue(Connector.NAME_PROPERTY);
			//if labelText is empty, set datatype as label
			if (labelText == null || labelText.isEmpty()) {
				// The label falls back to the connector's data type when the name is null or
				// empty.
				labelText = (String)conn.getPropertyValue("Type");
			}
			// The index and the stored position come from the connector model. The value 16 is the
			// same row height the parent uses to place connectors.
			ADOutputConnectorSchematicFigure figure = new ADOutputConnectorSchematicFigure(labelText, conn.getIndex(), 16);
			figure.setPosSize(conn.getPosSize());
			this.anchor = new FixedConnectionAnchor(figure);
			figure.setOpaque(true);
			figure.setBackgroundColor(AD_OUTPUT_SCHEMATIC_CONNECTOR_COLOR);
			figure.setStatus(this.getCastedModel().calculateStatus());
			figure.createTooltip(outport);
			return figure;			
		} else {
			Rectangle parentBounds = (Rectangle) parentComponent.getPropertyValue("Position And Size");
			Rectangle bounds = this.getCastedModel().getPosSize();
			int direction = 0;
			// Each value is the connector's distance to one parent edge, measured against the
			// parent's width and height.
			int left = bounds.getLeft().x;
			int right = parentBounds.width - bounds.getRight().x;
			int top = bounds.getTop().y;
			int bottom = parentBounds.height - bounds.getBottom().y;
			// The mapping is the reverse of the input connector's. Here an output on the left
			// points WEST, on the right EAST, at the top NORTH and at the bottom SOUTH. Ties go to
			// the first edge checked. Example: x 0 in a parent 100 wide gives left 0, so the
			// direction is WEST.
			if (left <= right && left <= top && left <= bottom)
				direction = PositionConstants.WEST;
			else if (right <= left && right <= top && right <= bottom)
				direction = PositionConstants.EAST;
			else if (top <= left && top <= right && top <= bottom)
				direction = PositionConstants.NORTH;
			else if (bottom <= left && bottom <= right && bottom <= top)
				direction = PositionConstants.SOUTH;
			ADOutputConnectorImageFigure figure = new ADOutputConnectorImageFigure(direction);
			figure.setPosSize(this.getCastedModel().getPosSize());
			this.anchor = new FixedConnectionAnchor(figure);
			figure.createTooltip(outport);
			return figure;
		}
	}
	
}
