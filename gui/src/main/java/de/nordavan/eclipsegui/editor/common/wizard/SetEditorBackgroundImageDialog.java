package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.AutegEditor;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * This class represents a dialog window, opened when user clicks on
 * "Set background..." button in the {@link AutegEditor}'s pop up menu.
 *
 */
public class SetEditorBackgroundImageDialog extends TitleAreaDialog implements SelectionListener, ModifyListener {

	private AutegEditor parentEditor;
	private Text textField;
	private FileDialog fileDialog;
	private String textFieldValue;

	private static final String BROWSE_BTN_CAPTION = Messages.SetEditorBackgroundImageDialog_BROWSE_BTN_CAPTION;
	private static final String CLEAR_BTN_CAPTION = Messages.SetEditorBackgroundImageDialog_CLEAR_BTN_CAPTION;

	/**
	 * The constructor of this class. Sets the parent editor and creates the
	 * {@link FileDialog} window.
	 *
	 * @param parent currently focused {@link AutegEditor}
	 */
	public SetEditorBackgroundImageDialog( AutegEditor parent ) {
		// The dialog and the file chooser are both parented to the editor's shell.
		super( parent.getEditorSite().getShell() );
		this.parentEditor = parent;
		fileDialog = new FileDialog( parentEditor.getEditorSite().getShell(), SWT.OPEN );
		// The final "*.*" filter admits any file. Only existence and readability are checked
		// later, not the image format.
		String[] filter = { "*.jpg", "*.png", "*.gif", "*.tiff", "*.bmp", "*.*" };
		fileDialog.setFilterExtensions( filter );
	}

	/**
	 * This method is called in {@link Dialog#open()} method from the <i>super</i>.
	 * It populates and displays the window with applicable buttons, text field and information.
	 */
	@Override
	protected Control createDialogArea( Composite parent ) {
		Composite composite = (Composite)super.createDialogArea( parent );
		composite.setSize( 200, 100 );

		// create group to place controls in
		Group selectImageGroup = new Group( composite, SWT.NONE );
		// Three columns hold the text field, Browse and Clear in a single row.
		GridLayout gridLayout = new GridLayout( 3, false );
		gridLayout.verticalSpacing = 10;
		selectImageGroup.setLayout( gridLayout );
		selectImageGroup.setText( Messages.SetEditorBackgroundImageDialog_selectImageGroupText );
		GridData dialogGridData = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
		dialogGridData.horizontalSpan = 2;
		selectImageGroup.setLayoutData( dialogGridData );

		// create text field for displaying the path of the file
		textField = new Text( selectImageGroup, SWT.BORDER | SWT.SINGLE );
		textField.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		// The listener is added before the initial setText, so the existing background path is
		// already stored in textFieldValue.
		textField.addModifyListener( this );

		// if the editor already has the background, we set it as a text to the textField
		if( parentEditor.getModel().getWorkspaceGraphic() != null ) {
			textField.setText( parentEditor.getModel().getWorkspaceGraphic() );
		}

		// create "Browse..." button 
		Button browseBtn = new Button( selectImageGroup, SWT.PUSH );
		browseBtn.setSize( 100, 50 );
		browseBtn.setText( BROWSE_BTN_CAPTION );
		browseBtn.addSelectionListener( this );

		// create "Clear" button (for deleting possible existing background image)
		Button clearBtn = new Button( selectImageGroup, SWT.PUSH );
		clearBtn.setSize( 100, 50 );
		clearBtn.setText( CLEAR_BTN_CAPTION );
		clearBtn.addSelectionListener( this );

		// set the dialog message
		this.setTitle( Messages.SetEditorBackgroundImageDialog_SetEditorBackgroundImageDialogTitle );
		this.setMessage( Messages.SetEditorBackgroundImageDialog_SetEditorBackgroundImageDialogMessage );
		composite.pack();

		return composite;
	}

	/**
	 * Handles presses of the browse and clear buttons.
	 */
	@Override
	public void widgetSelected( SelectionEvent e ) {
		// get the button that was pressed
		Button sourceBtn = (Button)e.getSource();

		// Buttons are told apart by their caption, so the Browse and Clear captions must differ.
		if( sourceBtn.getText().equals( BROWSE_BTN_CAPTION ) ) {
			String pathToSelectedFile = fileDialog.open();
			// The file chooser returns null when cancelled, and the current text is then kept.
			if( pathToSelectedFile != null ) {
				textField.setText( pathToSelectedFile );
			}
		} else if( sourceBtn.getText().equals( CLEAR_BTN_CAPTION ) ) {
			// An empty field is what the action reads as a request to delete the background.
			textField.setText( "" );
		}

	}

	/**
	 * Does nothing.
	 */
	@Override
	public void widgetDefaultSelected( SelectionEvent e ) {
	}

	/**
	 * Used for getting the text when it is modified.
	 */
	@Override
	public void modifyText( ModifyEvent e ) {
		// The value is copied into a field because the Text widget is disposed once the dialog
		// closes, and the action reads the value after open() returns.
		textFieldValue = textField.getText();
	}

	/**
	 * Getter method
	 * @return text field's value
	 */
	public String getTextFieldValue() {
		// null until the text has been modified at least once.
		return textFieldValue;
	}
}
