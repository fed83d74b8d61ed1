package de.nordavan.eclipsegui.editor.common.editpart.command;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;

import org.eclipse.gef.commands.Command;

/**
 * Command which handles the renaming of a {@link AbstractComponent}.
 */
public class ComponentRenameCommand extends Command {

	private AbstractComponent component;
	private String oldComponentName;
	private String newComponentName;

	/**
	 * C'tor with required properties.
	 * 
	 * @param component
	 *            The component which will be renamed.
	 * @param newName
	 *            The new name of the component.
	 */
	public ComponentRenameCommand(AbstractComponent component, String newName) {
		setLabel(Messages.ComponentRenameCommand_LABEL);

		this.component = component;
		this.newComponentName = newName;
	}

	@Override
	public void execute() {
		// The old name is read at execute time, not in the constructor, so undo restores the name
		// the component had when this command first ran.
		this.oldComponentName = component.getName();

		AutegWorkbenchModelProvider.getInstance().renameAbstractComponent(component, newComponentName);
	}

	@Override
	public void undo() {
		AutegWorkbenchModelProvider.getInstance().renameAbstractComponent(component, oldComponentName);
	}

	@Override
	public void redo() {
		// Redo does not re-read the old name, so undo after redo still restores the name captured
		// in execute.
		AutegWorkbenchModelProvider.getInstance().renameAbstractComponent(component, newComponentName);
	}
}
