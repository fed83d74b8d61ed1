/*
 * Snapshots an editor's property value at construction and switches between it and a new value:
 * execute and redo apply the new value, and undo restores the snapshot.
 */
package de.nordavan.eclipsegui.editor.common.wizard.command;

import de.nordavan.eclipsegui.editor.common.AutegEditor;

import org.eclipse.gef.commands.Command;

/**
 * Changes the properties of an {@link AutegEditor} in an undoable way.
 */
public class EditorPropertiesChangeCommand extends Command {

    private AutegEditor   editor;
    private int	      oldProperties;
    private int	      newProperties;

    public EditorPropertiesChangeCommand(AutegEditor editor, int properties) {
	this.editor = editor;
	// The snapshot is taken here rather than in execute, so the command must be built while the
	// editor still holds the value that undo should restore.
	oldProperties = editor.getProperties().getProperties();
	newProperties = properties;
    }

    @Override
    public void execute() {
	redo();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.commands.Command#redo()
     */
    public void redo() {
	setProperties(newProperties);
    }

    private void setProperties(int props) {
	editor.setProperties(props);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.commands.Command#undo()
     */
    public void undo() {
	setProperties(oldProperties);
    }

}
