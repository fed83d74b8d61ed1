package de.nordavan.eclipsegui.editor.common.editpart.command;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * A command for creating new {@link AbstractComponent} in the model.
 */
public class ComponentCreateCommand extends Command {

	/** The new Component which will be added to the model. */
	protected AbstractComponent newComponent;
	/** The parent container in which the component will be added. */
	protected final AbstractComponentContainer parentContainer;
	/** The bounds of the new component. */
	protected Rectangle bounds;

	/**
	 * C'tor with required properties.
	 * 
	 * @param newComponent
	 *            The new component which will be added to the model.
	 * @param parent
	 *            The parent container in which the component will be added.
	 * @param bounds
	 *            The bounds of the new component.
	 */
	public ComponentCreateCommand(AbstractComponent newComponent,
			AbstractComponentContainer parent, Rectangle bounds) {
		this.newComponent = newComponent;
		this.parentContainer = parent;
		this.bounds = bounds;
		setLabel(Messages.ComponentCreateCommand_Label);
	}

	@Override
	public boolean canExecute() {
		// The constructor accepts nulls, so this is the only place that keeps execute from running
		// with a missing component, container or bounds, or with a locked container.
		boolean retVal = (newComponent != null) && (parentContainer != null)
				&& (bounds != null) && !parentContainer.isLocked();

		return retVal;
	}

	@Override
	public void execute() {
		// Bounds are applied only on the first execute; redo re-adds the same instance, which
		// still carries these bounds.
		newComponent.setPropertyValue("Position And Size", bounds); //$NON-NLS-1$
		redo();
	}

	@Override
	public void redo() {
		parentContainer.addAbstractComponent(newComponent);
		// The parent reference is written only when it differs from the container just added to.
		if (newComponent.getParentContainer() != parentContainer) {
			newComponent.setParentContainer(parentContainer);
		}
	}

	@Override
	public void undo() {
		// Only the container entry is removed; the component keeps its parent reference, so redo
		// can add the same instance back.
		parentContainer.removeAbstractComponent(newComponent);
	}
}
