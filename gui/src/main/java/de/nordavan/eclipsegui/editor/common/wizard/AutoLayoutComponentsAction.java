/*
 * Lays out the diagram shown in a GEF viewer automatically. The run method takes the model of the
 * first child of the viewer's root edit part as the diagram root. It asks the layout factory for a
 * layout that fits this diagram and executes that layout's command on the viewer's command stack.
 * Any exception is printed and shown in an error dialog titled with the action's text.
 */
package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.factory.AutegLayoutFactory;
import de.nordavan.eclipsegui.editor.common.layout.AutegLayout;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;

public class AutoLayoutComponentsAction extends Action {

	private EditPartViewer viewer = null;

	public AutoLayoutComponentsAction(EditPartViewer viewer) {
		this.viewer = viewer;
		this.setText(Messages.AutoLayoutComponentsAction_AutoLayoutComponentsActionText);
		this.setImageDescriptor(AutegStyleRegistry
				.getImageDescriptor("editor.LAYOUT"));
	}

	public void run() {
		AbstractDiagramDomain diagramRoot = (AbstractDiagramDomain) ((AbstractEditPart) this.viewer
				.getRootEditPart().getChildren().get(0)).getModel();
		AutegLayout dgl = AutegLayoutFactory.getLayoutInstance(diagramRoot);
		try {
			// The layout command is built inside the try block, so a failure while building it is
			// reported in the dialog just like a failure while executing it.
			this.viewer.getEditDomain().getCommandStack()
					.execute(dgl.getLayoutLCommand());
		} catch (Exception e) {
			// A failure is printed to standard error and reported to the user in a dialog.
			e.printStackTrace();
			MessageDialog.openError(this.viewer.getControl().getShell(),
					getText(), String.valueOf(e));
		}

	}

}
