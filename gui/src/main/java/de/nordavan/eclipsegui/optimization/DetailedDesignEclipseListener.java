package de.nordavan.eclipsegui.optimization;

import de.nordavan.detaileddesign.display.gui.DetailedDesignListener;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;

import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Passes detailed design callbacks to the workbench. Project updates and template output are
 * queued on the given display's UI thread with asyncExec.
 */
public class DetailedDesignEclipseListener implements DetailedDesignListener{
	
	private Display parentDisplay;
	
	/**
	 * This method creates an instance of the DetailedDesignEclipseListener class
	 * @param display
	 */
	public DetailedDesignEclipseListener(Display display) {
		this.parentDisplay = display;
	}

	/**
	 * This method opens a detailed design editor for a certain detailed design template.
	 * @param detailedDesignTemplate
	 * @param templateID
	 */
	@Override
	public void displayDetailedDesign(
			final DetailedDesignTemplate detailedDesignTemplate, int templateID) {
		// The template ID is stored on the template before the editor is opened with it.
		detailedDesignTemplate.setTemporaryID(templateID);
		// Unlike the other callbacks, this runs on the caller's thread.
		AutegWorkbenchModelProvider.getInstance().openDetailedDesignEditor(detailedDesignTemplate);
		
	}

	/**
	 * Schedules an empty task on the display; the template is not assigned to the project.
	 * @param detailedDesignTemplate
	 */
	public void assignDDTemplateToProjekt(
			final DetailedDesignTemplate detailedDesignTemplate) {
		parentDisplay.asyncExec(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * This method updates the current project.
	 */
	@Override
	public void updateProject() {
		parentDisplay.asyncExec(new Runnable() {

			@Override
			public void run() {
				AutegWorkbenchModelProvider.getInstance().updateProject();
			}
		});
	}

	/**
	 * This method prints each detailed design template of the given list to the console.
	 * @param templates
	 */
	@Override
	public void assignDDTemplates(final List<DetailedDesignTemplate> templates) {
		// The list is read later on the UI thread, so changes the caller makes to it before then
		// are what gets printed.
		parentDisplay.asyncExec(new Runnable() {
			@Override
			public void run() {
				for (DetailedDesignTemplate ddt : templates) {
					System.out.println(Messages.DetailedDesignEclipseListener_AssignTemplateSysOutMessage+ddt);
				}
			}
		});
	}

}
