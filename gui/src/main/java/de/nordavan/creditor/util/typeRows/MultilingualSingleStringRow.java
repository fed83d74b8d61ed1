/*
 * Shows one value line per allowed language of a multilingual string attribute and edits the text
 * of one language at a time. The constructor orders langs so that row 0 is the dialog factory's
 * current language and the others follow sorted; every index-based method maps through that array.
 * Short texts use an in-table field committed by Enter. Long texts move the field into a separate
 * resizable shell where Ctrl+Enter commits and closing the shell cancels.
 */
package de.nordavan.creditor.util.typeRows;

import de.nordavan.creditor.MainController;
import de.nordavan.creditor.MainModel;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.Helper;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.MultilingualSingleStringProperty;
import de.nordavan.util.CollTools;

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
 * This represents an attribute value dealing with values of MultilingualSingleStringProperty.
 * 
 *
 */
public class MultilingualSingleStringRow extends TypeRow<MultilingualSingleStringProperty> {
	/**
	 * Read once in the constructor; it decides the field style and whether a separate shell is
	 * used.
	 */
	final boolean longText;
	/**
	 * Maps a value-row index to a language ID and has exactly one slot per allowed language.
	 */
	private final String[] langs;
	private Text editor = null;

	private static final String ICON_URL_FORMAT = "/icons/lang_%s.png";
	private static final String ICON_READ_ONLY_URL_FORMAT = "/icons/lang_%s_read_only.png";

	/**
	 * @param model
	 * @param localAttribute
	 * @param mode
	 * @param df
	 */
	protected MultilingualSingleStringRow(MainModel model, CRSearch owner,
			MultilingualSingleStringProperty localAttribute, MainController.Mode mode, DialogFactory df) {
		super(model, owner, localAttribute, mode, df);
		longText = localAttribute.isLongTextProperty();
		// Example: allowed IDs {fr, de, en} with current language en give langs = [en, de, fr].
		// The fill requires a non-empty set that contains the current language, so the loop writes
		// exactly the remaining slots.
		langs = new String[localAttribute.getAllowedLanguageIDs().size()];
		langs[0] = df.getLanguageID();
		int i = 1;
		for (String lang : CollTools.sorted(localAttribute.getAllowedLanguageIDs()))
			if (!lang.equals(langs[0]))
				langs[i++] = lang;
	}

	@Override
	public void applyEditorValue(int index) {
		// The row index chooses the language whose text is replaced; the other languages keep
		// their values.
		localAttribute.setValue(editor.getText(), langs[index]);
		model.notifyAttributeValueChanged(localAttribute);
	}

	@Override
	public Control createEditorControl(Table attributesTable, int index) {
		// SWT.MULTI lets long texts hold line breaks.
		editor = new Text(attributesTable, longText ? SWT.MULTI : SWT.NONE);
		if (getAttribute().hasInitializedValue()) {
			String value = getAttribute().getValue(langs[index]);
			// A language without a value starts with an empty field instead of null.
			editor.setText(value == null ? emptyString : value);
		}
		editor.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.character) {
				case SWT.CR:
					// For long text, Enter without Ctrl breaks out of the switch without
					// committing, so the multi-line field can take the line break. Ctrl+Enter and
					// every Enter on short text reach commitEdit.
					if (longText) {
						if ((e.stateMask & SWT.CTRL) == 0)
							break; // else commit, as it is
					} // else commit
					commitEdit();
					break;
				case SWT.ESC:
					cancelEdit();
					break;
				}
			}
		});
		editor.selectAll();
		this.focusRelatedSettings(editor);
		if (!longText)
			return editor;
		// For long text the field is reparented into this child shell of the table's shell, and
		// the shell, not the field, is returned as the editor control.
		final Shell shell = new Shell(attributesTable.getShell(), SWT.RESIZE | SWT.H_SCROLL | SWT.V_SCROLL);
		shell.setLayout(new FillLayout(SWT.VERTICAL));
		editor.setParent(shell);

		shell.pack();
		// The pack size may be tiny for short content, so the window is kept at least 240 by 120
		// pixels.
		shell.setMinimumSize(240, 120);

		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				// Closing the window counts as cancelling. The field reference is cleared before
				// cancelEdit runs.
				editor = null;
				cancelEdit();
			}
		});
		return shell;
	}

	@Override
	public int getValueRowCount(MainController.Mode mode) {
		// One line per allowed language, matching the length of langs; the mode argument is not
		// used.
		return getAttribute().getAllowedLanguageIDs().size();
	}

	@Override
	public String getValueLine(int index) {
		String value = getValueText(index);
		// Example: "Line A\r\nLine B" is shown as "Line A [...]". Only CRLF triggers this, so text
		// with bare "\n" is shown whole.
		if (value.contains("\r\n"))
			value = value.split("\r\n", -1)[0] + " [...]";
		return value;
	}

	@Override
	public String getValueText(int index) {
		// Both an uninitialized attribute and a language without a value yield emptyString, so
		// getValueLine never receives null.
		if (!getAttribute().hasInitializedValue())
			return emptyString;
		String value = getAttribute().getValue(langs[index]);
		if (value == null)
			return emptyString;
		return value;
	}

	@Override
	public Image getValueIcon(int index) {
		if (getAttribute().isReadOnly()) {
			// The icon path is built from the row's language ID, for example "de" gives
			// /icons/lang_de_read_only.png.
			return Helper.getImage(String.format(ICON_READ_ONLY_URL_FORMAT, langs[index]));
		} else {
			return Helper.getImage(String.format(ICON_URL_FORMAT, langs[index]));
		}
	}

	@Override
	public void removeValue(int index) {
		// On an uninitialized attribute nothing changes and no notification is sent; otherwise
		// only this language's text is set to null.
		if (!localAttribute.hasInitializedValue())
			return;
		localAttribute.setValue(null, langs[index]);
		model.notifyAttributeValueChanged(localAttribute);
	}
}
