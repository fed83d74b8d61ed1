/*
 * Text-entry dialog for a template name, whose input is checked by a TemplateNameValidator built
 * from either an existing template or a template type.
 */
package de.nordavan.eclipsegui.workbench.dialog;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.util.validator.TemplateNameValidator;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.model.common.TemplateBase;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

public class EnterTemplateNameDialog extends InputDialog {

    private static final String DIALOG_MESSAGE =
            Messages.EnterTemplateNameDialog_EnterTemplateNameDialogMessage;

    public EnterTemplateNameDialog(
            Shell parentShell,
            String dialogTitle,
            String initialValue,
            TemplateBase<?,?> template) {

        // JFace InputDialog disables OK and shows the validator's text whenever it returns a
        // non-null error for the current input.
        super(parentShell, dialogTitle, DIALOG_MESSAGE, initialValue,
                new TemplateNameValidator(template));
    }

    public EnterTemplateNameDialog(
            Shell parentShell,
            String dialogTitle,
            String initialValue,
            DesignTemplateType templateType) {

        // Same prompt as above; only the validator's source differs.
        super(parentShell, dialogTitle, DIALOG_MESSAGE, initialValue,
                new TemplateNameValidator(templateType));
    }

}
