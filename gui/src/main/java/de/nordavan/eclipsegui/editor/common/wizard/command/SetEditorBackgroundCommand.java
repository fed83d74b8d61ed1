package de.nordavan.eclipsegui.editor.common.wizard.command;

import de.nordavan.eclipsegui.editor.common.AutegEditor;

import org.eclipse.gef.commands.Command;

/**
 * Sets the background image of an {@link AutegEditor}'s diagram in an undoable way.
 */
public class SetEditorBackgroundCommand extends Command {

	private AutegEditor editor;
	private String newGraphic;
	private String oldGraphic;

	/**
	 * @param editor
	 *            the editor whose diagram gets the image
	 * @param imagePath
	 *            the path of the image file
	 */
	public SetEditorBackgroundCommand(AutegEditor editor, String imagePath) {
		this.editor = editor;
		this.newGraphic = imagePath;
	}

	@Override
	public void execute() {
		// Read at execution, so undo restores what was shown just before.
		oldGraphic = editor.getModel().getWorkspaceGraphic();
		redo();
	}

	@Override
	public void redo() {
		editor.getModel().setWorkspaceGraphic(newGraphic);
	}

	@Override
	public void undo() {
		editor.getModel().setWorkspaceGraphic(oldGraphic);
	}
}
