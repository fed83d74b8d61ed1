/*
 * Provides the table-row editor for a resource property: a three-column composite with a label
 * showing the chosen file name, an upload button that opens a file dialog, and a reset button that
 * clears the label. The label text is the pending value, and applyEditorValue copies it into
 * localAttribute. An upload goes through sendFileData, and the label changes only when that
 * returns true. Focus leaving the composite commits the edit, and Escape on either button cancels
 * it. createEditorControl must run before applyEditorValue, because applyEditorValue reads
 * myLabel.
 */
package de.nordavan.creditor.util.typeRows;

import de.nordavan.creditor.MainController;
import de.nordavan.creditor.MainModel;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.Helper;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.ResourceProperty;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

public class ResourceRow extends TypeRow<ResourceProperty> {
	
	
	/**
	 * A single filter entry that groups all image extensions together; it is passed to the file
	 * dialog only for image attributes.
	 */
	private final static String[] IMAGE_FILTER = new String[] { "*.bmp; *.gif; *.jpeg; *.jpg; *.png" };
	private final boolean image;
	/**
	 * Created in focusRelatedSettings. The upload handler removes it and then re-adds it around
	 * the file dialog, so the dialog taking focus does not commit the edit.
	 */
	private FocusListener myFocusListener = null;

	
	protected ResourceRow(MainModel model, CRSearch source, ResourceProperty attribute, MainController.Mode mode, DialogFactory df) {
		super(model, source, attribute, mode, df);
		this.image = attribute.isImage();
	}

	
	
	/* START: --== EDIT-CONTROLS ==-- */
	// the parent
	private Composite editor = null;
	// shows the file name
	private Label myLabel = null;
	// the upload button
	private Button myUploadButton = null;
	// the reset button
	private Button myResetButton = null;
	
	

	@Override
	public void applyEditorValue(int selectionMode) {
		// An empty label means no file was chosen or reset was pressed, so the attribute is reset
		// instead of being set to an empty string.
		if (myLabel.getText().isEmpty())
			localAttribute.reset();
		else
			localAttribute.setValue(myLabel.getText());
		
		model.notifyAttributeValueChanged(localAttribute);
	}

	@Override
	public Control createEditorControl(final Table attributesTable, int selectionMode) {

		editor = new Composite(attributesTable, SWT.CENTER);
		{
			// Three columns hold the label, the upload button and the reset button, in the order
			// they are created.
			final GridLayout gridLayout = new GridLayout(3, false);
			gridLayout.marginLeft = 3;
			gridLayout.marginHeight = 0;			
			editor.setLayout(gridLayout);
		}
		
		// label
		myLabel = new Label(editor, SWT.NONE);
			final GridData labelData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			myLabel.setLayoutData(labelData);
			// Without an initialized value the label stays empty, so applying the editor unchanged
			// resets the attribute.
			if (getAttribute().hasInitializedValue())
				myLabel.setText(getAttribute().getValue());
		
		// file chooser button
		myUploadButton = new Button(editor, SWT.PUSH);
			final GridData buttonData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
			// The buttons get a fixed height of 21 pixels and are moved up one pixel, and the
			// reset button below uses the same settings.
			buttonData.heightHint = 21;
			buttonData.verticalIndent = -1;
			myUploadButton.setLayoutData(buttonData);
			myUploadButton.setText(df.get("resourceRow_uploadButton"));
			
		myUploadButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// remove focus listener while the file dialog is open
				myUploadButton.removeFocusListener(myFocusListener);
				
				// A null return means the user cancelled, which is checked below.
				final String filePath = image ? df.displayOpenResourceFileDialog(IMAGE_FILTER) : df.displayOpenResourceFileDialog(null); 
				
				// The listener is re-added before the null check, so it is restored even when the
				// dialog is cancelled.
				myUploadButton.addFocusListener(myFocusListener);
				
				// the user didn't choose a file
				if (filePath == null)
					return;
				
				try {
					final File file = new File(filePath);
					
					// try to upload the file
					final boolean successful = sendFileData(file);
					
					// On failure the label keeps its previous file name and the attribute is not
					// touched.
					if (!successful) {
						df.displayDialog(DialogFactory.ERROR, df.get("resourceRow_uploadError"));
						
						return;
					}
					
					// if the upload was successful, set the file name to the label 
					myLabel.setText(file.getName());
					// reorganize editor
					editor.layout();
					
					// if it's an image remove perhaps displayed tooltip
					if (image) {
						getGuiOwner().clearToolTipImage(localAttribute);
					}
				} catch (IOException e1) {
					// Exceptions from sendFileData are only printed, so the label stays unchanged
					// and no error dialog appears.
					e1.printStackTrace();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		final KeyListener cancelListener = new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				// The same listener is attached to both buttons, so Escape cancels from either
				// one.
				if (e.character == '\u001b') {
					/* Escape */

					// cancel editing
					cancelEdit();
				}
			}
		};
		myUploadButton.addKeyListener(cancelListener);
		
