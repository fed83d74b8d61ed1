package de.nordavan.eclipsegui.editor.common.editpart.command;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;

import org.eclipse.gef.commands.Command;

/**
 * To move an existing connection from one of its connectors to another.
 */
public class ConnectionReconnectCommand extends Command {

	private AConnection connection;
	private AbstractOutputConnector newSource;
	private final AbstractOutputConnector oldSource;
	private AbstractInputConnector newTarget;
	private final AbstractInputConnector oldTarget;

	/**
	 * C'tor with the required properties.
	 * 
	 * @param conn The connection, which will be reconnected.
	 * @throws IllegalArgumentException when conn == null.
	 */
	public ConnectionReconnectCommand(AConnection conn) {
		if (conn == null) {
			throw new IllegalArgumentException();
		}

		this.connection = conn;
		// Both original ends are captured at construction, so undo restores them however often
		// execute or redo runs.
		oldSource = conn.getSourceConnector();
		oldTarget = conn.getTargetConnector();
	}

	@Override
	public boolean canExecute() {
		// The setters clear the opposite field, so at most one end is being moved; with neither
		// set, the command cannot execute.
		if (newSource != null) {
			return checkSourceReconnection();
		} else if (newTarget != null) {
			return checkTargetReconnection();
		}

		return false;
	}

	private boolean checkSourceReconnection() {
		// if the number of connections have exceeded the maximum on the new source, return false
		if (this.newSource.hasMaxConnections()) {
			return false;
		}

		// if a connection to the old target exists on the new source, return
		// false
		if (this.newSource.hasConnection(oldTarget)) {
			// A moved source keeps the old target, so an existing link from the new source to that
			// target would duplicate it.
			return false;
		}

		return true;
	}

	private boolean checkTargetReconnection() {
		// if the number of connections have exceeded the maximum on the new target, return false
		if (this.newTarget.hasMaxConnections()) {
			return false;
		}

		// if a connection exists from the old source to the new target, return
		// false
		if (this.oldSource.hasConnection(newTarget)) {
			// A moved target keeps the old source, so an existing link from that source to the new
			// target would duplicate it.
			return false;
		}

		return true;
	}

	@Override
	public void execute() {
		if (newSource != null) {
			connection.reconnect(newSource, oldTarget);
		} else if (newTarget != null) {
			connection.reconnect(oldSource, newTarget);
		} else {
			// This is reached only if execute runs before either setter has been called, which
			// canExecute rules out.
			throw new IllegalStateException(
					Messages.ConnectionReconnectCommand_ShouldNotHappenExceptionMessage);
		}
	}

	/**
	 * Sets the new source for the connection.
	 * 
	 * @param connectionSource The new source.
	 * @throws IllegalArgumentException When the new source is null.
	 */
	public void setNewSource(AbstractOutputConnector connectionSource) {
		if (connectionSource == null) {
			throw new IllegalArgumentException();
		}

		setLabel(Messages.ConnectionReconnectCommand_StartPointLabel);
		this.newSource = connectionSource;
		// Setting one end discards any earlier choice for the other, and the label follows the
		// last setter called.
		this.newTarget = null;
	}

	/**
	 * Sets the new target for the connection.
	 * 
	 * @param connectionTarget The new target.
	 * @throws IllegalArgumentException When target is null.
	 */
	public void setNewTarget(AbstractInputConnector connectionTarget) {
		if (connectionTarget == null) {
			throw new IllegalArgumentException();
		}

		setLabel(Messages.ConnectionReconnectCommand_EndPointLabel);
		this.newSource = null;
		this.newTarget = connectionTarget;
	}

	@Override
	public void undo() {
		// Redo is not overridden, so it uses the GEF default, which calls execute and moves the
		// same end again.
		connection.reconnect(oldSource, oldTarget);
	}
}
