/*
 * Base edit part for connector models that turns model property events into figure updates. For
 * schematic figures, an update event recomputes position and labels, and a connection change
 * recomputes status. A position-and-size change moves the figure and refreshes the connections
 * attached to this connector. Other events go to the superclass. The anchor field is handed out as
 * is by getAnchor.
 */
package de.nordavan.eclipsegui.editor.common.editpart;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.CommonEditorProperties;
import de.nordavan.eclipsegui.editor.common.editpart.policy.ConnectorConnectEditPolicy;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorFigure;
import de.nordavan.eclipsegui.editor.common.figure.ConnectorSchematicFigure;
import de.nordavan.eclipsegui.editor.common.figure.FixedConnectionAnchor;
import de.nordavan.eclipsegui.editor.common.model.Connector;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * An EditPart for a Connector, it is inherited by output and input connectors.
 */
public abstract class ConnectorEditPart extends DiagramElementEditPart {
	
	protected static Color DD_OUTPUT_CONNECTOR_COLOR = AutegStyleRegistry
			.getColor("component.DD_OUTPUT_CONNECTOR_LABEL");

	protected static Color DD_INPUT_CONNECTOR_COLOR = AutegStyleRegistry
			.getColor("component.DD_INPUT_CONNECTOR_LABEL");

	protected static Color AD_OUTPUT_SCHEMATIC_CONNECTOR_COLOR = AutegStyleRegistry
			.getColor("component.AD_OUTPUT_CONNECTOR_LABEL");

	protected static Color AD_INPUT_SCHEMATIC_CONNECTOR_COLOR = AutegStyleRegistry
			.getColor("component.AD_INPUT_CONNECTOR_LABEL");
	
	/**
	 * Returned unchanged by getAnchor; nothing in this class assigns it.
	 */
	protected FixedConnectionAnchor anchor;

	/**
	 * @return Returns Connector (Model element)
	 */
	private Connector getCastedModel() {
		return (Connector) getModel();
	}

	private ConnectorFigure getCastedFigure() {
		return (ConnectorFigure) getFigure();
	}

	protected void createEditPolicies() {
		//the graphical node edit policy is inherited and specialices for example input and outputconnectors
		installEditPolicy("GraphicalNodeEditPolicy", new ConnectorConnectEditPolicy());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * java.beans.PropertyChangeListener#propertyChange(java.beans.
	 * PropertyChangeEvent )
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		String prop = evt.getPropertyName();

		// if labels changed (flags toggled...)
		if ("ModelElement.Update".equals(prop)
				&& (getCastedFigure() instanceof ConnectorSchematicFigure)) {

			ConnectorSchematicFigure connectorSchematicFigure = (ConnectorSchematicFigure) getCastedFigure();
			Rectangle posSize = getCastedModel().getPosSize();
			connectorSchematicFigure.setPosSizeAbsolut(posSize);

			CommonEditorProperties properties = null;
			// When the model has no "Editor" property, labels are drawn with a fresh default
			// CommonEditorProperties.
			AutegEditor editor = (AutegEditor) getCastedModel().getPropertyValue("Editor");
			if (editor != null) {
				properties = editor.getProperties();
			} else {
				properties = new CommonEditorProperties();
			}

			connectorSchematicFigure.updateLabels(properties);
		}

		if ("connection changed".equals(prop)) {
			// Only schematic figures show a status; every connector figure is refreshed either
			// way.
			if (getCastedFigure() instanceof ConnectorSchematicFigure) {
				ConnectorSchematicFigure connectorSchematicFigure = (ConnectorSchematicFigure) getCastedFigure();
				connectorSchematicFigure.setStatus(getCastedModel().calculateStatus());
			}
			refresh();

		} else if ("Position And Size".equals(prop)) {

			getCastedFigure().setPosSize((Rectangle) evt.getNewValue());

			// mark connections attached to this connector for change event
			refreshSourceConnections();
			refreshTargetConnections();
		} else {
			super.propertyChange(evt);
		}
	}

	public ConnectionAnchor getAnchor() {
		return anchor;
	}

	@Override
	public void activate() {
		// Writes the model's own position and size back to it after activation. If the model
		// announces this as a "Position And Size" change, propertyChange then places the figure
		// and refreshes the attached connections.
		super.activate();
		((Connector) getModel()).setPosSize(((Connector) getModel()).getPosSize());
	}
}
