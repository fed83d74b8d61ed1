/*
 * Builds the context menu for the outline tree of an abstract design. It lays out three groups:
 * undo, edit and layout. Undo/redo, rename, delete and copy are taken from the shared action
 * registry by workbench id. A new auto-layout action is created on each build and bound to the
 * outline viewer.
 */
package de.nordavan.eclipsegui.editor.abstractdesign;

import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.ComponentTreeEditPart;
import de.nordavan.eclipsegui.editor.common.wizard.AutoLayoutComponentsAction;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionFactory;

public class ADEOutlineMenuProvider extends ContextMenuProvider {

    private ActionRegistry actionRegistry;

    private EditPartViewer viewer;

    private static String GROUP_LAYOUT = "group.layout";

    private static String GROUP_UNDO = "group.undo";

    private static String GROUP_EDIT = "group.edit";

    /**
     * The registry is required because every menu build looks up its actions through it.
     */
    public ADEOutlineMenuProvider(EditPartViewer viewer, ActionRegistry registry) {

            super(viewer);

            if (registry == null) { throw new IllegalArgumentException(); }

            actionRegistry = registry;
            this.viewer = viewer;
    }

    @Override
    public void buildContextMenu(IMenuManager menu) {

        // These groups must exist before the appendToGroup calls that target them. Their order
        // sets the order of the sections in the menu.
        menu.add(new Separator(GROUP_UNDO));
        menu.add(new Separator(GROUP_EDIT));
        menu.add(new Separator(GROUP_LAYOUT));

        menu.appendToGroup(GROUP_UNDO, getAction(ActionFactory.UNDO.getId()));
        menu.appendToGroup(GROUP_UNDO, getAction(ActionFactory.REDO.getId()));

        menu.appendToGroup(GROUP_EDIT, getAction(ActionFactory.RENAME.getId()));
        menu.appendToGroup(GROUP_EDIT, getAction(ActionFactory.DELETE.getId()));

        Set<ComponentTreeEditPart> selectedEditParts = new HashSet<>();
        for (Object o : viewer.getSelectedEditParts()) {
            if (o instanceof ComponentTreeEditPart) {
                selectedEditParts.add((ComponentTreeEditPart) o);
            }
        }

        if (selectedEditParts.size() >= 0) {
            menu.appendToGroup(GROUP_EDIT, getAction(ActionFactory.COPY.getId()));
        }

        // A new action is created on every build, bound to the outline viewer rather than the
        // graphical one.
        AutoLayoutComponentsAction layoutAction = new AutoLayoutComponentsAction(viewer);
        menu.appendToGroup(GROUP_LAYOUT, layoutAction);
    }

    /**
     * This looks up the registry action for the given workbench id.
     */
    private IAction getAction(String actionId) {

        return actionRegistry.getAction(actionId);

    }

}
