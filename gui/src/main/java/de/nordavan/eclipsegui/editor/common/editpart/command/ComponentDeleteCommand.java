package de.nordavan.eclipsegui.editor.common.editpart.command;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;

import org.eclipse.gef.commands.Command;

/**
 * A command to delete a {@link AbstractComponent} which already exists in the
 * model.
 */
public class ComponentDeleteCommand extends Command {

	/** The child which will be deleted. */
	protected final AbstractComponent child;
	/** The parent, in which the child is contained. */
	protected final AbstractComponentContainer parentContainer;
	/** The state of the component when it gets removed. */
	protected Object state;
	/** Reflects if the component was successfully removed. */
	protected boolean wasRemoved;

	/**
	 * C'tor with the required properties.
	 * 
	 * @param parent
	 *            The parent, in which the child is contained.
	 * @param child
	 *            The child which will be deleted.
	 */
	public ComponentDeleteCommand(AbstractComponentContainer parent,
			AbstractComponent child) {
		// Both references are required because canExecute and undo dereference them without
		// checks.
		if (parent == null || child == null) {
			throw new IllegalArgumentException();
		}

		setLabel(Messages.ComponentDeleteCommand_Label);
		this.parentContainer = parent;
		this.child = child;
	}

	@Override
	public boolean canExecute() {
		boolean retVal = !parentContainer.isLocked();
		return retVal;
	}

	@Override
	public boolean canUndo() {
		// Undo is allowed only when the most recent removal reported success, so a failed removal
		// is never reverted by adding the child again.
		return wasRemoved;
	}

	@Override
	public void execute() {
		redo();
	}

	@Override
	public void redo() {
		// The state is captured before removal on every redo, so undo restores what the child held
		// at its latest removal.
		state = child.getInnerState();
		wasRemoved = parentContainer.removeAbstractComponent(child);
	}

	@Override
	public void undo() {
		// restore the saved state before adding the same child instance again
		child.setInnerState(state);
		parentContainer.addAbstractComponent(child);
	}
}
