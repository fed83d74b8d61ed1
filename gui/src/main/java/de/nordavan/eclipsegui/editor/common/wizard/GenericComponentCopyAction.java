/*
 * Keeps one copy action per copy context. Each action is created on first request by getInstance
 * and reused afterwards, and the two contexts differ only in caption and tooltip. Running the
 * action records the single selected edit part of the active workbench part. It also records the
 * active editor as the source editor when the selection comes from that editor or from the outline
 * view and the editor is an AutegEditor. Other code reads both values through the getters.
 */
package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.AutegEditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.contentoutline.ContentOutline;

public final class GenericComponentCopyAction extends Action {
	
	private static final String COPY_REFERENCE_ACTION_CAPTION
	= Messages.GenericComponentCopyAction_COPY_REFERENCE_ACTION_CAPTION;

	private static final String COPY_REFERENCE_ACTION_TOOLTIP
	= Messages.GenericComponentCopyAction_COPY_REFERENCE_ACTION_TOOLTIP;

	private static final String CUT_EXTERNAL_FPROFILE_ACTION_CAPTION
	= Messages.GenericComponentCopyAction_CUT_EXTERNAL_FPROFILE_ACTION_CAPTION;

	private static final String CUT_EXTERNAL_FPROFILE_ACTION_TOOLTIP
	= Messages.GenericComponentCopyAction_CUT_EXTERNAL_FPROFILE_ACTION_TOOLTIP;
	
	public enum CopyContext {
		COPY_REFERENCE_CONTEXT,
		CUT_EXTERNAL_CONTEXT
	}

	private EditPart copiedComponentEP = null;

	private AutegEditor sourceEditor = null;

	/**
	 * Static map that holds at most one action per context; getInstance fills it on first request
	 * for each context.
	 */
	private static Map<CopyContext,GenericComponentCopyAction> multipleInstances = 
		new HashMap<CopyContext,GenericComponentCopyAction>();
	
	/**
	 * The constructor is private, so instances can be obtained only through getInstance.
	 */
	private GenericComponentCopyAction(CopyContext type){
		switch (type) {
		case COPY_REFERENCE_CONTEXT:
			this.setText(GenericComponentCopyAction.COPY_REFERENCE_ACTION_CAPTION);
			this.setToolTipText(GenericComponentCopyAction.COPY_REFERENCE_ACTION_TOOLTIP);
			this.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
			break;
		case CUT_EXTERNAL_CONTEXT:
			this.setText(GenericComponentCopyAction.CUT_EXTERNAL_FPROFILE_ACTION_CAPTION);
			this.setToolTipText(GenericComponentCopyAction.CUT_EXTERNAL_FPROFILE_ACTION_TOOLTIP);
			this.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
			break;
		default:
			throw new IllegalArgumentException(Messages.GenericComponentCopyAction_TheActionTypeIsUnknownExceptionMessage);
		}
	}
	
	public static GenericComponentCopyAction getInstance(CopyContext type){
		// HashMap accepts a null key, but a null type then reaches the switch in the constructor,
		// which throws NullPointerException.
		if (multipleInstances.get(type) == null){
			multipleInstances.put(type, new GenericComponentCopyAction(type));
		}
		return multipleInstances.get(type);
	}
	
	public void runWithEvent(Event event) {
		IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		ISelection selection = activePart.getSite().getSelectionProvider().getSelection();
		if (selection instanceof IStructuredSelection){
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			if (structuredSelection.size() == 1){
				if (structuredSelection.getFirstElement() instanceof EditPart){
					// The edit part is recorded before the editor check. A selection from a part
					// that is neither the active editor nor the outline therefore updates
					// copiedComponentEP, while sourceEditor keeps its earlier value.
					copiedComponentEP = (EditPart) structuredSelection.getFirstElement();
					IEditorPart editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
					if ((editorPart.equals(activePart) || activePart instanceof ContentOutline) && editorPart instanceof AutegEditor){
						sourceEditor = (AutegEditor) editorPart;
					}
				}
			}
		}
	}

	public EditPart getCopiedComponentEP() {
		return copiedComponentEP;
	}

	public AutegEditor getSourceEditor() {
		return sourceEditor;
	}

}
