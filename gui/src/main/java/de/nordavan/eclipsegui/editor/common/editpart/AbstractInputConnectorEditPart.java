package de.nordavan.eclipsegui.editor.common.editpart;

import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;

import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;

/**
 * {@link ConnectorEditPart} in combination with {@link AbstractInputConnector}.
 * This has to be implemented for each component abstractly. This class provides
 * the {@link ConnectionAnchor} for target connections.
 */
public abstract class AbstractInputConnectorEditPart extends ConnectorEditPart {

	/**
	 * Returns the casted model
	 * 
	 * @return the casted model
	 */
	protected AbstractInputConnector getCastedModel() {
		return (AbstractInputConnector) getModel();
	}

	/**
	 * Creates the figure of the connector
	 * 
	 * @return the figure of the connector
	 */
	protected abstract IFigure createFigure();

	@SuppressWarnings("rawtypes")
	@Override
	protected List getModelTargetConnections() {
		// Connections of an input connector are the ones that end here, so they are listed as
		// target connections.
		return getCastedModel().getConnections();
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(org.eclipse.gef.ConnectionEditPart connection) {
		// Every incoming connection uses the same anchor.
		return getAnchor();
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		// Create and reconnect feedback uses the same anchor as existing connections.
		return getAnchor();
	}
}
