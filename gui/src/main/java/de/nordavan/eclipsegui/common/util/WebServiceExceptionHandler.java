/*
 * Turns selected web-service-related exceptions into an error dialog and reports whether it did
 * so. handleException picks a message (the cause's for four exception types, the exception's own
 * for SOAPFaultException), prepends a localized hint for three known texts, and queues the dialog
 * on the UI thread. A static concurrent set of title/message signatures stops an identical dialog
 * from opening while one is still showing; duplicates are only logged.
 */
package de.nordavan.eclipsegui.common.util;

import de.nordavan.abstractdesign.generator.interfaces.AbstractDesignGeneratorException;
import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.detaileddesigngenerator.DetailedDesignGenerationException;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;

import java.util.Set;

import javax.xml.ws.soap.SOAPFaultException;

import org.eclipse.jetty.util.ConcurrentHashSet;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.pmw.tinylog.Logger;

public class WebServiceExceptionHandler {
	
	/**
	 * Holds one signature for each dialog currently on screen; an entry lives only from its add
	 * until openError returns.
	 */
	private static Set<String> openDialogs = new ConcurrentHashSet<>();

	/**
	 * Shows an error dialog for known web service related exceptions.
	 * 
	 * @param e the exception to handle
	 * @return true if the exception was handled, false otherwise
	 */
	public static boolean handleException(final Throwable e) {
		String msg = "";
		
		if(e instanceof AbstractDesignGeneratorException
		|| e instanceof ComponentRepositoryException
		|| e instanceof DeviceLibraryException
		|| e instanceof DetailedDesignGenerationException) {
			// Prefers the cause's message when there is a cause, so a cause carrying "Connection
			// refused: connect" yields that text even if the outer message differs.
			if(e.getCause() == null)
				msg = e.getMessage();
			else
				msg = e.getCause().getMessage();
		}
		else if(e instanceof SOAPFaultException) {
			msg = e.getMessage();
		}
		else {
			// Other types go back to the caller, who learns this from false; no dialog is queued.
			return false;
		}
		
		// getMessage may return null; the empty string stops the equalsIgnoreCase and contains
		// calls below from throwing NullPointerException.
		if(msg == null) {
			msg = "";
		}
		
		String prefix = "";
		
		// Exact, case-insensitive match, while the next check is a case-sensitive substring test;
		// prefix and message are joined with no separator, e.g. CANNOT_CONNECT_TEXT directly
		// followed by "Connection refused: connect".
		if(msg.equalsIgnoreCase("Connection refused: connect")) {
			prefix = Messages.WebServiceExceptionHandler_CANNOT_CONNECT_TEXT;
		}
		else if(msg.contains("has no access to the webservice")) {
			prefix = Messages.WebServiceExceptionHandler_INVALID_ACCESS_TEXT;
		}
		else if(msg.equalsIgnoreCase("No whitelist found on LDAP server")) {
			prefix = Messages.WebServiceExceptionHandler_SERVER_ERROR_TEXT;
		}
		
		// msg is reassigned above, so it is not effectively final; these final copies let the
		// anonymous Runnable capture the values.
		final String finalMsg = msg;
		final String finalPrefix = prefix;
		
		// asyncExec queues the Runnable on the UI thread and returns at once, so this method can
		// be called from any thread and returns true before the dialog appears.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				String title = e.getMessage();
				String message = finalPrefix + finalMsg;
				String signature = (title + "###" + message);
				// openError runs a nested event loop while its dialog is open, so another queued
				// Runnable can reach this check then and find the signature still present.
				if(!openDialogs.contains(signature)) {
					// open dialog
					openDialogs.add(signature);
					Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
					// getActiveShell is null when no shell of the display is active; the first
					// shell is used then, and shell stays null if there are none.
					if(shell == null && PlatformUI.getWorkbench().getDisplay().getShells().length > 0)
					{
						shell = PlatformUI.getWorkbench().getDisplay().getShells()[0];
					}
					MessageDialog.openError(shell, title, message);
					openDialogs.remove(signature);
				}
				else {
					Logger.warn("Supressed error dialog, since a similar one is already open. (title: '" + title + "', message: '" + message + "'");
				}
			}
		});
		
		return true;
	}

}
