/*
 * Supplies the delete command for a component edit part. A model that is an AbstractComponent is
 * removed from its parent container by a ComponentDeleteCommand; any other model falls back to the
 * inherited delete behaviour.
 */
package de.nordavan.eclipsegui.editor.common.editpart.policy;

import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentDeleteCommand;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class ComponentDeleteEditPolicy extends ComponentEditPolicy {
	
	@Override
	protected Command createDeleteCommand(final GroupRequest deleteRequest) {
		Object child = getHost().getModel();
		if (child instanceof AbstractComponent) {
			AbstractComponent aComp = (AbstractComponent) child;
			return new ComponentDeleteCommand(aComp.getParentContainer(), aComp);
		}
		return super.createDeleteCommand(deleteRequest);
	}

}
