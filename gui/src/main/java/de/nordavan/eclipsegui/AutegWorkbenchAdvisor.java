package de.nordavan.eclipsegui;

import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.common.util.WebServiceExceptionHandler;

import java.util.UUID;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.pmw.tinylog.Logger;

/**
 * 
 * This workbench advisor creates the window advisor, and specifies
 * the perspective id for the initial window.
 */
public class AutegWorkbenchAdvisor extends WorkbenchAdvisor {

	/**
	 * Must match the id of a registered perspective.
	 */
	private static final String PERSPECTIVE_ID = "auteg.perspective"; //$NON-NLS-1$
	
	private static final String DIALOG_CAPTION = Messages.AutegWorkbenchAdvisor_UNSAVED_CHANGES_DIALOG_TITLE;
	//Model is dirty, want to change?
	private static final String UNSAVED_CHANGES_DIALOG_TEXT = Messages.AutegWorkbenchAdvisor_UNSAVED_CHANGES_DIALOG_TEXT;
	

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		return new AutegWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}
	
	@Override
	public void preStartup() {
		super.preStartup();
	}
	
	@Override
	public void postStartup() {
		super.postStartup();

		// Open the abstract design template view as default
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		try {
			// The id must match the registered view id. If the view fails to open, the error is
			// ignored so that startup continues.
			page.showView("de.inf.tu-dresden.auteg.views.abstractdesigntemplateview");
		} catch (PartInitException e) {
			// ignored if the view can't be opened
		}
		
		// The session id may be null. It is logged only when set.
		UUID sessionId = Activator.getSessionID();
		if(sessionId != null) {
			Logger.info("Using the sessionID '"+sessionId+"'.");
		}
	}
		

	
	 /**
	  * Returning false cancels the shutdown. The dialog appears only when the SaveManager reports
	  * unsaved changes.
	  */
	 @Override
	    public boolean preShutdown()
	    {
		 /*TODO: Evaluate some options together:
		 * - Store the AutOrgEditors
		 * - Choice of "Umlaufbahn" -> scoping path
		 * - Store selected Filters
		 * - Selected layout in the full season graph
		 * 
		 * and somehow "remember" those on next startup.
		 */
		 
		 //Get Shell via ActiveWorkBenchWindow
		 Shell currentShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		 SaveManager saveManager = SaveManager.getInstance();
		 AutegWorkbenchModelProvider modelProvider = AutegWorkbenchModelProvider.getInstance();
		 
		 //If anything is dirty
		 if( saveManager.isAnythingDirty() )
		 {
			 //Ask if user wants to save the file:
			 MessageDialog dialog = new MessageDialog(currentShell, DIALOG_CAPTION, null,UNSAVED_CHANGES_DIALOG_TEXT, MessageDialog.QUESTION, new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL}, 2);
			 
			 // Indices follow the label order: 0 Yes, 1 No, 2 Cancel. Index 2, Cancel, is also the
			 // default button. Other return values, such as closing the dialog, fall to default.
			 int returnValue = dialog.open();
			 
			 //Yes and No close the project with or without saving, cancel or closing the dialog aborts the shutdown
			 switch(returnValue){
			 	
			 	case 0:
			 		// Shutdown proceeds only if closeProject reports success.
			 		return modelProvider.closeProject( true );
			 	case 1:
			 		return modelProvider.closeProject( false );
			 	case 2:
			 		return false;
			 	default:
			 		return false;
			 }
		 }
		 return true;
	    }
	 
	 
	/**
	 * Passes exceptions occurring in the event loop to the
	 * WebServiceExceptionHandler; exceptions it does not handle are passed on
	 * to the default handling.
	 * 
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#eventLoopException(java.lang.Throwable)
	 */
	@Override
	public void eventLoopException(Throwable exception)
	{
		// handle all occurred exception in the event loop in the
		// WebServiceExceptionHandler
		if(!WebServiceExceptionHandler.handleException(exception))
		{
			// Only exceptions the WebServiceExceptionHandler does not handle reach the workbench
			// default handling.
			super.eventLoopException(exception);
		}
		
	}
	
}
