/*
 * Builds the right-click menu of the detailed design editor. Four separator groups are added in
 * the order undo, edit, layout, operation, and undo and redo from the shared ActionRegistry always
 * go into the first. The rest depends on the selection: with exactly one selected edit part, the
 * type of its model chooses the actions, and a model that passes several type checks collects all
 * of the matching actions; with none or several selected, only delete is offered. Registry actions
 * are shared instances, while the wizard actions are created anew on each build, bound to the
 * editor, the viewer or the selected part.
 */
package de.nordavan.eclipsegui.editor.detaileddesign;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponentContainer;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.eclipsegui.editor.common.model.DiagramElement;
import de.nordavan.eclipsegui.editor.common.wizard.AutoLayoutComponentsAction;
import de.nordavan.eclipsegui.editor.common.wizard.ConnectWithDiagramAction;
import de.nordavan.eclipsegui.editor.common.wizard.GenericComponentCopyAction;
import de.nordavan.eclipsegui.editor.common.wizard.InsertComponentReferenceAction;
import de.nordavan.eclipsegui.editor.common.wizard.SelectAllComponentsAction;
import de.nordavan.eclipsegui.editor.common.wizard.ShowFunctionBlocksAction;
import de.nordavan.eclipsegui.editor.common.wizard.command.ConnectAllComponentWithDiagrammCommand;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.DDComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.factory.DDComponentReferenceFactory;
import de.nordavan.eclipsegui.editor.detaileddesign.factory.DDExternalComponentFactory;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentReference;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDConnection;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDInputConnector;
import de.nordavan.eclipsegui.editor.detaileddesign.wizard.AddInteroperableProfileAction;
import de.nordavan.eclipsegui.editor.detaileddesign.wizard.InsertExternalComponentAction;
import de.nordavan.eclipsegui.editor.detaileddesign.wizard.SetOperationModeAction;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.ActionFactory;

/*
 * ContextMenu
 */
public class DDEMenuProvider extends ContextMenuProvider {
	/**
	 * Supplies the shared undo, redo, rename and delete actions; the constructor refuses a null
	 * registry.
	 */
	private ActionRegistry actionRegistry;
	private EditPartViewer viewer;
	/**
	 * Gives the insert actions the editor itself and its model, which the factories need as a
	 * DDDiagramDomain.
	 */
	private DetailedDesignEditor editor;
	
	/**
	 * Group ids used as separator names; the order in which buildContextMenu adds them sets the
	 * order of the sections in the menu.
	 */
	private static String GROUP_LAYOUT = "group.layout";
	private static String GROUP_UNDO = "group.undo";
	private static String GROUP_EDIT = "group.edit";
	private static String GROUP_OPERATION = "group.operation";
	
	public DDEMenuProvider(DetailedDesignEditor editor, EditPartViewer viewer, ActionRegistry registry) {
		super(viewer);
		// Only the registry is checked; viewer and editor are stored as given.
		if (registry == null) {
			throw new IllegalArgumentException();
		}
		this.actionRegistry = registry;
		this.viewer = viewer;
		this.editor = editor;
	}

