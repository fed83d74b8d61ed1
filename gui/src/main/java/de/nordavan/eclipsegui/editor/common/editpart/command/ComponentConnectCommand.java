package de.nordavan.eclipsegui.editor.common.editpart.command;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.eclipsegui.editor.common.model.ElementStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * To join a former unconnected component to another, this command connects
 * matching connector types if possible.
 */
public class ComponentConnectCommand extends Command {

	private AbstractComponent compTarget;
	private AbstractComponent compSource;
	private List<Connector[]> possibleConnections;

	/**
	 * C'tor, that requires the source component for every connection which is
	 * about to be created.
	 * 
	 * @param compSource
	 *            The component, from which all new connections will origin.
	 * @throws IllegalArgumentException
	 *             When compSource is null
	 */
	public ComponentConnectCommand(AbstractComponent compSource) {
		if (compSource == null) {
			throw new IllegalArgumentException();
		}
		this.compSource = compSource;
		setLabel(Messages.ComponentConnectCommand_Label);
	}

	@Override
	public boolean canExecute() {
		// The source is non-null from the constructor, so the only thing missing before execution
		// is a target from setComponentTarget.
		if (compTarget != null) {
			return true;
		}
		return false;
	}

	@Override
	public void execute() {
		// The pairs are recomputed on every execute and redo and kept in this field, because undo
		// needs them to find the connections it created.
		possibleConnections = getPossibleConnections(compSource, compTarget);

		if (possibleConnections != null) {
			// for every suited connection type
			for (Connector[] connectorsToConnect : possibleConnections) {
				// Index 0 always holds an output connector and index 1 an input connector, as
				// built in getPossibleConnections.
				AbstractOutputConnector sourceConn = (AbstractOutputConnector) connectorsToConnect[0];
				AbstractInputConnector targetConn = (AbstractInputConnector) connectorsToConnect[1];

				// an earlier pair of this command may have filled one of the connectors
				if (sourceConn.hasMaxConnections() || targetConn.hasMaxConnections()) {
					continue;
				}

				// create and add the new connection
				AConnection conn = sourceConn.createConnection(targetConn);
				conn.reconnect();
			}
		}
	}

	@Override
	public void undo() {
		if (possibleConnections != null) {
			// for every possible connection type since we don't save the
			// connections created by the execute() function
			for (Connector[] connectorsToConnect : possibleConnections) {
				AbstractOutputConnector sourceConn = (AbstractOutputConnector) connectorsToConnect[0];
				AbstractInputConnector targetConn = (AbstractInputConnector) connectorsToConnect[1];

				// find the connection between source and target connectors and
				// disconnect it
				AConnection foundConnection = null;
				// Matching is by identity on both ends, and only the first connection joining
				// exactly this pair is disconnected.
				for (AConnection connection : sourceConn.getConnections()) {
					if (connection.getSourceConnector() == sourceConn
							&& connection.getTargetConnector() == targetConn) {
						foundConnection = connection;
						break;
					}
				}
				if (foundConnection != null) {
					foundConnection.disconnect();
				}
			}
		}
	}

	@Override
	public void redo() {
		// Redo recomputes the suited pairs against the current model, so it may connect a
		// different set than the first execute did.
		execute();
	}

	/**
	 * Calculates which connectors do match.
	 * 
	 * @param sourceComp
	 *            The source components, which contains connectors that possibly
	 *            did match.
	 * @param targetComp
	 *            The target component, which contains connector that possible
	 *            did match.
	 * @return Returns a list of connectors, that do match.
	 */
	private List<Connector[]> getPossibleConnections(
			AbstractComponent sourceComp, AbstractComponent targetComp) {
		// create return list
		ArrayList<Connector[]> returnList = new ArrayList<Connector[]>();

		// loop through each connector of a component
		for (AbstractOutputConnector sourceConn : sourceComp
				.getOutputConnector()) {
			// Every output of the source is tried against every input of the target, so one
			// command can create several connections; for example, 2 outputs and 3 inputs give up
			// to 6 pairs.
			for (AbstractInputConnector targetConn : targetComp
					.getInputConnector()) {
				// if one of the connectors has already too much connections, or
				// if the two connectors do not match, or if the connection
				// already exists, skip further checks
				if (sourceConn.compareToPortType(targetConn) != ElementStatus.SUITED
						|| sourceConn.hasMaxConnections()
						|| targetConn.hasMaxConnections()
						|| sourceConn.hasConnection(targetConn)) {
					// A pair that is already connected is skipped, so the command never duplicates
					// a connection, and a connector at its maximum never gets another.
					continue;
				}

				// build new connectors list and add it to the list
				Connector[] connectors = new Connector[] { sourceConn,
						targetConn };
				returnList.add(connectors);
			}
		}

		// An empty list means execute connects nothing and undo has nothing to remove.
		return returnList;
	}

	/**
	 * Sets the target component.
	 * 
	 * @param target
	 *            The target component.
	 */
	public void setComponentTarget(AbstractComponent target) {
		this.compTarget = target;
	}

	/**
	 * Gets the source component.
	 * 
	 * @return Returns the source component.
	 */
	public AbstractComponent getSourceComponent() {
		return compSource;
	}
}
