/*
 * Shows a detailed-design output connector as a labelled schematic figure with its own fixed
 * connection anchor. createFigure builds the label, colour, status icon and tooltip from the
 * referenced output datapoint instance. refreshImage and updateTooltips are called later by the
 * owning component edit part to re-apply the icon and the tooltip.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart;

import de.nordavan.eclipsegui.editor.common.editpart.AbstractOutputConnectorEditPart;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorFigure;
import de.nordavan.eclipsegui.editor.common.figure.FixedConnectionAnchor;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.eclipsegui.editor.detaileddesign.figure.DDConnectorSchematicFigure;
import de.nordavan.eclipsegui.editor.detaileddesign.figure.DDOutputConnectorSchematicFigure;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDOutputConnector;

import org.eclipse.draw2d.IFigure;

public class DDOutputConnectorEditPart extends AbstractOutputConnectorEditPart
{

	@Override
	protected IFigure createFigure()
	{
		DDOutputConnector conn = (DDOutputConnector) getCastedModel();

		// The name property is cast straight to String.
		String labelText = (String) conn.getPropertyValue(Connector.NAME_PROPERTY);

		// An output label puts the name first, "name : datapoint number", the reverse of an input
		// label. A missing or empty name falls back to the Type property, and in that case the
		// datapoint is not read.
		if (labelText == null || "".equals(labelText))
			labelText = String.valueOf(conn.getPropertyValue("Type"));
		else
			labelText = labelText + " : " + conn.getRefOutDataPointIns().getDatapoint().getNumber();
		DDOutputConnectorSchematicFigure figure = new DDOutputConnectorSchematicFigure(labelText, conn.getIndex(), 16);

		// The figure takes the position that the owning component's refreshChildren last stored on
		// the model.
		figure.setPosSize(conn.getPosSize());
		
		// Connections attach to this connector figure through the inherited anchor field.
		anchor = new FixedConnectionAnchor(figure);

		figure.setOpaque(true);
		figure.setBackgroundColor(DD_OUTPUT_CONNECTOR_COLOR);
		// Set mandatory/optional/default-image and tooltip
		if (conn.getRefOutDataPointIns().datapointIsMandatory())
		{
			// Mandatory takes precedence over optional when a datapoint reports both.
			figure.setStatus(ConnectorFigure.Type.MANDATORY);
		}
		else if ( conn.getRefOutDataPointIns().datapointIsOptional() )
		{
			figure.setStatus(ConnectorFigure.Type.OPTIONAL);
		}
		else
		{
			figure.setStatus(ConnectorFigure.Type.DEFAULT);
		}
		figure.setStatus(getCastedModel().calculateStatus()); // override by status of model
		
		figure.createTooltip(conn.getRefOutDataPointIns());
		return figure;
	}
	
	public void updateTooltips()
	{
		// Tooltips are rebuilt only when the figure is a DDConnectorSchematicFigure.
		if (getFigure() instanceof DDConnectorSchematicFigure)
			((DDConnectorSchematicFigure)getFigure()).createTooltip(((DDOutputConnector)getCastedModel()).getRefOutDataPointIns());
	}	

	public void refreshImage()
	{
		// Re-derives the icon from the datapoint alone, without applying calculateStatus as
		// createFigure does, and casts the figure field that createFigure has already filled.
		DDOutputConnector conn = (DDOutputConnector) getCastedModel();
		// Update mandatory/optional/default-icon
		if (conn.getRefOutDataPointIns().datapointIsMandatory())
		{
			((DDOutputConnectorSchematicFigure) figure).setStatus(ConnectorFigure.Type.MANDATORY);
		}
		else if ( conn.getRefOutDataPointIns().datapointIsOptional() )
		{
			((DDOutputConnectorSchematicFigure) figure).setStatus(ConnectorFigure.Type.OPTIONAL);
		}
		else
		{
			((DDOutputConnectorSchematicFigure) figure).setStatus(ConnectorFigure.Type.DEFAULT);
		}
	}
}
