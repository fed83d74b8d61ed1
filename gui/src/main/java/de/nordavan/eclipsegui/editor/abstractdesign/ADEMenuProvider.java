/*
 * Builds the right-click menu for the graphical abstract-design viewer each time it opens. The
 * menu is split into four separator groups: undo, edit, layout and operation. Undo and redo are
 * always added. The remaining entries depend on how many edit parts are selected. For a single
 * selection, the model element's type decides the entries, and the type checks are independent, so
 * an element matching several types collects entries from each. For a multiple selection, only
 * delete is offered. Shared actions come from the editor's action registry by workbench id, while
 * context-specific actions are created anew on every build.
 */
package de.nordavan.eclipsegui.editor.abstractdesign;

import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.factory.ADComponentReferenceFactory;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponent;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentReference;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADConnection;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.eclipsegui.editor.common.model.DiagramElement;
import de.nordavan.eclipsegui.editor.common.model.ElementStatus;
import de.nordavan.eclipsegui.editor.common.wizard.AutoLayoutComponentsAction;
import de.nordavan.eclipsegui.editor.common.wizard.ConnectWithDiagramAction;
import de.nordavan.eclipsegui.editor.common.wizard.InsertComponentReferenceAction;
import de.nordavan.eclipsegui.editor.common.wizard.SelectAllComponentsAction;
import de.nordavan.eclipsegui.editor.common.wizard.SetRequirementsFunctionBlockAction;
import de.nordavan.eclipsegui.editor.common.wizard.SetRequirementsGatewayConnectionAction;
import de.nordavan.eclipsegui.editor.common.wizard.command.ConnectAllComponentWithDiagrammCommand;
import de.nordavan.eclipsegui.editor.common.wizard.command.ConnectConnectorWithDiagrammCommand;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionFactory;

class ADEMenuProvider extends ContextMenuProvider {

    private ActionRegistry actionRegistry;

    private EditPartViewer viewer;

    private AutegEditor editor;

    private static String GROUP_LAYOUT = "group.layout";

    private static String GROUP_UNDO = "group.undo";

    private static String GROUP_EDIT = "group.edit";

    private static String GROUP_OPERATION = "group.operation";

    /**
     * The editor is kept so that container entries can reach its model domain, and the viewer is
     * kept so its current selection can be read when the menu is built.
     */
    public ADEMenuProvider(AutegEditor editor, EditPartViewer viewer, ActionRegistry registry) {

            super(viewer);

            // The registry is checked at construction because getAction dereferences it on every
            // menu build.
            if (registry == null) { throw new IllegalArgumentException(); }

            actionRegistry = registry;
            this.viewer = viewer;
            this.editor = editor;
    }

