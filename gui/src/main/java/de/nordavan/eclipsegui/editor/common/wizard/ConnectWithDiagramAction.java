/*
 * Auto-connects one selected component or connector with the rest of the diagram. The constructor
 * inspects the edit part once. Component edit parts, from the diagram or the outline tree, store
 * the component and get the component label. Connector edit parts store the connector and get a
 * port label and port icons. The option chooses between the exact and the similar icon. Later, run
 * builds the matching command from whichever model was stored and executes it on the viewer's
 * command stack.
 */
package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.ComponentTreeEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.outline.ConnectorTreeEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.AbstractComponentEditPart;
import de.nordavan.eclipsegui.editor.common.editpart.ConnectorEditPart;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.editor.common.model.Connector;
import de.nordavan.eclipsegui.editor.common.wizard.command.ConnectAllComponentWithDiagrammCommand;
import de.nordavan.eclipsegui.editor.common.wizard.command.ConnectComponentWithDiagrammCommand;
import de.nordavan.eclipsegui.editor.common.wizard.command.ConnectConnectorWithDiagrammCommand;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.jface.action.Action;

public class ConnectWithDiagramAction extends Action {

	private EditPartViewer viewer;
	private AbstractComponent component = null;
	private Connector connector = null;
	private String option = null;

	public void run() {
		AbstractDiagramDomain diagramRoot = (AbstractDiagramDomain) ((AbstractEditPart) this.viewer
				.getRootEditPart().getChildren().get(0)).getModel();
		ConnectAllComponentWithDiagrammCommand command;

		// The constructor sets at most one of connector and component, so at most one branch can
		// match. An edit part of any other type, or a null one, leaves both fields null, and run
		// then returns without executing a command.
		if (this.connector != null) {
			command = new ConnectConnectorWithDiagrammCommand(diagramRoot,option,
					this.connector);
		} else if (this.component != null) {
			command = new ConnectComponentWithDiagrammCommand(diagramRoot,option,
					this.component);
		} else {
			return;
		}

		this.viewer.getEditDomain().getCommandStack().execute(command);
	}

	public ConnectWithDiagramAction(EditPartViewer viewer, AbstractEditPart editPart,String option) {
		super("");
		// The option must not be null because equals is called on it. Any value other than
		// OPTION_EXACT selects the similar icon, while the option itself is passed to the command
		// unchanged.
		if (option.equals(ConnectAllComponentWithDiagrammCommand.OPTION_EXACT)) {
			setImageDescriptor(AutegStyleRegistry
					.getImageDescriptor("editor.AUTOCONNECT_COMPONENT_EXACT"));
		} else {
			setImageDescriptor(AutegStyleRegistry
					.getImageDescriptor("editor.AUTOCONNECT_COMPONENT_SIMILAR"));
		}
		if (editPart != null) {
			if (editPart instanceof AbstractComponentEditPart
					|| editPart instanceof ComponentTreeEditPart) {
				setText(Messages.ConnectWithDiagramAction_ConnectWithDiagramActionAutoConnectComponent);
				this.component = (AbstractComponent) editPart.getModel();
			} else if (editPart instanceof ConnectorEditPart
					|| editPart instanceof ConnectorTreeEditPart) {
				setText(Messages.ConnectWithDiagramAction_ConnectWithDiagramActionAutoConnectPort);
				this.connector = (Connector) editPart.getModel();
				// For connectors, these port icons replace the component icon that was set at the
				// start of the constructor.
				if (option.equals(ConnectAllComponentWithDiagrammCommand.OPTION_EXACT)) {
					setImageDescriptor(AutegStyleRegistry
							.getImageDescriptor("editor.AUTOCONNECT_PORT_EXACT"));
				} else {
					setImageDescriptor(AutegStyleRegistry
							.getImageDescriptor("editor.AUTOCONNECT_PORT_SIMILAR"));
				}
			}
		}
		this.viewer = viewer;
		this.option = option;
	}

}
