/*
 * Holds a diagram domain and a function block but does nothing on the canvas itself: it finishes
 * as soon as the mouse button is released.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.tools;

import de.nordavan.eclipsegui.editor.common.CommonEditorActionBarContributor;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.abstractdesign.FunctionBlock;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class FunctionBlockToFunctionalProfileTool extends AbstractTool {

	private DDDiagramDomain domain;
	private FunctionBlock functionBlock;

	public FunctionBlockToFunctionalProfileTool(DDDiagramDomain domain, FunctionBlock functionBlock) {
		this.domain = domain;
		this.functionBlock = functionBlock;
	}

	@Override
	protected String getCommandName() {
		return "auteg.tool.generateFPfromFB";
	}

	@Override
	public void deactivate() {
		super.deactivate();
	}

	@Override
	public void mouseUp(MouseEvent me, EditPartViewer viewer) {
		super.mouseUp(me, viewer);
		// Finishing on the first mouse release ends the tool after a single click.
		handleFinished();
	}

	/**
	 * Writes msg as an error on the status line of the active editor. The cast requires that
	 * editor's action bar contributor to be a CommonEditorActionBarContributor; otherwise a
	 * ClassCastException is thrown.
	 */
	private void setErrorMessage(String msg) {
		IEditorPart editorpart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		CommonEditorActionBarContributor actionBarContributor = (CommonEditorActionBarContributor) editorpart.getEditorSite().getActionBarContributor();
		actionBarContributor.getActionBars().getStatusLineManager().setErrorMessage(msg);
	}
}
