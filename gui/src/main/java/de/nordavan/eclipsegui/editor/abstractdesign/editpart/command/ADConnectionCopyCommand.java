/*
 * Copies an abstract connection into a target template between two replacement components, and
 * wraps the result in an undoable GEF command. The constructor does the model work at once. It
 * builds the new connection from the original and the two components' function block instances,
 * adds it to the template, then looks up the editor connectors whose port instances are the new
 * connection's ports. Execute and redo only reconnect that editor connection, and undo only
 * disconnects it.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.editpart.command;

import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADConnection;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADInputConnector;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADOutputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.InPortInstance;
import de.nordavan.model.abstractdesign.OutPortInstance;

import org.eclipse.gef.commands.Command;

public class ADConnectionCopyCommand extends Command {

	private ADConnection connection;

	public ADConnectionCopyCommand(AbstractDesignTemplateBase targetTemplate, AbstractConnection origConnection, ADComponentBase newSource,
			ADComponentBase newTarget) {

		/*
		 * build a new basic abstract connection
		 */
		AbstractConnection newConnection = new AbstractConnection(origConnection,
				newSource.getFunctionBlockInstance(),
				newTarget.getFunctionBlockInstance());

		// The feedback flag and the base device search are taken from the original connection.
		newConnection.setFeedback(origConnection.isFeedback());
		newConnection.setBaseDeviceSearch(origConnection.getBaseDeviceSearch());

		targetTemplate.addAbstractConnection(newConnection);

		InPortInstance inPort = newConnection.getInPort();
		OutPortInstance outPort = newConnection.getOutPort();

		ADInputConnector inConnector = null;
		ADOutputConnector outConnector = null;

		// If several connectors match a port, the last one found is kept. Every connector is cast,
		// so a connector of another type fails with ClassCastException.
		for (AbstractInputConnector inCon : newTarget.getInputConnector()) {
			ADInputConnector castedInCon = (ADInputConnector) inCon;
			if (castedInCon.getRefInportInstance().equals(inPort)) {
				inConnector = castedInCon;
			}
		}

		for (AbstractOutputConnector outCon : newSource.getOutputConnector()) {
			ADOutputConnector castedOutCon = (ADOutputConnector) outCon;
			if (castedOutCon.getRefOutportInstance().equals(outPort)) {
				outConnector = castedOutCon;
			}
		}

		// Fails before the command exists when either component has no connector for the new
		// connection's port.
		if (inConnector == null || outConnector == null) {
			throw new IllegalStateException();
		}

		this.connection = new ADConnection(newConnection, outConnector, inConnector);
	}

	@Override
	public void execute() {
		connection.reconnect();
	}

	@Override
	public void redo() {
		execute();
	}

	@Override
	public void undo() {
		connection.disconnect();
	}

}
