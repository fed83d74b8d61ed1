package de.nordavan.eclipsegui.common.util;

import de.nordavan.eclipsegui.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.pmw.tinylog.Logger;

/**
 * Tells the user that the session with the server is lost, in an error dialog shown on the UI
 * thread.
 */
public class SessionErrorHandler {

	private SessionErrorHandler() {
	}

	/**
	 * Shows that the server did not answer and no new session could be created. May be called
	 * from any thread; the dialog opens later on the UI thread.
	 */
	public static void handleServerNotRespondingError() {
		Logger.warn("The server does not respond, the session is lost.");
		// Without a running workbench there is nobody to tell but the log.
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(new Runnable() {

			@Override
			public void run() {
				Shell shell = display.getActiveShell();
				if (shell == null && display.getShells().length > 0) {
					shell = display.getShells()[0];
				}
				MessageDialog.openError(shell, Messages.SessionErrorHandler_notConnectedTitle,
						Messages.SessionErrorHandler_serverNotRespondingMessage);
			}
		});
	}
}
