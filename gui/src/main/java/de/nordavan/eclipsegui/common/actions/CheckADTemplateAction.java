package de.nordavan.eclipsegui.common.actions;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;
import de.nordavan.eclipsegui.workbench.dialog.CheckFeasibilityDialog;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.componentrepository.CRSearch;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Action that checks the feasibility of Abstract Design Templates for installation on a specific project.
 *
 */
public class CheckADTemplateAction extends Action {

	/**
	 * Viewer, that contains selectable templates.
	 */
	private StructuredViewer viewer;

	/**
	 * Shell to run the action in.
	 */
	private Shell parentShell;

	/**
	 * Stores Exceptions for later re-throwing.
	 */
	private ExecutionException throwException;

	/**
	 * Constructor for the action.
	 *
	 * @param actionText
	 * 		{@code String} to show as the description of this action
	 * @param viewer
	 * 		{@code StructuredViewer}, that contains selectable templates
	 * @param parentShell
	 * 		Shell that runs this action
	 */
	public CheckADTemplateAction(final String actionText, final StructuredViewer viewer, final Shell parentShell) {
		super(actionText);
		this.viewer = viewer;
		this.parentShell = parentShell;
	}

	@Override
	public void run() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		// Both maps are keyed by template name, so a later template with the same name replaces
		// the earlier entry. They are filled by the runnable and read after the progress service
		// returns.
		final Map<String, List<FunctionBlock>> templateMissingReferents = new HashMap<String, List<FunctionBlock>>();
		final Map<String, List<FunctionBlock>> templateMissingProfiles = new HashMap<String, List<FunctionBlock>>();
		// The selection is read here, on the UI thread, before the work is forked. The runnable
		// only iterates this captured selection.
		final IStructuredSelection selection = (IStructuredSelection) this.viewer.getSelection();

		// Show progress to user
		this.throwException = null;

		try {
			// Runs off the UI thread (fork true) and cannot be cancelled (cancelable false). The
			// call still blocks until the runnable ends, so the maps are complete when the dialog
			// reads them.
			window.getWorkbench().getProgressService().run(true, false, new IRunnableWithProgress() {

				@Override
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					/*
					 * Description of the progress in the bar
					 */
					monitor.beginTask(Messages.AbstractDesignTemplateView_CHECK_FEASIBILITY_ACTION_PROGRESS_MESSAGE,
							IProgressMonitor.UNKNOWN);

					final Iterator<?> selectionIter = selection.iterator();
					final List<ViewADTemplateObject> selectedTemplates = new LinkedList<ViewADTemplateObject>();

					while (selectionIter.hasNext()) {
						final Object nextObject = selectionIter.next();
						// Elements that are not templates are skipped. An empty selection leaves
						// both maps empty, and the dialog still opens.
						if (nextObject instanceof ViewADTemplateObject) {
							selectedTemplates.add((ViewADTemplateObject) nextObject);
						}
					}

					final ICRABoxEclipseGUI cr = AutegWorkbenchModelProvider.getInstance().getCRABoxEclipseGUI();

					// Iterate through all selected templates and check each function block
					for (final ViewADTemplateObject nextObject : selectedTemplates) {

						final List<FunctionBlock> missingReferents = new LinkedList<FunctionBlock>();
						final List<FunctionBlock> missingDeviceProfiles = new LinkedList<FunctionBlock>();

						final AbstractDesignTemplateBase refTemplate = nextObject.getRefAbstractDesignTemplate();

						for (final FunctionBlock fb : refTemplate.getFunctionBlocks()) {
							// A reference block without a referent is recorded as a missing
							// referent and is never searched in the repository. Every other block,
							// including a reference that has a referent, is searched.
							if (fb.isReference() && !((FunctionBlockReference) fb).hasReferent()) {
								missingReferents.add(fb);
							} else {
								// Set requirements and query for valid device
								final CRSearch rdo = CRUtilitiesFactory
										.getInheritedDeviceSearchForFunctionBlock(fb);

								try {
									if (cr.retrieve(rdo) == null) {
										missingDeviceProfiles.add(fb);
									}
								} catch (final ComponentRepositoryException e) {
									// Check if the exception was caused by a terminated Repository Web Service
									if (WebServiceExceptionHandler.handleException(e)) {
										// When the handler takes the exception, the whole runnable
										// ends here. Templates finished so far stay in the maps,
										// and the current and later ones are absent.
										return;
									}

									// Only the last repository failure is kept, and the loop goes
									// on to the next block. The failing block is not counted as a
									// missing profile.
									CheckADTemplateAction.this.throwException = new ExecutionException(
											"Could not retrieve device.", e); //$NON-NLS-1$
								}
							}
						}

						templateMissingReferents.put(refTemplate.getName(), missingReferents);
						templateMissingProfiles.put(refTemplate.getName(), missingDeviceProfiles);
					}

					monitor.done();
				}
			});
		} catch (final InvocationTargetException e1) {
			// A failure inside the runnable is stored, so no dialog is shown with partial results.
			this.throwException = new ExecutionException("Could not check feasibility.", e1.getCause()); //$NON-NLS-1$
		} catch (final InterruptedException e1) {
			// After an interruption the dialog still opens with whatever was collected.
			e1.printStackTrace();
		}

		if (this.throwException != null) {
			// A stored repository failure takes precedence over the dialog. Nothing is shown, and
			// the failure leaves run() as an unchecked exception.
			throw new IllegalStateException(this.throwException);
		}

		CheckFeasibilityDialog.showDialog(this.parentShell, templateMissingReferents, templateMissingProfiles);
	}

}
