/*
 * Undoable GEF command that connects fitting pairs of output and input connectors between distinct
 * components of a diagram. Each connector is paired with the opposite-direction connectors of
 * every other component. A connection is created only when neither end has reached its maximum,
 * the port types compare as suited, and no connection from that source to that target exists yet.
 * Created connections are kept in newConnections, which undo disconnects and redo reconnects; the
 * subclasses reuse this machinery for one component or one connector.
 */
package de.nordavan.eclipsegui.editor.common.wizard.command;

import de.nordavan.eclipsegui.editor.common.model.AConnection;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.AbstractInputConnector;
import de.nordavan.eclipsegui.editor.common.model.AbstractOutputConnector;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.eclipsegui.editor.common.model.ElementStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class ConnectAllComponentWithDiagrammCommand extends Command {

    public static String OPTION_EXACT = "(Exactly)";

    private AbstractDiagramDomain diagramDomain;
    private String option;

    /**
     * Filled only by checkAndCreateConnection during execute; undo and redo act on exactly these
     * connections and never on ones that existed before.
     */
    private List<AConnection> newConnections = new ArrayList<AConnection>();

    public ConnectAllComponentWithDiagrammCommand(
	    AbstractDiagramDomain diagramDomain, String option) {
	this.diagramDomain = diagramDomain;
	this.option = option;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.commands.Command#canExecute()
     */
    @Override
    public boolean canExecute() {
	if (diagramDomain != null) {
	    return true;
	}
	return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.commands.Command#execute()
     */
    @Override
    public void execute() {
	// Each pair is seen twice, once from the output side and once from the input side. For
	// example, A's output o1 and B's input i1 are connected while A is visited; when B's i1 is
	// visited later, the existence check finds o1 to i1 and skips it.
	for (AbstractComponent component : diagramDomain.getAllComponents()) {
	    connectComponentWithDiagram(component);
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.commands.Command#redo()
     */
    @Override
    public void redo() {
	for (AConnection connection : newConnections) {
	    connection.reconnect();
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.commands.Command#undo()
     */
    @Override
    public void undo() {
	for (AConnection connection : newConnections) {
	    connection.disconnect();
	}

    }

    protected void connectComponentWithDiagram(AbstractComponent component) {
	for (Connector compOutConnector : component.getOutputConnector()) {
	    connectConnectorWithDiagram(compOutConnector);
	}
	
	for (Connector compInConnector : component.getInputConnector()) {
	    connectConnectorWithDiagram(compInConnector);
	}
    }

    /**
     * Connects the given connector with all fitting connectors of the other
     * components in the diagram.
     */
    protected void connectConnectorWithDiagram(Connector connector) {

	// The owning component is read from the connector's property map, and comparing it with each
	// diagram component keeps a connector from being wired to its own component.
	AbstractComponent connectorComp = (AbstractComponent) connector
		.getPropertyValue("parent component");
	for (AbstractComponent otherComponent : diagramDomain
		.getAllComponents()) {
	    if (!connectorComp.equals(otherComponent)) {
		connectConnectorWithComponent(connector, otherComponent);
	    }
	}
    }

    private void connectConnectorWithComponent(Connector connector,
	    AbstractComponent component) {
	// Outputs are matched against the other component's inputs and inputs against its outputs, so
	// the source argument is always the output side.
	if (connector instanceof AbstractOutputConnector) {
	    for (AbstractInputConnector targetConnector : component
		    .getInputConnector()) {
		checkAndCreateConnection((AbstractOutputConnector) connector,
			targetConnector);
	    }
	    return;
	}

	if (connector instanceof AbstractInputConnector) {
	    for (AbstractOutputConnector sourceConnector : component
		    .getOutputConnector()) {
		checkAndCreateConnection(sourceConnector,
			(AbstractInputConnector) connector);
	    }
	    return;
	}
    }

    private void checkAndCreateConnection(
	    AbstractOutputConnector sourceConnector,
	    AbstractInputConnector targetConnector) {
	AConnection connection = null;

	if (connectionFits(sourceConnector, targetConnector)) {
	    if (!isConnectionExisting(sourceConnector, targetConnector)) {
		// The connection is attached to both ends at once, so later pairs in the same run find it
		// when the source's connections are checked.
		connection = targetConnector.createConnection(sourceConnector);
		connection.reconnect(sourceConnector, targetConnector);
		newConnections.add(connection);
	    }
	}
    }

    private boolean isConnectionExisting(Connector sourceConnector,
	    Connector targetConnector) {
	for (AConnection connection : sourceConnector.getConnections()) {
	    if (connection.getTargetConnector().equals(targetConnector)) {
		return true;
	    }
	}
	return false;
    }

    private boolean connectionFits(Connector sourceConnector,
	    Connector targetConnector) {
	// Capacity is checked before port type, so a connector that has reached its maximum number of
	// connections is never paired, whatever its type.
	if (sourceConnector.hasMaxConnections()
		|| targetConnector.hasMaxConnections()) {
	    return false;
	}

    	if (ElementStatus.SUITED == sourceConnector
    		.compareToPortType(targetConnector)) {
    	    return true;
    	} else {
    	    return false;
    	}
    }

}
