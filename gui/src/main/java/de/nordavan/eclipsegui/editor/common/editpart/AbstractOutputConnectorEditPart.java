package de.nordavan.eclipsegui.editor.common.editpart;

import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;

import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;

/**
 * {@link ConnectorEditPart} in combination with {@link AbstractOutputConnector}
 * . This has to be implemented for each component abstractly. This class
 * provides the {@link ConnectionAnchor} for source connections.
 */
public abstract class AbstractOutputConnectorEditPart extends ConnectorEditPart {

	/**
	 * Returns the casted model
	 * 
	 * @return the casted model
	 */
	protected AbstractOutputConnector getCastedModel() {
		return (AbstractOutputConnector) getModel();
	}

	/**
	 * Creates the figure of the connector
	 * 
	 * @return the figure of the connector
	 */
	protected abstract IFigure createFigure();

	@SuppressWarnings("rawtypes")
	@Override
	protected List getModelSourceConnections() {
		// Connections of an output connector are the ones that start here, so they are listed as
		// source connections.
		return getCastedModel().getConnections();
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(org.eclipse.gef.ConnectionEditPart connection) {
		// Every outgoing connection starts at the same anchor.
		return getAnchor();
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		// Create and reconnect feedback starts at the same anchor as existing connections.
		return getAnchor();
	}
}
