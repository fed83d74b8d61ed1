/*
 * Decides whether a connection may be drawn between two whole components. When a drag starts, the
 * create step builds a connect command with the host component as source and stores it in the
 * request. On the target component, the complete step takes that same command back and fills in
 * the target. Null at either step refuses the connection, and reconnecting existing ends is always
 * refused.
 */
package de.nordavan.eclipsegui.editor.common.editpart.policy;

import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentConnectCommand;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

public class ComponentConnectEditPolicy extends GraphicalNodeEditPolicy {
	@Override
	protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
		// This is the command stored by getConnectionCreateCommand on the source's policy; any
		// other start command gives null.
		Command requestCommand = request.getStartCommand();

		if (requestCommand instanceof ComponentConnectCommand) {
			ComponentConnectCommand command = (ComponentConnectCommand) requestCommand;

			AbstractComponent sourceComponent = command.getSourceComponent();
			AbstractComponent targetComponent = (AbstractComponent) getHost()
					.getModel();

			if (sourceComponent == null) {
				return null;
			} else {
				// A target with no input connectors, or the source itself, cannot receive the
				// connection; e.g. dragging from a component back onto itself yields null.
				if (targetComponent.getInputConnector().size() == 0
						|| sourceComponent.equals(targetComponent)) {
					return null;
				}
			}

			command.setComponentTarget(targetComponent);
			return command;
		}
		return null;
	}

	@Override
	protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
		AbstractComponent compBase = (AbstractComponent) getHost().getModel();
		
		if (compBase instanceof AbstractComponent) {

			AbstractComponent comp = compBase;

			// A component with no output connectors cannot start a connection.
			if (comp.getOutputConnector().size() == 0) {
				return null;
			}
			
			ComponentConnectCommand command = new ComponentConnectCommand(comp);
			// Stored in the request so the target's complete step can finish this same command.
			request.setStartCommand(command);
			return command;
		}
		return null;
	}

	@Override
	protected Command getReconnectTargetCommand(ReconnectRequest request) {
		return null;
	}

	@Override
	protected Command getReconnectSourceCommand(ReconnectRequest request) {
		return null;
	}

	@Override
	protected ConnectionAnchor getSourceConnectionAnchor(
			CreateConnectionRequest request) {
		EditPart source = request.getSourceEditPart();

		if (source instanceof AbstractComponentEditPart) {
			return ((AbstractComponentEditPart) source).getAnchor();
		} else {
			return null;
		}
	}

	@Override
	protected ConnectionAnchor getTargetConnectionAnchor(
			CreateConnectionRequest request) {
		EditPart target = request.getTargetEditPart();

		if (target instanceof AbstractComponentEditPart) {
			return ((AbstractComponentEditPart) target).getAnchor();
		} else {
			return null;
		}
	}
}
