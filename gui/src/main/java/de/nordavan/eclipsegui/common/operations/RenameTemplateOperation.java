/*
 * Renames a template through the shared model provider as an undoable operation. The name to
 * restore is taken when the operation is built. The new name is either passed in or, when null,
 * asked for in a dialog during execute. execute and redo share one path, so a redo reuses the name
 * entered the first time instead of reopening the dialog. Both execute and undo report
 * CANCEL_STATUS when the provider's rename returns false.
 */
package de.nordavan.eclipsegui.common.operations;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.dialog.EnterTemplateNameDialog;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;
import de.nordavan.model.common.TemplateBase;

import java.text.MessageFormat;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

public class RenameTemplateOperation extends AbstractOperation {
    /**
     * Pattern for the operation label; MessageFormat inserts the template's current name into it.
     */
    protected static final String RENAME_OPERATION_CAPTION = Messages.RenameTemplateOperation_RENAME_OPERATION_CAPTION;

    // undo/redo state
    private TemplateBase<?, ?> template;
    private String newName;
    private String oldName;
    private Shell currentShell;

    private final AutegWorkbenchModelProvider modelProvider;

    public RenameTemplateOperation(ViewTemplateObject templateObject, String newName) {
        super(MessageFormat.format(RENAME_OPERATION_CAPTION, templateObject.getName()));
        template = templateObject.getRefTemplate();
        // The name is recorded here and nowhere else, and it is the name undo restores.
        oldName = templateObject.getName();
        this.newName = newName;
        modelProvider = AutegWorkbenchModelProvider.getInstance();
    }

    /**
     * Alternative constructor which pops up a dialog to enter a new name.
     * 
     * @param parentShell
     *            The shell to use for the dialog
     * @param templateObject
     *            The {@link ViewTemplateObject}
     */
    public RenameTemplateOperation(Shell parentShell, ViewTemplateObject templateObject) {
        this(templateObject, null);
        this.currentShell = parentShell;
    }

    /**
     * Builds the operation straight from a model template; newName stays null, so the first
     * execute always shows the dialog.
     */
    public RenameTemplateOperation(Shell parentShell, TemplateBase<?, ?> template) {
        super(MessageFormat.format(RENAME_OPERATION_CAPTION, template.getName()));
        this.template = template;
        oldName = template.getName();
        modelProvider = AutegWorkbenchModelProvider.getInstance();
        this.currentShell = parentShell;
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        // This local hides the field of the same name and only serves as the dialog's initial
        // text; the field set at construction is what undo uses.
        String oldName = template.getName();

        if (newName == null) {
            EnterTemplateNameDialog dialog = new EnterTemplateNameDialog(currentShell, getLabel(), oldName, template);
            if (dialog.open() != Dialog.OK) {
                return Status.CANCEL_STATUS;
            }
            // The trimmed name is kept in the field, which is why redo, delegating to execute,
            // skips the dialog.
            newName = dialog.getValue().trim();
        }
        if (modelProvider.renameTemplateObject(template, newName)) {
            return Status.OK_STATUS;
        } else {
            return Status.CANCEL_STATUS;
        }
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        return this.execute(monitor, info);
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        if (modelProvider.renameTemplateObject(template, oldName)) {
            return Status.OK_STATUS;
        } else {
            return Status.CANCEL_STATUS;
        }
    }
}
