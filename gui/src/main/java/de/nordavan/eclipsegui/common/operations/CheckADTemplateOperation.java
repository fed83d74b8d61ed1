/*
 * Checks each selected abstract design template for function blocks that have no matching device
 * in the component repository, then reports the result in a feasibility dialog. execute runs the
 * lookups through the workbench progress service, and the runnable passes its results back through
 * the returnStatus and throwException fields and through a map from template name to missing
 * function blocks. After the runnable returns, a recorded repository failure is rethrown;
 * otherwise the dialog is shown and the stored status is returned. The check changes no model
 * data, so undo and redo only return CANCEL_STATUS.
 */
package de.nordavan.eclipsegui.common.operations;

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
import de.nordavan.model.componentrepository.CRSearch;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CheckADTemplateOperation extends AbstractOperation {
	
	private StructuredViewer viewer;
	private Shell parentShell;
	AbstractDesignTemplateBase myTemplate;
	private static final String OPERATION_LABEL = Messages.CheckADTemplateOperation_OPERATION_LABEL;
	/**
	 * Written from inside the progress runnable and read by execute once the run has finished.
	 */
	private IStatus returnStatus = null;
	private ExecutionException throwException = null;

	public CheckADTemplateOperation(StructuredViewer viewer, Shell parentShell) {
		super(OPERATION_LABEL);
		this.viewer = viewer;
		this.parentShell = parentShell;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		// Keyed by template name, so two selected templates with the same name leave only the
		// later one's list.
		final Map<String,List<FunctionBlock>> templateMissingProfiles = new HashMap<String,List<FunctionBlock>>();
		final IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();
		
		// Reset at the start of each run, so a cancel from an earlier execute is not returned
		// again.
		returnStatus = Status.OK_STATUS;

		try {
			// fork is true and cancelable is false, so the lookups run outside the UI thread and
			// the user cannot cancel them.
			window.getWorkbench().getProgressService().run(true, false,
					new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException,
								InterruptedException {
							monitor.beginTask(
									Messages.AbstractDesignTemplateView_CHECK_FEASIBILITY_ACTION_PROGRESS_MESSAGE,
									IProgressMonitor.UNKNOWN);
														
							List<FunctionBlock> missingDeviceProfiles = new LinkedList<FunctionBlock>();
							Iterator<?> selectionIter = selection.iterator();
							List<ViewADTemplateObject> selectedTemplates = new LinkedList<ViewADTemplateObject>();							

							// Selection elements that are not AD templates are ignored.
							while (selectionIter.hasNext()) {
								Object nextObject = selectionIter.next();
								if (nextObject instanceof ViewADTemplateObject) {
									selectedTemplates
											.add((ViewADTemplateObject) nextObject);
								}
							}
							
							ICRABoxEclipseGUI cr = AutegWorkbenchModelProvider.getInstance().getCRABoxEclipseGUI();
														
							for (ViewADTemplateObject nextObject : selectedTemplates) {
								AbstractDesignTemplateBase refTemplate = nextObject.getRefAbstractDesignTemplate();
								for (FunctionBlock fb : refTemplate.getFunctionBlocks()) {
									CRSearch rdo = CRUtilitiesFactory.getInheritedDeviceSearchForFunctionBlock(fb);			

									try {
										// A null result from the repository counts as a missing
										// device for this function block.
										if (cr.retrieve(rdo) == null) {
											missingDeviceProfiles.add(fb);
										}
									} catch (ComponentRepositoryException e) {
										// When the handler returns true, the whole run ends early
										// with CANCEL_STATUS, and the dialog then shows only the
										// templates checked so far.
										if (WebServiceExceptionHandler.handleException(e)) {
											returnStatus = Status.CANCEL_STATUS;
											return;
										}
										// Otherwise the error is stored and checking goes on; only
										// the last stored error is rethrown after the run, and the
										// dialog is then skipped.
										throwException = new ExecutionException("Could not retrieve device.", e);
									}
								}
								// A template with no missing blocks is still entered, with an
								// empty list.
								templateMissingProfiles.put(refTemplate.getName(), missingDeviceProfiles);
								// A fresh list per template keeps each map entry separate from the
								// next template's results.
								missingDeviceProfiles = new LinkedList<FunctionBlock>();		
							}							
							monitor.done();
						}
					});
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
			// The runnable's own exception is unwrapped so that the ExecutionException carries the
			// real cause.
			throw new ExecutionException("Could not check feasibility.", e1.getCause());
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			// Restores the interrupt flag that the caught InterruptedException cleared.
			Thread.currentThread().interrupt();
			return Status.CANCEL_STATUS;
		}
		
		if (throwException != null) {
			throw throwException;
		}
		
		CheckFeasibilityDialog.showDialog(parentShell, templateMissingProfiles);
		return returnStatus;

	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		return Status.CANCEL_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		return Status.CANCEL_STATUS;
	}

}
