package de.nordavan.eclipsegui.editor.common.editpart.command;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * A command to change the bounds of a {@link AbstractComponent}.
 */
public class ComponentSetConstraintCommand extends Command {

	/** The new bounds of the component. */
	private final Rectangle newBounds;
	/** The previous bounds of the component. */
	private Rectangle oldBounds;
	/** The component, on which the bounds will be changed. */
	private final AbstractComponent component;

	/**
	 * C'tor with the required properties.
	 * 
	 * @param component
	 *            The component, on which the bounds will be changed.
	 * @param newBounds
	 *            The new bounds of the component.
	 * @throws IllegalArgumentException
	 *             When one of the parameters are null
	 */
	public ComponentSetConstraintCommand(AbstractComponent component,
			Rectangle newBounds) {
		if (component == null || newBounds == null) {
			throw new IllegalArgumentException();
		}

		this.component = component;
		// A copy is kept so later changes the caller makes to the passed rectangle do not alter
		// what redo applies.
		this.newBounds = newBounds.getCopy();
		setLabel(Messages.ComponentSetConstraintCommand_Label);
	}

	@Override
	public boolean canExecute() {
		// Bounds changes are always allowed, whatever the locked state of the parent container.
		return true;
	}

	@Override
	public void execute() {
		// The previous bounds are read on the first execute only; redo reuses them, so undo always
		// returns to the bounds from before this command.
		oldBounds = (Rectangle) component.getPropertyValue("Position And Size"); //$NON-NLS-1$
		redo();
	}

	@Override
	public void redo() {
		component.setPropertyValue("Position And Size", newBounds);
	}

	@Override
	public void undo() {
		component.setPropertyValue("Position And Size", oldBounds);
	}
}
