/*
 * Narrows the connect-all command to one component, pairing only that component's connectors with
 * fitting connectors on the other components; undo and redo use the parent's list of created
 * connections.
 */
package de.nordavan.eclipsegui.editor.common.wizard.command;

import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;

public class ConnectComponentWithDiagrammCommand extends ConnectAllComponentWithDiagrammCommand {

    private AbstractComponent component;

    public ConnectComponentWithDiagrammCommand(
	    AbstractDiagramDomain diagramDomain, String option, AbstractComponent component) {
	super(diagramDomain, option);
	this.component = component;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.commands.Command#canExecute()
     */
    @Override
    public boolean canExecute() {
	// Requires both a diagram domain and a component; a null component makes the command not
	// executable.
	if (super.canExecute() == true && 
		component != null) {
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
	connectComponentWithDiagram(component);
    }
	
}
