package de.nordavan.eclipsegui.common.actions;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.optimization.OptimizationHandler;
import de.nordavan.eclipsegui.optimization.OptimizationState;
import de.nordavan.eclipsegui.workbench.dialog.CheckFeasibilityDialog;
import de.nordavan.eclipsegui.workbench.dialog.InstallationLocationTestDialog;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.location.Project;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that checks the selected Abstract Design Templates against the component repository and
 * then adds an optimization order for the loaded project.
 */
public class GenerateDetailedDesignProjectAction extends Action {

	private OptimizationHandler optimizationHandler = null;

	/**
	 * Project this action is working on.
	 */
	private Project project;

	/**
	 * Parent shell of this action.
	 */
	private Shell currentShell;

	/**
	 * The label for this Operation.
	 */
	private static final String OPERATION_LABEL = Messages.GenerateDetailedDesignProjectAction_OPERATION_LABEL;

	/**
	 * Set only by the two-argument constructor. It is read only when projectSelected is true.
	 */
	private StructuredViewer listViewer;

	/**
	 * Indicates, if the calling view has a project selected.
	 */
	private boolean projectSelected = false;

	/**
	 * Constructor for the generation of a new Detailed Design Project.
	 */
	public GenerateDetailedDesignProjectAction(final Shell currentShell) {
		super(OPERATION_LABEL);
		this.currentShell = currentShell;
		this.projectSelected = false;
	}

	/**
	 * Constructor for the generation of a new Detailed Design Project.
	 */
	public GenerateDetailedDesignProjectAction(final StructuredViewer listViewer, final Shell currentShell) {
		super(OPERATION_LABEL);
		this.listViewer = listViewer;
		this.currentShell = currentShell;
		this.projectSelected = true;
	}

	@Override
	public void run() {
		// Retrieve loaded project.
		this.project = AutegWorkbenchModelProvider.getInstance().getLoadedProject();

        // Create the InstallationLocationTestDialog and retrieve the valid templates that are selected
		IStructuredSelection selection = null;

		// The one-argument constructor hands a null selection to the test dialog.
		if (this.projectSelected) {
			selection = (IStructuredSelection) this.listViewer.getSelection();
		}

        final InstallationLocationTestDialog installLocationDialog =
        		new InstallationLocationTestDialog(this.currentShell, this.project, selection);
        final int result = installLocationDialog.openTestDialog(false);

    	// TEST_DO_ABORT ends the action here. Any other non-zero result also ends it, just without
    	// this explicit return.
    	if (result == InstallationLocationTestDialog.TEST_DO_ABORT) {
    		return;
    	}

        if (result == InstallationLocationTestDialog.TEST_NO_ERROR) {
			// Get only Abstract Design Templates
	        final List<AbstractDesignTemplateBase> selectedTemplates = new LinkedList<AbstractDesignTemplateBase>();
			// Only Abstract Design Templates go into the order; other valid templates are dropped.
			for (final TemplateBase<?, ?> template : installLocationDialog.getValidTemplates()) {
				if (template instanceof AbstractDesignTemplateBase) {
					selectedTemplates.add((AbstractDesignTemplateBase) template);
				}
			}

			// Check if all abstract design function blocks can be replaced by a detailed design function block
			final ICRABoxEclipseGUI cr = AutegWorkbenchModelProvider.getInstance().getCRABoxEclipseGUI();
			for (final AbstractDesignTemplateBase refTemplate : selectedTemplates) {
				final List<FunctionBlock> missingDeviceProfiles = new LinkedList<FunctionBlock>();
				// A new map per template means the dialog shows only the first template with
				// missing profiles. The check stops there and no order is added.
				final Map<String, List<FunctionBlock>> templateMissingProfiles = new HashMap<String, List<FunctionBlock>>();

				for (final FunctionBlock fb : refTemplate.getFunctionBlocks()) {
					// Set requirements and query for valid device
					final CRSearch rdo = CRUtilitiesFactory
							.getInheritedDeviceSearchForFunctionBlock(fb);

					try {
						if (cr.retrieve(rdo) == null) {
							missingDeviceProfiles.add(fb);
						}
					} catch (final ComponentRepositoryException e) {
						// A repository failure shows an error and aborts the whole action, so no
						// order is added.
						MessageDialog.openError(GenerateDetailedDesignProjectAction.this.currentShell,
								Messages.Optimization_ErrorDialogTitle,
								"Could not retrieve device.\n" + e); //$NON-NLS-1$
						return;
					}
				}
				templateMissingProfiles.put(refTemplate.getName(), missingDeviceProfiles);
				if (!missingDeviceProfiles.isEmpty()) {
					CheckFeasibilityDialog.showDialog(this.currentShell, templateMissingProfiles);
					return;
				}
			}

        	// Add the current job to the optimization handler
            this.optimizationHandler = OptimizationHandler.getInstance();
            // Reached only when every selected template found a device for every block. An empty
            // template list also gets here.
            final OptimizationState state = this.optimizationHandler
                    .addOrder(this.project, selectedTemplates, this.currentShell);
            // Any state other than STARTED is reported to the user through its toString().
            if (state != OptimizationState.STARTED) {
            	MessageDialog.openError(this.currentShell,
            			Messages.Optimization_ErrorDialogTitle, state.toString());
            }
		}
	}

}
