/*
 * Makes a delete request on an abstract design component yield an ADComponentDeleteCommand for
 * that component and its parent container. Hosts with any other model get the inherited delete
 * command.
 */
package de.nordavan.eclipsegui.editor.abstractdesign.editpart.policy;

import de.nordavan.eclipsegui.editor.abstractdesign.editpart.command.ADComponentDeleteCommand;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Overrides createDeleteCommand of ComponentEditPolicy to use a {@link ADComponentDeleteCommand}
 */
public class ADComponentDeleteEditPolicy extends ComponentEditPolicy{
	
	@Override
	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		Object child = getHost().getModel();
		if (child instanceof ADComponentBase){
			ADComponentBase aComp = (ADComponentBase) child;
			// The parent container is read from the component when the request is made, so the
			// command targets the container the component currently sits in.
			return new ADComponentDeleteCommand(aComp.getParentContainer(), aComp);
		}
		return super.createDeleteCommand(deleteRequest);
	}

}
