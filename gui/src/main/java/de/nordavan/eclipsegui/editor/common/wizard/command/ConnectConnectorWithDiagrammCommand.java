/*
 * Narrows the connect-all command to one connector, wiring it to every fitting opposite-direction
 * connector on the other components, with undo and redo inherited.
 */
package de.nordavan.eclipsegui.editor.common.wizard.command;

import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.Connector;

public class ConnectConnectorWithDiagrammCommand extends ConnectAllComponentWithDiagrammCommand {

    private Connector connector;

    public ConnectConnectorWithDiagrammCommand(
	    AbstractDiagramDomain diagramDomain, String option, Connector connector) {
	super(diagramDomain, option);
	this.connector = connector;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.commands.Command#canExecute()
     */
    @Override
    public boolean canExecute() {
	// The connector is also required, since execute reads its parent component.
	if (super.canExecute() == true && 
		connector != null) {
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
	connectConnectorWithDiagram(connector);
    }
	
}
