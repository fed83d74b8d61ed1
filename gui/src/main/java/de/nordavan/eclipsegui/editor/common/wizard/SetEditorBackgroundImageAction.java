package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.wizard.command.DeleteEditorBackgroundCommand;
import de.nordavan.eclipsegui.editor.common.wizard.command.SetEditorBackgroundCommand;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.actions.LabelRetargetAction;

/**
 * This class represents an action for integration of the appropriate
 * "Set background..." button in the pop up menu of every diagram editor in Auteg
 * and its logic.
 * 
 */
public class SetEditorBackgroundImageAction extends LabelRetargetAction {

	public static final String ID = "SetEditorBackground_ID"; //$NON-NLS-1$


	/**
	 * The public constructor of this class. It just sets the icon and the action
	 * caption, which are shown in the pop menu.
	 */
	public SetEditorBackgroundImageAction() {
		super( ID, Messages.SetEditorBackgroundImageAction_SetEditorBackgroundImageActionText );
		setImageDescriptor( AutegStyleRegistry.getImageDescriptor( "editor.CHANGEBG" ) );
		// Enabled explicitly, because runWithEvent does its own work instead of relying on a
		// handler from the active part.
		setEnabled( true );
	}

	/**
	 * This method sets the editor model's workspace graphic
	 * to the path to the File which the user has chosen in the
	 * {@link SetEditorBackgroundImageDialog}, or deletes it if the path is empty.
	 */
	@Override
	public void runWithEvent( Event event ) {
		// The cast requires the active editor to be an AutegEditor.
		AutegEditor editor = (AutegEditor)getActivePart().getSite().getPage().getActiveEditor();
		SetEditorBackgroundImageDialog dialog = new SetEditorBackgroundImageDialog( editor );

		// open dialog window
		int returnCode = dialog.open();

		// if user has selected a file and pressed the OK button,we'll try to set workbenchGraphic of the file
		if( returnCode == 0 ) {

			// get absolute path to the image file selected by the user
			String pathToSelectedFile = dialog.getTextFieldValue();

			// the text field was never modified, so nothing changes
			if( pathToSelectedFile == null ) {
				// null only if the text never changed while the dialog was open. An existing
				// background path is reported too, because the dialog sets it after adding its
				// modify listener.
				return;
			}

			// check if a File exists at specified path. If it does, check if it is not a folder (that would be just
			// impossible using file dilog component, but who knows) and if it can be read by the program
			File testFile = new Path( pathToSelectedFile ).toFile();

			// if conditions are OK, we'll execute the command for background re-setting
			if( testFile.isFile() && !testFile.isDirectory() && testFile.canRead() ) {

				// Runs only when the dialog returned 0 (OK). A non-empty path that is missing, a
				// folder or unreadable falls through both branches, so nothing changes and no
				// message is shown.
				SetEditorBackgroundCommand command = new SetEditorBackgroundCommand( editor, pathToSelectedFile );
				editor.executeCommand( command );
			}
			// or if user had literally deleted the value in the text field and then pressed OK button,
			// we assume he wants to delete the current background
			else if( pathToSelectedFile.equals( "" ) ) {

				// delete model attribute and re-set the bg
				DeleteEditorBackgroundCommand command = new DeleteEditorBackgroundCommand( editor );
				editor.executeCommand( command );
			}
		}
	}
}
