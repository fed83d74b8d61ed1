package de.nordavan.eclipsegui;

import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.IAutegObserver;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.troubleshooting.TroubleshootingProvider;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * This workbench window advisor creates the actionbar, configures the
 * window (coolbar, status line, progress indicator) and keeps the window
 * title up to date with the loaded project.
 */
public class AutegWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor
		implements IAutegObserver {

	private IWorkbenchWindowConfigurer configurer;

	/**
	 * Registers for model events so the window title follows project load, save, create and close.
	 * The TroubleshootingProvider call only makes sure its instance exists.
	 */
	public AutegWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
		this.configurer = configurer;

		this.modelProvider = AutegWorkbenchModelProvider.getInstance();
		modelProvider.addGeneralListener(this);

		//TODO: make this more beautiful.
		TroubleshootingProvider.getINSTANCE();
	}

	private final AutegWorkbenchModelProvider modelProvider;

	/**
	 * Creates the actionbar advisor for the window.
	 */
	public ActionBarAdvisor createActionBarAdvisor(
			IActionBarConfigurer configurer) {
		return new AutegActionBarAdvisor(configurer);
	}

	@Override
	public void preWindowOpen() {
		super.preWindowOpen();
		// The title is reset to this text when a project is closed.
		configurer.setTitle(NO_FILE_LOADED_TITLE); // intial String displayed
													// when window is loaded
		configurer.setShowCoolBar(true); // displays buttons
		configurer.setShowStatusLine(true); // displays status fields in bottom
											// region
		configurer.setShowProgressIndicator(true); // displays a progress bar on
													// the right side
	}

	@Override
	public void createWindowContents(Shell shell) {
		super.createWindowContents(shell);
		// Maximized after the contents exist, so the shell opens full size.
		shell.setMaximized(true);
	}

	/**
	 * Load and save share one format: {0} is the project name and {1} the absolute file path. A
	 * created project only gets its name, {0}.
	 */
	@Override
	public void handleGeneralEvent(GeneralEvent event) {

		// TODO: Unable to handle Events, when selection happened, but no event
		// fired!!
		if(event.getEventType() == EventTypes.PROJECT_LOADED || event.getEventType() == EventTypes.PROJECT_SAVED) {

			String projectName = modelProvider.getLoadedProject().getName();
			File projectFile = modelProvider.getProjectFile();

			String oldTitle = configurer.getTitle();
			String newTitle = MessageFormat
					.format(LOADED_OR_SAVED_PROJECT_TITLE, projectName,
							projectFile.getAbsolutePath());

			// The title is set only when it differs, so re-saving the same file leaves it
			// untouched.
			if(!oldTitle.equals(newTitle)) {
				configurer.setTitle(newTitle);
			}
			
		}
		else if(event.getEventType() == EventTypes.PROJECT_CREATED) {

			String projectName = modelProvider.getLoadedProject().getName();

			configurer.setTitle(MessageFormat.format(NEW_PROJECT_TITLE, projectName));
		}
		else if(event.getEventType() == EventTypes.PROJECT_CLOSED) {
			configurer.setTitle(NO_FILE_LOADED_TITLE);
		}
	}

	private static final String NO_FILE_LOADED_TITLE = Messages.AutegWorkbenchWindowAdvisor_NO_FILE_LOADED_TITLE;
	private static final String NEW_PROJECT_TITLE = Messages.AutegWorkbenchWindowAdvisor_NEW_PROJECT_TITLE;
	private static final String LOADED_OR_SAVED_PROJECT_TITLE = Messages.AutegWorkbenchWindowAdvisor_LOADED_OR_SAVED_PROJECT_TITLE;
}