	@Override
	public void buildContextMenu(IMenuManager menu) {
		// The separators must exist before appendToGroup or prependToGroup can target their names.
		menu.add(new Separator(GROUP_UNDO));
		menu.add(new Separator(GROUP_EDIT));
		menu.add(new Separator(GROUP_LAYOUT));
		menu.add(new Separator(GROUP_OPERATION));
		
		menu.appendToGroup(GROUP_UNDO, getAction(ActionFactory.UNDO.getId()));
		menu.appendToGroup(GROUP_UNDO, getAction(ActionFactory.REDO.getId()));
		
		// Parent shell for the dialog that the operation mode action opens.
		Shell currentShell = viewer.getControl().getShell();
		
		// The case is chosen by the number of selected edit parts, so an empty selection also
		// falls to the default branch.
		switch (viewer.getSelectedEditParts().size()) {
			case 1 : {
				/*
				 * one element selected
				 */
				AbstractEditPart selectedEditPart = (AbstractEditPart) viewer.getSelectedEditParts().get(0);
				// Every selected part's model is assumed to be a DiagramElement.
				DiagramElement selectedElement = (DiagramElement) selectedEditPart.getModel();
				
				/*
				 * ComponentContainer selected?
				 */
				if (selectedElement instanceof AbstractComponentContainer) {
					// A container gets both insert actions, each with a factory built on the
					// editor's model, plus select-all and auto-layout in the layout group.
					InsertComponentReferenceAction dropComponentReferenceAction;
					dropComponentReferenceAction = new InsertComponentReferenceAction(editor, new DDComponentReferenceFactory((DDDiagramDomain) editor.getModel()));
					menu.appendToGroup(GROUP_EDIT, dropComponentReferenceAction);
					InsertExternalComponentAction externalComponentAction;
					externalComponentAction = new InsertExternalComponentAction(editor, new DDExternalComponentFactory((DDDiagramDomain) editor.getModel()));
					menu.appendToGroup(GROUP_EDIT, externalComponentAction);
					
					SelectAllComponentsAction selectAllAction = new SelectAllComponentsAction(viewer);
					menu.appendToGroup(GROUP_LAYOUT, selectAllAction);
					
					AutoLayoutComponentsAction layoutAction = new AutoLayoutComponentsAction(viewer);
					menu.appendToGroup(GROUP_LAYOUT, layoutAction);
				}
				
				/*
				 * Component selected?
				 */
				if (selectedElement instanceof DDComponentBase) {
					// Any DDComponentBase can be renamed, deleted and connected with the diagram
					// using the exact matching option.
					menu.appendToGroup(GROUP_EDIT, getAction(ActionFactory.RENAME.getId()));
					menu.appendToGroup(GROUP_EDIT, getAction(ActionFactory.DELETE.getId()));
					
					String option = ConnectAllComponentWithDiagrammCommand.OPTION_EXACT;
					ConnectWithDiagramAction connectAction = new ConnectWithDiagramAction(viewer, selectedEditPart, option);
					menu.appendToGroup(GROUP_OPERATION, connectAction);
				}
				
				/*
				 * FPComponent selected?
				 */
				if (selectedElement instanceof DDComponent) {
					// Shared singleton copy action, put in its reference copy context.
					menu.appendToGroup(GROUP_EDIT, GenericComponentCopyAction.getInstance(GenericComponentCopyAction.CopyContext.COPY_REFERENCE_CONTEXT));
					
					// The action needs the selected part as a DDComponentBaseEditPart.
					SetOperationModeAction setOPModeAction =  new SetOperationModeAction(viewer, (DDComponentBaseEditPart)selectedEditPart, currentShell);
					setOPModeAction.setText(Messages.DDEMenuProvider_setOPModeActionText);
					// Enabled only when the functional profile behind the component's local
					// profile instance has operation modes; otherwise it is shown greyed out.
					setOPModeAction.setEnabled(((DDComponent)selectedElement).getLocalFunctionalProfileInstance().getFunctionalProfile().hasOpModes());
					// Prepended so it comes before whatever the operation group already holds from
					// the checks above.
					menu.prependToGroup(GROUP_OPERATION, setOPModeAction);
					
					ShowFunctionBlocksAction gotoAction = new ShowFunctionBlocksAction(((DDComponent)selectedElement).getLocalFunctionalProfileInstance());
					menu.appendToGroup(GROUP_OPERATION, gotoAction);
				}
				
				boolean isComponentReference = selectedElement instanceof DDComponentReference;
				
				/*
				 * Connector selected?
				 */
				if (selectedElement instanceof Connector) {
					// A connector gets the same exact connect action as a component.
					String option = ConnectAllComponentWithDiagrammCommand.OPTION_EXACT;
					ConnectWithDiagramAction connectAction = new ConnectWithDiagramAction(viewer, selectedEditPart, option);
					menu.appendToGroup(GROUP_OPERATION, connectAction);
				}
				
				boolean isInputConnector = selectedElement instanceof DDInputConnector;
				
				// The action is bound to the selected input connector model itself.
				if (isInputConnector) {
					// An input connector can get a component with an interoperable profile
					// connected to it.
					menu.appendToGroup(GROUP_OPERATION, new AddInteroperableProfileAction(viewer, (DDInputConnector) selectedElement));
				}
				
				// A connection can only be deleted.
				if (selectedElement instanceof DDConnection) {
					menu.appendToGroup(GROUP_EDIT, getAction(ActionFactory.DELETE.getId()));
				}
				break;
			}
			// Delete is also offered with an empty selection.
			default : {
				/*
				 * none or more than one element selected
				 */
				menu.appendToGroup(GROUP_EDIT, getAction(ActionFactory.DELETE.getId()));
			}
		}	
	}

	
	private IAction getAction(String actionId) {
		return actionRegistry.getAction(actionId);
	}
}
