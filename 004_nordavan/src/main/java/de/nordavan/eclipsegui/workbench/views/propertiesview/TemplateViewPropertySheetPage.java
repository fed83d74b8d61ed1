package de.nordavan.eclipsegui.workbench.views.propertiesview;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.IAutegObserver;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.properties.UndoablePropertySheetPage;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheetSorter;

/**
 * Extension of the {@link UndoablePropertySheetPage} from GEF which lists the
 * name property first, followed by the associated abstract design template
 * property, and refreshes itself when a template is renamed.
 * 
 */
public class TemplateViewPropertySheetPage extends UndoablePropertySheetPage implements IAutegObserver {

	public TemplateViewPropertySheetPage(CommandStack commandStack, IAction undoAction, IAction redoAction) {
		super(commandStack, undoAction, redoAction);
		// The name entry goes first and the associated abstract design template entry second.
		// Every other pair yields 1, so their mutual order is not defined here.
		setSorter(new PropertySheetSorter() {
			@Override
			public int compare(IPropertySheetEntry entryA, IPropertySheetEntry entryB) {
				if (entryA.getDisplayName().equals(Messages.ViewObject_NAME_PROPERTY_NAME)) {
					return -1;
				}
				else if (entryA.getDisplayName().equals(Messages.ViewDDTemplateObject_ASSOCIATEDADTEMPLATE_NAME)
						&& !entryB.getDisplayName().equals(Messages.ViewObject_NAME_PROPERTY_NAME)) {
					return -1;
				}
				return 1;
			}
		});
		// Registration at construction lets rename events reach handleGeneralEvent.
		AutegWorkbenchModelProvider.getInstance().addGeneralListener(this);
	}

	@Override
	public void handleGeneralEvent(GeneralEvent event) {
		// Only renames of the three template kinds trigger a refresh, so entries that show a
		// template name stay current.
		if (event.getEventType() == EventTypes.DD_TEMPLATE_RENAMED
				|| event.getEventType() == EventTypes.AD_TEMPLATE_RENAMED
				|| event.getEventType() == EventTypes.RQ_TEMPLATE_RENAMED) {
			refresh();
		}
	}

}
