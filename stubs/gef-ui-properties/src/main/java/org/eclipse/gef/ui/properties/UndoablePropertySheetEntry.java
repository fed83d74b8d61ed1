/*
 * Stand-in for org.eclipse.gef.ui.properties.UndoablePropertySheetEntry of later GEF releases. The
 * served GEF 3.2 has this class, but final, and the property sheet of the editors extends it.
 * Written from its callers: a property sheet entry whose edits run as commands on a GEF command
 * stack, so they can be undone. It must be found before the class of the GEF 3.2 jar.
 */
package org.eclipse.gef.ui.properties;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertySheetEntry;

/**
 * A property sheet entry that changes and resets property values through commands on a command
 * stack. The root entry holds the stack, the child entries use their root's.
 */
public class UndoablePropertySheetEntry extends PropertySheetEntry {

	/** The stack the commands run on; null in child entries. */
	private CommandStack commandStack;

	/**
	 * True at the root while the page shows the values anew: a value applied then by a still open
	 * cell editor is dropped, not executed.
	 */
	boolean discardEdits;

	/**
	 * Creates a root entry.
	 * 
	 * @param commandStack
	 *            the stack on which the changes are executed
	 */
	public UndoablePropertySheetEntry(CommandStack commandStack) {
		this.commandStack = commandStack;
	}

	/**
	 * Creates a child entry, which uses the stack of its root.
	 */
	private UndoablePropertySheetEntry() {
	}

	@Override
	protected PropertySheetEntry createChildEntry() {
		return new UndoablePropertySheetEntry();
	}

	/**
	 * @return the command stack of the root entry
	 */
	private CommandStack getCommandStack() {
		if (commandStack == null) {
			return ((UndoablePropertySheetEntry) getParent()).getCommandStack();
		}
		return commandStack;
	}

	/**
	 * The edited value of the child is set on every property source of this entry by one command.
	 * For a nested entry the changed value is then set on the parent's sources too, within the same
	 * command.
	 */
	@Override
	protected void valueChanged(PropertySheetEntry child) {
		valueChanged((UndoablePropertySheetEntry) child, new CompoundCommand());
	}

	private void valueChanged(UndoablePropertySheetEntry child, CompoundCommand command) {
		// The label has the form "Set <name> Property", which the editors shorten for their undo
		// and redo texts.
		if (command.getLabel() == null) {
			command.setLabel("Set " + child.getDisplayName() + " Property"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Object[] values = getValues();
		for (int i = 0; i < values.length; i++) {
			command.add(new SetValueCommand(getPropertySource(values[i]), child.getDescriptor().getId(),
					child.getEditValue(i)));
		}
		execute(command);
	}

	/**
	 * Passes the command up to the parent, whose value has changed with it, or runs it on the stack
	 * at the root.
	 */
	private void execute(CompoundCommand command) {
		UndoablePropertySheetEntry parent = (UndoablePropertySheetEntry) getParent();
		if (parent != null) {
			parent.valueChanged(this, command);
		} else if (!discardEdits) {
			getCommandStack().execute(command);
		}
	}

	/**
	 * Resets this entry's property on every property source of the parent that reports it as set,
	 * by one command.
	 */
	@Override
	public void resetPropertyValue() {
		UndoablePropertySheetEntry parent = (UndoablePropertySheetEntry) getParent();
		if (parent == null) {
			return;
		}
		CompoundCommand command = new CompoundCommand("Reset " + getDisplayName() + " Property"); //$NON-NLS-1$ //$NON-NLS-2$
		Object id = getDescriptor().getId();
		for (Object value : parent.getValues()) {
			IPropertySource source = parent.getPropertySource(value);
			if (source.isPropertySet(id)) {
				command.add(new ResetValueCommand(source, id));
			}
		}
		if (!command.isEmpty()) {
			parent.execute(command);
		}
	}

	/**
	 * Sets a property value; undo sets the value it had before.
	 */
	private static final class SetValueCommand extends Command {

		private final IPropertySource target;
		private final Object id;
		private final Object value;
		private Object undoValue;

		SetValueCommand(IPropertySource target, Object id, Object value) {
			this.target = target;
			this.id = id;
			this.value = value;
		}

		@Override
		public void execute() {
			undoValue = editableValue(target.getPropertyValue(id));
			target.setPropertyValue(id, value);
		}

		@Override
		public void undo() {
			target.setPropertyValue(id, undoValue);
		}
	}

	/**
	 * Resets a property value; undo sets the value it had before.
	 */
	private static final class ResetValueCommand extends Command {

		private final IPropertySource target;
		private final Object id;
		private Object undoValue;

		ResetValueCommand(IPropertySource target, Object id) {
			this.target = target;
			this.id = id;
		}

		@Override
		public void execute() {
			undoValue = editableValue(target.getPropertyValue(id));
			target.resetPropertyValue(id);
		}

		@Override
		public void undo() {
			target.setPropertyValue(id, undoValue);
		}
	}

	/**
	 * A nested value is given back as its editable value, which is what a property source takes.
	 */
	private static Object editableValue(Object value) {
		if (value instanceof IPropertySource) {
			return ((IPropertySource) value).getEditableValue();
		}
		return value;
	}
}
