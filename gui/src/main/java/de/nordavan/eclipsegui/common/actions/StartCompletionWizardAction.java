package de.nordavan.eclipsegui.common.actions;

import de.nordavan.eclipsegui.Activator;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.workbench.wizard.detaileddesigncompletion.SemiAutomaticCompletionWizard;
import de.nordavan.eclipsegui.workbench.wizard.detaileddesigncompletion.SemiAutomaticCompletionWizardDialog;
import de.nordavan.model.abstractdesign.FunctionBlock;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * Starts SemiAutomaticCompletionWizard by opening it in a WizardDialog.
 * 
 */
public class StartCompletionWizardAction extends Action {
	
	/**Root of edit domain. */
	private DDDiagramDomain domain;
	
	/**Shell. */
	private Shell shell;
	
	/** Path to action icons. */
	private static final String ICONS_PATH = "$nl$/icons/wizard_completion/"; //$NON-NLS-1$
	
	/** Wizard shown in the WizardDialog. */
	private SemiAutomaticCompletionWizard wizard;
	
	/**
	 * Creates a new StartCompletionWizardAction.
	 * 
	 * @param domain Root object of edit domain.
	 * @param shell Shell in which new WizardDialog will be opened.
	 */
	public StartCompletionWizardAction(final DDDiagramDomain domain, final Shell shell) {
		this.domain = domain;
		this.shell = shell;

		setImageDescriptor(Activator.getImageDescriptor(ICONS_PATH + "Completion_Puzzle_16x16.png")); //$NON-NLS-1$
	}
	
	@Override
	public void run() {
		// The unassigned blocks are copied into a fresh list on each run, so the wizard works on a
		// snapshot taken when the action was invoked.
		ArrayList<FunctionBlock> functionBlocks = new ArrayList<FunctionBlock>(
				domain.retrieveUnassignedFunctionBlocks());
		// A new wizard is built on each run; the field keeps only the last one.
		this.wizard = new SemiAutomaticCompletionWizard(domain, functionBlocks);

		SemiAutomaticCompletionWizardDialog dialog =
			new SemiAutomaticCompletionWizardDialog(this.shell, this.wizard);
		// create() builds the dialog controls before open() shows them.
		dialog.create();
		dialog.open();
	}
}
