package de.nordavan.eclipsegui;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The program's application (id "auteg.application"): runs the workbench with the
 * AutegWorkbenchAdvisor until the user closes it.
 */
public class AutegApplication implements IApplication {

	/**
	 * Loads the settings, creates the display, collects the files the desktop asks to open, and runs
	 * the workbench.
	 */
	@Override
	public Object start(IApplicationContext context) throws Exception {
		// the settings and the style scheme, where the icons, colours and fonts of every screen come from
		AutegResourceManager.getInstance();
		final Display display = PlatformUI.createDisplay();
		final OpenDocumentEventProcessor openDocProcessor = new OpenDocumentEventProcessor();
		display.addListener(SWT.OpenDocument, openDocProcessor);
		// the collected files are handed on once the event loop is idle again
		display.addListener(SWT.OpenDocument, event -> display.asyncExec(openDocProcessor::openFiles));
		try {
			int returnCode = PlatformUI.createAndRunWorkbench(display, new AutegWorkbenchAdvisor());
			return returnCode == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	/**
	 * Closes the workbench when the platform stops the application.
	 */
	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		display.syncExec(() -> {
			if (!display.isDisposed()) {
				workbench.close();
			}
		});
	}
}
