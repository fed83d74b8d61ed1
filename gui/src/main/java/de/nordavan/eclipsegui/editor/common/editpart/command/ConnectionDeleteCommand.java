package de.nordavan.eclipsegui.editor.common.editpart.command;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.Connector;

import org.eclipse.gef.commands.Command;

/**
 * A Command to delete a existing connection between two connectors.
 */
public class ConnectionDeleteCommand extends Command {

	private final AConnection connection;

	/**
	 * C'tor with the required properties.
	 * 
	 * @param conn The existing connection which will be deleted.
	 * @throws IllegalArgumentException When conn is null.
	 */
	public ConnectionDeleteCommand(AConnection conn) {
		if (conn == null) {
			throw new IllegalArgumentException();
		}

		setLabel(Messages.ConnectionDeleteCommand_Label);
		this.connection = conn;
	}

	@Override
	public boolean canExecute() {
		// get source and target connectors
		Connector sourceConn = connection.getSourceConnector();
		Connector targetConn = connection.getTargetConnector();
		
		// the connection can only be deleted, if one of the both parents is not locked
		if (sourceConn.getParentContainer().isLocked() && targetConn.getParentContainer().isLocked()) {
			return false;
		}
		
		return true;
	}

	@Override
	public void execute() {
		connection.disconnect();
	}

	@Override
	public void undo() {
		// The same connection instance is reattached, so it keeps its original source and target.
		connection.reconnect();
	}
}
