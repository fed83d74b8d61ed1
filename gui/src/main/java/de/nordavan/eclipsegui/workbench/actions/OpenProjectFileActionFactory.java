/*
 * Opens a project file chosen by the user and loads it into the workbench model. Unsaved changes
 * are settled first through saveIfDirty. The load then runs under the workbench progress service.
 * After a successful load, if the project has exactly one abstract design template, that template
 * is opened in an editor. Load failures are reported through error dialogs and are not thrown to
 * the caller.
 */
package de.nordavan.eclipsegui.workbench.actions;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.ProjectDialogs;
import de.nordavan.eclipsegui.common.modeldata.ProjectManager;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;
import de.nordavan.model.location.Project;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

class OpenProjectFileActionFactory extends AutegActionFactory {
	OpenProjectFileActionFactory(String id) {
		super(id);
	}

	@Override
	public Action create(final IWorkbenchWindow window) {
		Action action = new Action() {
			@Override
			public void runWithEvent(Event event) {
				// step 1: Check if there are dirty editors; Cancel stops here.
				if (!AutegActionFactory.saveIfDirty()) {
					// A false result means the user cancelled the save prompt, so no file dialog
					// is shown.
					return;
				}
				// step 2: Open project dialog and start loading.
				final File filePath = ProjectDialogs.openProjectDialog(ProjectManager
						.getInstance().getProjectFile());
				if (filePath != null) {
					try {
						
						// Because fork is true, the load runs outside the UI thread, and because
						// cancelable is false, the user cannot stop it. The run call blocks until
						// the runnable finishes and rethrows what it throws.
						window.getWorkbench().getProgressService()
						.run(true, false, new IRunnableWithProgress() {
							@Override
							public void run(IProgressMonitor monitor)
									throws InvocationTargetException,
									InterruptedException {
								monitor.beginTask(OPENING_PROJECT_PROGRESS_MONITOR_MESSAGE, IProgressMonitor.UNKNOWN);
								try {
									AutegWorkbenchModelProvider
									.getInstance()
									.loadProjectFile(filePath);
								} catch (DeviceLibraryException e) {
									// This code runs outside the UI thread, so the error dialog is
									// posted to the display thread with asyncExec and is not
									// opened directly.
									Display.getDefault().asyncExec(new Runnable() {												
										@Override
										public void run() {
											MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
													Messages.AutegActionFactory_ERROR_TITLE, 
													Messages.AutegActionFactory_DEVICE_CANNOT_BE_CREATED);
										}
									});
									// Wrapping the failure makes the progress service's run throw.
									// This skips the template opening below and lands in the outer
									// catch.
									throw new InvocationTargetException(e);
								} catch (JAXBException e) {
									Display.getDefault().asyncExec(new Runnable() {												
										@Override
										public void run() {
											MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
													Messages.AutegActionFactory_ERROR_TITLE,
													Messages.AutegActionFactory_INVAILD_FILE_MESSAGE);
										}
									});
									throw new InvocationTargetException(e);
								}
								// Reached only after a successful load; on failure the exception
								// leaves before done is called.
								monitor.done();
							}
						});
						/*
						 * Open first template if there is
						 * only one available
						 */ 
						Project loadedProject = AutegWorkbenchModelProvider.getInstance().getLoadedProject();
						List<AbstractDesignTemplateBase> abstractDesignTemplatesInProject = loadedProject.getAvailableAbstractDesignTemplates();
						// With zero templates or with several, no editor is opened.
						if(abstractDesignTemplatesInProject.size() == 1) {
							AbstractDesignTemplateBase adTemplateToOpen = abstractDesignTemplatesInProject.get(0);
							AutegWorkbenchModelProvider.getInstance().openAbstractDesignEditor(adTemplateToOpen);
						}
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						// A DeviceLibraryException cause gets a webservice-failure dialog here on
						// the UI thread, in addition to the dialog queued inside the runnable.
						// JAXB and other failures are only printed.
						if (cause != null
								&& cause instanceof DeviceLibraryException) {
							MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
									Messages.AutegWorkbenchModelProvider_WebserviceCallFailedDialogTitle,
									Messages.AutegWorkbenchModelProvider_WebserviceCallFailedDialogMessage);
						} else {
							e.printStackTrace();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
			}
		};
		action.setText(OPEN_PROJECT_FILE_TEXT);
		action.setImageDescriptor(AutegStyleRegistry
				.getImageDescriptor("menu.OPEN"));
		action.setToolTipText(OPEN_PROJECT_FILE_TOOLTIP);
		action.setId(this.getId());
		return action;
	}
}
