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
		// All other entries are ordered by the default sorter.
		setSorter(new PropertySheetSorter() {
			@Override
			public int compare(IPropertySheetEntry entryA, IPropertySheetEntry entryB) {
				boolean nameA = entryA.getDisplayName().equals(Messages.ViewObject_NAME_PROPERTY_NAME);
				boolean nameB = entryB.getDisplayName().equals(Messages.ViewObject_NAME_PROPERTY_NAME);
				boolean templateA = entryA.getDisplayName().equals(Messages.ViewDDTemplateObject_ASSOCIATEDADTEMPLATE_NAME);
				boolean templateB = entryB.getDisplayName().equals(Messages.ViewDDTemplateObject_ASSOCIATEDADTEMPLATE_NAME);
				if (nameA || nameB) {
					return nameA == nameB ? 0 : (nameA ? -1 : 1);
				}
				else if (templateA || templateB) {
					return templateA == templateB ? 0 : (templateA ? -1 : 1);
				}
				return super.compare(entryA, entryB);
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

	/**
	 * Stops listening to the model provider, which outlives the page.
	 */
	@Override
	public void dispose() {
		AutegWorkbenchModelProvider.getInstance().removeGeneralListener(this);
		super.dispose();
	}

}
