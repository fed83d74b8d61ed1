package de.nordavan.eclipsegui.editor.common.editpart.policy;

import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.command.ComponentSetConstraintCommand;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;

public abstract class ContainerXYLayoutEditPolicy extends XYLayoutEditPolicy {

	/**
	 * Whenever a given View is moved (e.g. dragged) the View-Model gets
	 * manipulated within this method. Cf. {@link ComponentSetConstraintCommand}
	 */
	@Override
	protected Command createChangeConstraintCommand(final EditPart child, final Object constraint) {
		// Only component moves or resizes with a Rectangle constraint produce a command. Any other
		// change returns null and is refused.
		if (child instanceof AbstractComponentEditPart && constraint instanceof Rectangle) {
			return new ComponentSetConstraintCommand((AbstractComponent) child.getModel(), (Rectangle) constraint);
		}
		return null;
	}

	/** Specifies how the adding of child components have to be handled */
	@Override
	protected Command createAddCommand(final EditPart child, final Object constraint) {
		// Returning null means children cannot be moved into this container from another parent.
		return null;
	}

	@Override
	protected Command getDeleteDependantCommand(final Request request) {
		// Deleting a child adds no further commands for its dependants.
		return null;
	}
}
