package de.nordavan.eclipsegui.workbench.wizard.detaileddesigncompletion;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog in which the {@link SemiAutomaticCompletionWizard} runs.
 */
public class SemiAutomaticCompletionWizardDialog extends WizardDialog {

	/**
	 * Creates the dialog.
	 * 
	 * @param parentShell
	 *            The parent shell.
	 * @param wizard
	 *            The completion wizard shown.
	 */
	public SemiAutomaticCompletionWizardDialog(Shell parentShell, SemiAutomaticCompletionWizard wizard) {
		super(parentShell, wizard);
	}
}