    @Override
    public void buildContextMenu(IMenuManager menu) {

        // The separators must be added before any appendToGroup call, because JFace rejects
        // appending to a group id that is not yet in the menu. Their order here also fixes the
        // order of the groups in the menu.
        menu.add(new Separator(GROUP_UNDO));
        menu.add(new Separator(GROUP_EDIT));
        menu.add(new Separator(GROUP_LAYOUT));
        menu.add(new Separator(GROUP_OPERATION));


        menu.appendToGroup(GROUP_UNDO, getAction(ActionFactory.UNDO.getId()));
        menu.appendToGroup(GROUP_UNDO, getAction(ActionFactory.REDO.getId()));


        switch (viewer.getSelectedEditParts().size()) {

            case 0: {


                break;
            }

            case 1: {

                // This step assumes every selected part is an AbstractEditPart whose model is a
                // DiagramElement. Any other selection fails with a ClassCastException.
                AbstractEditPart selectedEditPart = (AbstractEditPart) viewer.getSelectedEditParts().get(0);

                DiagramElement selectedElement = (DiagramElement) selectedEditPart.getModel();

                if (selectedElement instanceof AbstractComponentContainer) {

                    // The reference factory is bound to the editor's current domain, so inserted
                    // references belong to this diagram. This cast requires the editor model to be
                    // an ADDiagramDomain.
                    ADDiagramDomain domain = (ADDiagramDomain) editor.getModel();

                    menu.appendToGroup(GROUP_EDIT, new InsertComponentReferenceAction(editor, new ADComponentReferenceFactory(domain)));

                    menu.appendToGroup(GROUP_LAYOUT, new SelectAllComponentsAction(viewer));

                    // Select-all and auto-layout work on the whole viewer, so they are offered
                    // only when a container is right-clicked.
                    AutoLayoutComponentsAction layoutAction = new AutoLayoutComponentsAction(viewer);
                    menu.appendToGroup(GROUP_LAYOUT, layoutAction);


                }

                if (selectedElement instanceof ADComponentBase) {

                    menu.appendToGroup(GROUP_EDIT, getAction(ActionFactory.RENAME.getId()));
                    menu.appendToGroup(GROUP_EDIT, getAction(ActionFactory.DELETE.getId()));
                    // Components and connectors each pass the OPTION_EXACT constant from their own
                    // command class into the same ConnectWithDiagramAction type.
                    String option = ConnectAllComponentWithDiagrammCommand.OPTION_EXACT;
                    menu.appendToGroup(GROUP_OPERATION, new ConnectWithDiagramAction(viewer, selectedEditPart, option));

                }

                if (selectedElement instanceof ADComponent) {

                    // The requirements action works on the underlying function block instance, not
                    // on the diagram wrapper.
                    FunctionBlockInstance refFunctionBlock = ((ADComponent) selectedElement).getFunctionBlockInstance();
                    SetRequirementsFunctionBlockAction reqAction =
                            new SetRequirementsFunctionBlockAction(refFunctionBlock);
                    // The action is explicitly enabled before it is added, so the entry is
                    // clickable whenever it appears.
                    reqAction.setEnabled(true);
                    menu.appendToGroup(GROUP_OPERATION, reqAction);

                }

                if (selectedElement instanceof ADComponentReference) {

                }

                if (selectedElement instanceof Connector) {

                    String option = ConnectConnectorWithDiagrammCommand.OPTION_EXACT;
                    menu.appendToGroup(GROUP_OPERATION, new ConnectWithDiagramAction(viewer, selectedEditPart, option));
                }

                if (selectedElement instanceof ADConnection) {

                    // Connections can always be deleted. Only connections whose freshly calculated
                    // status is GATEWAY also get the requirements entry. For example, a connection
                    // whose status is anything else shows delete alone.
                    menu.appendToGroup(GROUP_EDIT, getAction(ActionFactory.DELETE.getId()));

                    ADConnection conn = (ADConnection) selectedElement;

                    if (conn.calculateStatus().equals(ElementStatus.GATEWAY)) {

                        AbstractConnection abstractConn = conn.getRefAbstractConnection();

                        SetRequirementsGatewayConnectionAction reqAction =
                                new SetRequirementsGatewayConnectionAction(abstractConn);
                        reqAction.setEnabled(true);
                        menu.appendToGroup(GROUP_OPERATION, reqAction);
                    }

                }

                break;

            }

            default: {

                // Only component edit parts are collected. Connections and other parts in a mixed
                // selection do not count toward offering delete.
                Set<ADComponentBaseEditPart> selectedFBs = new HashSet<>();

                for (Object o : viewer.getSelectedEditParts()) {
                    if (o instanceof ADComponentBaseEditPart) {
                        selectedFBs.add((ADComponentBaseEditPart) o);
                    }
                }

                // If a multiple selection holds no component parts at all, for example only
                // connections, the edit group stays empty.
                if (selectedFBs.size() > 0) {

                    menu.appendToGroup(GROUP_EDIT, getAction(ActionFactory.DELETE.getId()));

                }

                break;
            }

        }

    }

    /**
     * This returns the action registered under the workbench id in the registry supplied at
     * construction.
     */
    private IAction getAction(String actionId) {

        return actionRegistry.getAction(actionId);

    }

}
