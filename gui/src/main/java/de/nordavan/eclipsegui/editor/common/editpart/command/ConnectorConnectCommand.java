package de.nordavan.eclipsegui.editor.common.editpart.command;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;

import org.eclipse.gef.commands.Command;

/**
 * A command to create a new connection between two connectors.
 */
public class ConnectorConnectCommand extends Command {

	private AConnection connection;
	private AbstractOutputConnector connSource;
	private AbstractInputConnector connTarget;

	/**
	 * C'tor with required properties.
	 * 
	 * @param source
	 *            The source connector.
	 * @throws IllegalArgumentException
	 *             When source null.
	 */
	public ConnectorConnectCommand(AbstractOutputConnector source) {
		if (source == null) {
			throw new IllegalArgumentException();
		}

		setLabel(Messages.ConnectorConnectCommand_Label);
		this.connSource = source;
	}

	@Override
	public boolean canExecute() {
		// connection can only be created, if connection target is specified
		if (connTarget == null) {
			// The target arrives later through setConnectorTarget and may still be null here.
			return false;
		}

		// if connection does already exists, a new one can't be created
		if (connSource.hasConnection(connTarget)) {
			return false;
		}

		// if the number off connections are exceeded, a new connection can't be
		// created
		if (connSource.hasMaxConnections()
				|| connTarget.hasMaxConnections()) {
			// Either connector at its maximum blocks creation, even when the pair is otherwise
			// valid.
			return false;
		}

		// if both parents are locked, nothing can be done
		if (connSource.getParentContainer().isLocked() && connTarget.getParentContainer().isLocked()) {
			return false;
		}

		// anything else should be valid
		return true;
	}

	@Override
	public void execute() {
		connection = connSource.createConnection(connTarget);
		// The connection object is created once, here; redo reattaches this same instance instead
		// of creating another.
		connection.reconnect(connSource, connTarget);
	}

	@Override
	public void redo() {
		connection.reconnect();
	}

	@Override
	public void undo() {
		// Undo detaches the instance made in execute, which redo can then reattach.
		connection.disconnect();
	}

	/**
	 * Set the target connector, as the connector this command should target.
	 * 
	 * @param target
	 *            The new target connector.
	 */
	public void setConnectorTarget(AbstractInputConnector target) {
		this.connTarget = target;
	}
}
