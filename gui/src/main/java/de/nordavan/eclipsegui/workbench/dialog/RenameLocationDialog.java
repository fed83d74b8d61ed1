package de.nordavan.eclipsegui.workbench.dialog;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.validator.LocationNameValidator;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Input dialog for renaming the view location in OPC GUID Dialog with
 * different message.
 *
 *
 */
public class RenameLocationDialog extends InputDialog {

	/**
	 * The dialog message.
	 */
	private static final String DIALOG_MESSAGE = Messages.RenameLocationDialog_DIALOG_MESSAGE;

	/** The dialog title. */
	private static final String DIALOG_TITLE = Messages.RenameLocationDialog_DIALOG_TITLE;

	/**
	 * Constructor.
	 *
	 * @param parentShell
	 *            the parent shell
	 * @param initialValue
	 *            the initial value
	 * @param loc
	 *            the location view object
	 */
	public RenameLocationDialog(Shell parentShell, String initialValue,
			ViewLocationObject loc) {
		// With a null location, MessageFormat renders the argument as "null" in the title, and the
		// validator receives null as its reference location.
		super(parentShell, MessageFormat.format(DIALOG_TITLE, loc == null ? null : loc.getName()),
				DIALOG_MESSAGE, initialValue, new LocationNameValidator(
						loc == null ? null : loc.getRefLocation()));
	}

}