		// reset button
		myResetButton = new Button(editor, SWT.PUSH);
			final GridData resetButtonData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
			resetButtonData.heightHint = 21;
			resetButtonData.verticalIndent = -1;
			myResetButton.setLayoutData(resetButtonData);
			myResetButton.setText(df.get("resourceRow_resetButton"));
		
		myResetButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only the label is cleared here; the attribute is reset later, when
				// applyEditorValue sees the empty text.
				myLabel.setText(""); //$NON-NLS-1$
				editor.layout();
				
				// if it's an image remove perhaps displayed tooltip
				if (image) {
					getGuiOwner().clearToolTipImage(localAttribute);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		myResetButton.addKeyListener(cancelListener);
			
		editor.layout();

		// This must run after myResetButton exists, because focusRelatedSettings attaches the
		// focus listener to it as well.
		focusRelatedSettings(myUploadButton);
		
		return editor;
	}
	
	


	// default implementation accepts every file
	protected boolean sendFileData(File file) throws IOException, URISyntaxException {
		// Overriding methods perform the real upload; returning false makes the upload handler
		// show the error dialog and keep the old label.
		return true;
	}

	@Override
	protected void focusRelatedSettings(final Control editor) {
		editor.setFocus();
		
		// when the field looses focus, close the editor
		myFocusListener = new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				// The check is deferred so that it sees the control that received focus, not the
				// one still losing it.
				e.display.asyncExec(new Runnable() {
					@Override
					public void run() {
						if (e.widget instanceof Button) {
							Button clickedButton = (Button) e.widget;
							
							// if no control has focus, or the focus moved outside of the editor
							if (e.display.getFocusControl() == null || 
								e.display.getFocusControl().getParent() != clickedButton.getParent())
							{
								// Moving between the upload and reset buttons keeps the edit open
								// because both share the editor composite as their parent;
								// anything else commits.
								commitEdit();
							}
						}
					}});
			}
			@Override
			public void focusGained(FocusEvent e) {
				
			}
		};
		
		editor.addFocusListener(myFocusListener);
		myResetButton.addFocusListener(myFocusListener);
	}
	
	
	@Override
	public String getValueLine(int selectionMode) {
		String value = getValueText(selectionMode);
		
		// Multi-line values are shortened to their first line, so "a\r\nb" is shown as "a [...]".
		if (value.contains("\r\n")) { //$NON-NLS-1$
			value = value.split("\r\n", -1)[0] + " [...]"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return value;
	}

	

	@Override
	public String getValueText(int selectionIndex) {
		if (!getAttribute().hasInitializedValue())
			return ""; //$NON-NLS-1$
		
		return getAttribute().getValue();
	}
	
    @Override
    public Image getValueIcon(int selectionIndex) {
        // Read-only attributes get a different icon from editable ones.
        if (getAttribute().isReadOnly())
        	return Helper.getImage("/icons/read_only.png");
        
        return Helper.getImage("/icons/edit.png");
    }
}
