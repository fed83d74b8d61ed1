/*
 * Renames a location through the shared model provider as an undoable operation. The new name can
 * be passed in directly, or the shell-based constructor leaves it null so that execute asks the
 * user for one in a dialog. execute records the current name first so undo can restore it, and
 * redo applies the stored new name again without any dialog.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.dialog.RenameLocationDialog;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class RenameLocationOperation extends AbstractOperation {
    private static final String BASE_OPERATION_LABEL = Messages.RenameLocationOperation_BASE_OPERATION_LABEL;

    private ViewLocationObject locationObject;
    private String oldLocationName;
    private String newName;
    /**
     * Set only by the dialog-based constructor; it stays null when a name is passed in directly.
     */
    private Shell currentShell;

    public RenameLocationOperation(ViewLocationObject locationObject, String newName) {
        super(BASE_OPERATION_LABEL + locationObject.getName());
        this.locationObject = locationObject;
        this.newName = newName;
    }

    /**
     * Alternative constructor triggering a dialog to enter the new name
     * 
     * @param parentShell
     *            The shell to use for the dialog
     * @param locationObject
     *            The {@link ViewLocationObject}
     */
    public RenameLocationOperation(Shell parentShell, ViewLocationObject locationObject) {
        this(locationObject, null);
        this.currentShell = parentShell;
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        // The old name is captured at execute time rather than at construction, so undo restores
        // the name the location had just before this rename.
        oldLocationName = locationObject.getName();

        if (newName == null) {
            RenameLocationDialog dialog = new RenameLocationDialog(currentShell, locationObject.getName(), locationObject);
            // Cancelling the dialog returns CANCEL_STATUS and leaves the name unchanged.
            if (dialog.open() != Window.OK) {
                return Status.CANCEL_STATUS;
            }
            // Surrounding whitespace is trimmed, and the trimmed value is stored so redo applies
            // exactly the same name.
            newName = dialog.getValue().trim();
        }

        AutegWorkbenchModelProvider.getInstance().renameLocation(locationObject, newName);
        return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        AutegWorkbenchModelProvider.getInstance().renameLocation(locationObject, newName);
        return Status.OK_STATUS;
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        AutegWorkbenchModelProvider.getInstance().renameLocation(locationObject, oldLocationName);
        return Status.OK_STATUS;
    }
}
