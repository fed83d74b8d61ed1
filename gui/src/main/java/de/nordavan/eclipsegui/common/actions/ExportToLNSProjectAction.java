package de.nordavan.eclipsegui.common.actions;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.dialog.ExportToLNSProjectDialog;
import de.nordavan.eclipsegui.workbench.dialog.InstallationLocationTestDialog;
import de.nordavan.model.location.Project;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that opens the export dialog for the loaded project once the installation location test
 * has passed.
 */
public class ExportToLNSProjectAction extends Action {

	private static final String ERROR_DIALOG_TEXT = Messages.ExportToLNSProjectAction_ERROR_DIALOG_TEXT;

	private static final String ERROR_DIALOG_TITLE = Messages.ExportToLNSProjectAction_ERROR_DIALOG_TITLE;

	/**
	 * Shell that is used by the new dialog.
	 */
	private Shell parentShell;

	private static final String OPERATION_LABEL = Messages.ExportToLNSProjectAction_OPERATION_LABEL;

	/**
	 * Default constructor, creates a new {@code ExportToLNSProjectAction}.
	 * <p>
	 * The <code>parentShell</code> is used for new dialogs.
	 *
	 * @param parentShell
	 * 		the <code>Shell</code> in which new dialogs will open
	 */
	public ExportToLNSProjectAction(final Shell parentShell) {
		super(OPERATION_LABEL);

		this.parentShell = parentShell;
	}

	@Override
	public void run() {
        final Project refProject = AutegWorkbenchModelProvider.getInstance().getLoadedProject();

        // Create the InstallationLocationTestDialog and retrieve the valid templates that are selected
        final InstallationLocationTestDialog installLocationDialog =
        		new InstallationLocationTestDialog(this.parentShell, refProject, null);
        // The dialog gets no viewer selection and works on the whole project. Only TEST_NO_ERROR
        // continues; any other result ends the action silently.
        final int result = installLocationDialog.openTestDialog(false);

        if (result == InstallationLocationTestDialog.TEST_NO_ERROR) {
        	// The export dialog only opens if the project has at least one detailed design
        	// template; otherwise an error is shown.
        	if (refProject.getAvailableDetailedDesignTemplates().size() > 0) {
        		// Show the DetailedDesignSelectionDialog for further selection
                final ExportToLNSProjectDialog dialog = new ExportToLNSProjectDialog(this.parentShell);
                dialog.create();
                dialog.open();
        	} else {
        		MessageDialog.openError(this.parentShell, ERROR_DIALOG_TITLE, ERROR_DIALOG_TEXT);
        	}
        }
	}

}
