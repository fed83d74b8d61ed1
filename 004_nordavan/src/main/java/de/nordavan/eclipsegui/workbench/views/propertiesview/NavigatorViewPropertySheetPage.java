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
        // This ordering puts the name entry first, then the associated template entry. Every other
        // comparison returns 1 and never 0.
        setSorter(new PropertySheetSorter() {
            public int compare(IPropertySheetEntry entryA, IPropertySheetEntry entryB) {

                // put the name entry always on top, followed by the associated template entry
                if (entryA.getDisplayName().equals(Messages.ViewObject_NAME_PROPERTY_NAME)) {
                    // The name entry is placed before whatever it is compared with.
                    return -1;
                } else if (entryA.getDisplayName().equals(Messages.ViewDDTemplateObject_ASSOCIATEDADTEMPLATE_NAME)
                        && !entryB.getDisplayName().equals(Messages.ViewObject_NAME_PROPERTY_NAME)) {
                    // The template entry goes ahead of everything except the name entry.
                    return -1;
                } else {
                    return 1;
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

}
