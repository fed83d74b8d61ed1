/*
 * Shows a detailed-design input connector as a labelled schematic figure with its own fixed
 * connection anchor. createFigure builds the label, colour, status icon and tooltip from the
 * referenced input datapoint instance. refreshImage and updateTooltips are called later by the
 * owning component edit part to re-apply the icon and the tooltip.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.editpart;

import de.nordavan.eclipsegui.editor.common.editpart.AbstractInputConnectorEditPart;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorFigure;
import de.nordavan.eclipsegui.editor.common.figure.FixedConnectionAnchor;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.eclipsegui.editor.detaileddesign.figure.DDConnectorSchematicFigure;
import de.nordavan.eclipsegui.editor.detaileddesign.figure.DDInputConnectorSchematicFigure;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDInputConnector;

import org.eclipse.draw2d.IFigure;

public class DDInputConnectorEditPart extends AbstractInputConnectorEditPart
{
	@Override
	protected IFigure createFigure()
	{
		DDInputConnector conn = (DDInputConnector) getCastedModel();

		Object name = conn.getPropertyValue(Connector.NAME_PROPERTY);
		// The label reads "datapoint number : name"; when the name is missing or empty, the
		// connector's Type property is used instead. The datapoint instance is read before that
		// check, so it is read even when the label is replaced.
		String labelText = conn.getRefInputDataPointIns().getDatapoint().getNumber() + " : " + name;

		if (name == null || "".equals(name.toString()))
			labelText = String.valueOf(conn.getPropertyValue("Type"));

		DDInputConnectorSchematicFigure figure = new DDInputConnectorSchematicFigure(labelText, conn.getIndex(), 16);

		// The figure takes the position that the owning component's refreshChildren last stored on
		// the model.
		figure.setPosSize(conn.getPosSize());
		// Connections attach to this connector figure through the inherited anchor field.
		anchor = new FixedConnectionAnchor(figure);

		figure.setOpaque(true);
		figure.setBackgroundColor(DD_INPUT_CONNECTOR_COLOR);
		// Set mandatory/optional/default-image and tooltip
		if (conn.getRefInputDataPointIns().datapointIsMandatory())
		{
			// Mandatory takes precedence over optional when a datapoint reports both.
			figure.setStatus(ConnectorFigure.Type.MANDATORY);
		}
		else if ( conn.getRefInputDataPointIns().datapointIsOptional() )
		{
			figure.setStatus(ConnectorFigure.Type.OPTIONAL);
		}
		else
		{
			figure.setStatus(ConnectorFigure.Type.DEFAULT);
		}
		
		figure.setStatus(getCastedModel().calculateStatus()); // override by status of model
		
		figure.createTooltip(conn.getRefInputDataPointIns());
		
		return figure;
	}
	
	public void updateTooltips()
	{
		// Tooltips are rebuilt only when the figure is a DDConnectorSchematicFigure.
		if (getFigure() instanceof DDConnectorSchematicFigure)
			((DDConnectorSchematicFigure)getFigure()).createTooltip(((DDInputConnector)getCastedModel()).getRefInputDataPointIns());
	}
	
	public void refreshImage()
	{
		// Re-derives the icon from the datapoint alone, without applying calculateStatus as
		// createFigure does, and casts the figure field that createFigure has already filled.
		DDInputConnector conn = (DDInputConnector) getCastedModel();
		// Update mandatory/optional/default-icon
		if (conn.getRefInputDataPointIns().datapointIsMandatory())
		{
			((DDInputConnectorSchematicFigure) figure).setStatus(ConnectorFigure.Type.MANDATORY);
		}
		else if ( conn.getRefInputDataPointIns().datapointIsOptional() )
		{
			((DDInputConnectorSchematicFigure) figure).setStatus(ConnectorFigure.Type.OPTIONAL);
		}
		else
		{
			((DDInputConnectorSchematicFigure) figure).setStatus(ConnectorFigure.Type.DEFAULT);
		}
	}
}
