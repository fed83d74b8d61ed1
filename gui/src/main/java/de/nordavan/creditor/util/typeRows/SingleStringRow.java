package de.nordavan.creditor.util.typeRows;

import de.nordavan.creditor.MainController;
import de.nordavan.creditor.MainModel;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.Helper;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.SingleStringProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Table row for a property with a string value.
 * Used by single string property attributes.
 */
public class SingleStringRow extends TypeRow<SingleStringProperty> {
	// for long text attributes
	final boolean longText;
	
	
	protected SingleStringRow(MainModel model, CRSearch source, SingleStringProperty attribute, MainController.Mode mode, DialogFactory df) {
		super(model, source, attribute, mode, df);
		// Long text properties get a multi-line field in a separate resizable shell.
		longText = attribute.isLongTextProperty();
	}




	/* START: --== EDIT-CONTROLS ==-- */
	// to get the edited value after edit session we keep the instance of the editor field as a class field.
	private Text editor = null;
	
	@Override
	public void applyEditorValue(int selectedIndex) {
		// An empty field resets the attribute instead of storing an empty string.
		if (editor.getText().isEmpty()) {
			localAttribute.reset();
		} else {
			localAttribute.setValue(editor.getText());
		}
		
		model.notifyAttributeValueChanged(localAttribute);
	}

	
	
	@Override
	public Control createEditorControl(final Table attributesTable, int selectionIndex) {
		editor = new Text(attributesTable, longText ? SWT.MULTI : SWT.NONE);
		if (getAttribute().hasInitializedValue()) {
			editor.setText(getAttribute().getValue());
		}
		
		// RETURN commits and ESCAPE cancels the edit session
		editor.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.character) {
				case '\r': /* RETURN */
					// In long text, plain Return inserts a newline and only Ctrl+Return commits.
					if (longText && (e.stateMask & SWT.CTRL) == 0) {
						/* do nothing */
					} else {
						commitEdit();
					}
					break;

				case '\u001b': /* ESCAPE */
					cancelEdit();
					break;

				default:
					/* do nothing */
					break;
				}
			}
		});

		
        // Selecting everything lets typing replace the existing value at once.
        editor.selectAll();
        
        // Focus handling is set up on the text field before it may be moved into the shell.
        focusRelatedSettings(editor);
        
        if (!longText) {
        	return editor;
        }
        
        //otherwise we create a new shell:
        final Shell shell = new Shell(attributesTable.getShell(), SWT.RESIZE | SWT.H_SCROLL | SWT.V_SCROLL);
        shell.setLayout(new FillLayout(SWT.VERTICAL));
        
        // For long text the returned control is the shell, not the text field.
        editor.setParent(shell);
        
        shell.pack();
        //give the user some space to work:
        shell.setMinimumSize(240, 120);
        
        //react to the shell being closed:
        shell.addShellListener(new ShellAdapter() {
        	@Override
        	public void shellClosed(ShellEvent e) {
        		// The editor is cleared before cancelling, so applyEditorValue must not run after
        		// the shell closes.
        		editor = null;
        		cancelEdit();
        	}
		});
        
        return shell;
	}
	
	
	
	
	/**
	 * Return the options for the search filter
	 *    "exact"     --> string has to match exactly
	 *    "contains"  --> string only has to contain the search term
	 */
	@Override
	public String[] getSearchOptions() {
		return new String[] {df.get("string_exact"), df.get("string_contains")};
	}

	@Override
	public int getCurrentSearchOption() {
		// Index 1 is "contains" and 0 is "exact", matching the order in getSearchOptions.
		return getAttribute().isSubstringSensitive() ? 1 : 0;
	}

	@Override
	public void setCurrentSearchOption(int value) {
		// Any value other than 1 selects exact matching.
		localAttribute.setSubstringSensitive(value == 1);
	}



	@Override
	public String getValueLine(int selectionMode) {
		String value = getValueText(selectionMode);
		
		// Only the first line is shown, e.g. "a\r\nb" becomes "a [...]".
		if (value.contains("\r\n")) { //$NON-NLS-1$
			value = value.split("\r\n", -1)[0] + " [...]"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return value;
	}

	
	
	@Override
	public String getValueText(int selectionIndex) {
		// An unset attribute shows emptyString.
		if (!getAttribute().hasInitializedValue()) {
			return emptyString;
		}
		
		return getAttribute().getValue();
	}
	
	
	
    @Override
    public Image getValueIcon(int selectionIndex) {
        if (getAttribute().isReadOnly()) {
        	return Helper.getImage("/icons/read_only.png");
        }
        
        return Helper.getImage("/icons/edit.png");
    }
}
