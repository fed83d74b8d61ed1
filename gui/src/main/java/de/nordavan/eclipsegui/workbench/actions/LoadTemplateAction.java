/*
 * Opens a workbench template in its matching editor: loadTemplate stores the template and runs the
 * action, which picks the abstract-design or detailed-design editor from the template's runtime
 * type.
 */
package de.nordavan.eclipsegui.workbench.actions;

import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateBaseObject;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;

/**
 * Action to load Templates into the workbench
 */
public class LoadTemplateAction extends Action {

	/**
	 * Set only by loadTemplate; while it is null or of another type, running the action opens
	 * nothing.
	 */
	private ViewTemplateObject template;

	public LoadTemplateAction(String label) {
		super();

		setText(label);
	}

	public void loadTemplate(ViewTemplateObject template) {
		this.template = template;

		run();
	}

	@Override
	public void run() {
		// The event is ignored, so both entry points behave alike.
		runWithEvent(null);
	}

	public void runWithEvent(Event event) {
		AutegWorkbenchModelProvider modelProvider = AutegWorkbenchModelProvider.getInstance();

		if (template instanceof ViewADTemplateBaseObject) {
			modelProvider.openAbstractDesignEditor((ViewADTemplateBaseObject) template);
		} else if (template instanceof ViewDDTemplateObject) {
			modelProvider.openDetailedDesignEditor((ViewDDTemplateObject) template);
		}
	}
}
