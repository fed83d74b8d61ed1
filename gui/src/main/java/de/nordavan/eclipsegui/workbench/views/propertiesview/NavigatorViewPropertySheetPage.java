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
 * A property sheet page for the navigator view.
 */
public class NavigatorViewPropertySheetPage extends UndoablePropertySheetPage implements IAutegObserver {

    /**
     * Instantiates a new navigator view property sheet page.
     * 
     * @param commandStack
     *            the command stack
     * @param undoAction
     *            the undo action
     * @param redoAction
     *            the redo action
     */
    public NavigatorViewPropertySheetPage(CommandStack commandStack, IAction undoAction, IAction redoAction) {
        super(commandStack, undoAction, redoAction);
        // This ordering puts the name entry first, then the associated template entry. All other
        // entries are ordered by the default sorter.
        setSorter(new PropertySheetSorter() {
            public int compare(IPropertySheetEntry entryA, IPropertySheetEntry entryB) {

                // put the name entry always on top, followed by the associated template entry
                boolean nameA = entryA.getDisplayName().equals(Messages.ViewObject_NAME_PROPERTY_NAME);
                boolean nameB = entryB.getDisplayName().equals(Messages.ViewObject_NAME_PROPERTY_NAME);
                boolean templateA = entryA.getDisplayName().equals(Messages.ViewDDTemplateObject_ASSOCIATEDADTEMPLATE_NAME);
                boolean templateB = entryB.getDisplayName().equals(Messages.ViewDDTemplateObject_ASSOCIATEDADTEMPLATE_NAME);
                if (nameA || nameB) {
                    // The name entry is placed before whatever it is compared with.
                    return nameA == nameB ? 0 : (nameA ? -1 : 1);
                } else if (templateA || templateB) {
                    // The template entry goes ahead of everything except the name entry.
                    return templateA == templateB ? 0 : (templateA ? -1 : 1);
                } else {
                    return super.compare(entryA, entryB);
                }
            }
        });

        // From construction on, the page receives every general event from the model provider
        // singleton.
        AutegWorkbenchModelProvider.getInstance().addGeneralListener(this);
    }

    @Override
    public void handleGeneralEvent(GeneralEvent event) {
        // Only location renames trigger a refresh, so the location names shown stay current.
        if (event.getEventType() == EventTypes.LOCATION_RENAMED) {
            this.refresh();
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
