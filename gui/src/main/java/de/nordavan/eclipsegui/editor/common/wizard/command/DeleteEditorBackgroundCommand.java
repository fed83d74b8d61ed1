package de.nordavan.eclipsegui.editor.common.wizard.command;

import de.nordavan.eclipsegui.editor.common.AutegEditor;

/**
 * Removes the background image of an {@link AutegEditor}'s diagram in an undoable way.
 */
public class DeleteEditorBackgroundCommand extends SetEditorBackgroundCommand {

	/**
	 * @param editor
	 *            the editor whose diagram loses its image
	 */
	public DeleteEditorBackgroundCommand(AutegEditor editor) {
		super(editor, null);
	}
}
