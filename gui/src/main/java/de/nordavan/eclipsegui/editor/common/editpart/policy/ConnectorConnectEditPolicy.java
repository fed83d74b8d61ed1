/*
 * Governs connections drawn between individual connectors rather than whole components. The create
 * step runs on an output connector, builds a connect command with that connector as source and
 * stores it in the request. The complete step runs on the target part and adds it as target only
 * if its model is an input connector. Dragging an existing connection end produces a reconnect
 * command: sources may land only on output connectors and targets only on input connectors. Null
 * from any step refuses the gesture.
 */
package de.nordavan.eclipsegui.editor.common.editpart.policy;

import de.nordavan.eclipsegui.editor.common.editpart.AbstractInputConnectorEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractOutputConnectorEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.command.ConnectionReconnectCommand;
import de.nordavan.eclipsegui.editor.common.editpart.command.ConnectorConnectCommand;
import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

public class ConnectorConnectEditPolicy extends GraphicalNodeEditPolicy {
	@Override
	protected Command getConnectionCompleteCommand(
			CreateConnectionRequest request) {
		// This is the same command object that getConnectionCreateCommand created on the source
		// connector's policy.
		Command uncastedCommand = request.getStartCommand();
		
		if (uncastedCommand instanceof ConnectorConnectCommand) {
			ConnectorConnectCommand command = (ConnectorConnectCommand) uncastedCommand;

			Object model = getHost().getModel();

			// A target that is an output connector or any other model refuses the connection, so a
			// line cannot end on an output.
			if (model instanceof AbstractInputConnector) {
				command.setConnectorTarget((AbstractInputConnector) model);
				return command;
			}
		}

		return null;
	}

	@Override
	protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
		Object requestModel = getHost().getModel();

		if (requestModel instanceof AbstractOutputConnector) {
			AbstractOutputConnector source = (AbstractOutputConnector) requestModel;

			ConnectorConnectCommand command = new ConnectorConnectCommand(
					source);
			request.setStartCommand(command);
			return command;
		}
		return null;
	}

	@Override
	protected Command getReconnectSourceCommand(ReconnectRequest request) {
		// A source end may move only onto an output connector edit part; otherwise the reconnect
		// is refused.
		if (!(getHost() instanceof AbstractOutputConnectorEditPart))
			return null;

		AConnection connection = (AConnection) request.getConnectionEditPart()
				.getModel();
		AbstractOutputConnector connector = (AbstractOutputConnector) getHost()
				.getModel();

		ConnectionReconnectCommand command = new ConnectionReconnectCommand(
				connection);
		command.setNewSource(connector);
		return command;
	}

	@Override
	protected Command getReconnectTargetCommand(ReconnectRequest request) {
		// Mirrors the source case: a target end may move only onto an input connector edit part.
		if (!(getHost() instanceof AbstractInputConnectorEditPart))
			return null;

		AConnection connection = (AConnection) request.getConnectionEditPart()
				.getModel();
		AbstractInputConnector connector = (AbstractInputConnector) getHost()
				.getModel();

		ConnectionReconnectCommand command = new ConnectionReconnectCommand(
				connection);
		command.setNewTarget(connector);
		return command;
	}

	@Override
	protected ConnectionAnchor getSourceConnectionAnchor(
			CreateConnectionRequest request) {
		EditPart source = request.getSourceEditPart();

		// Anchors come from the connector edit parts; any other part gives null.
		if (source instanceof AbstractOutputConnectorEditPart) {
			return ((AbstractOutputConnectorEditPart) source).getAnchor();
		} else {
			return null;
		}
	}

	@Override
	protected ConnectionAnchor getTargetConnectionAnchor(
			CreateConnectionRequest request) {
		EditPart target = request.getTargetEditPart();

		if (target instanceof AbstractInputConnectorEditPart) {
			return ((AbstractInputConnectorEditPart) target).getAnchor();
		} else {
			return null;
		}
	}
}
