/*
 * Pastes a functional profile that was cut in another editor into the target editor, using the
 * external-cut context of the copy action. quickCheck decides cheaply whether pasting is possible
 * at all. deepCheck then checks the copied profile against the target and returns null to accept
 * or an error message to refuse. Both methods override hooks of
 * GenericInsertCopiedComponentAction.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.factory.IComponentCopyCreationFactory;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.editor.common.wizard.GenericComponentCopyAction;
import de.nordavan.eclipsegui.editor.common.wizard.GenericInsertCopiedComponentAction;
import de.nordavan.eclipsegui.editor.detaileddesign.editpart.outline.FPTreeEditPart;
import de.nordavan.model.detaileddesign.DeviceInstance;

import org.eclipse.gef.EditPart;

public class InsertExternalComponentAction extends GenericInsertCopiedComponentAction {

	private static final String ERROR_MSG_WRONG_COPIED_COMPONENT = Messages.InsertExternalComponentAction_ERROR_MSG_WRONG_COPIED_COMPONENT;
	private static final String ERROR_MSG_MAX_INSTANCES_REACHED = Messages.InsertExternalComponentAction_ERROR_MSG_MAX_INSTANCES_REACHED;
	private static final String ERROR_BOX_TITLE = Messages.InsertExternalComponentAction_ERROR_BOX_TITLE;
	private static final String ACTION_TOOLTIP = Messages.InsertExternalComponentAction_ACTION_TOOLTIP;
	private static final String ACTION_TEXT = Messages.InsertExternalComponentAction_ACTION_TEXT;

	public InsertExternalComponentAction(AutegEditor editor, IComponentCopyCreationFactory factory) {
		super(editor, factory, GenericComponentCopyAction.CopyContext.CUT_EXTERNAL_CONTEXT, ACTION_TEXT, ACTION_TOOLTIP, ERROR_BOX_TITLE);
	}

	/**
	 * The copied profile is accepted only while its device instance still has an unused instance
	 * of that profile. A count of 1 or 2 returns null, and a count of 0 returns the max-instances
	 * message. Any other edit part gets the wrong-component message.
	 */
	@Override
	protected String deepCheck(AbstractDiagramDomain targetDomain, EditPart copiedComponent) {
		if (copiedComponent instanceof FPTreeEditPart) {
			FPTreeEditPart castedCopiedComponentEP = (FPTreeEditPart) copiedComponent;
			DeviceInstance dInstance = castedCopiedComponentEP.getDeviceInstance();
			if (dInstance.getNumberOfUnusedFunctionalProfileInstances(castedCopiedComponentEP.getCastedFProfile()) > 0) {
				return null;
			}
			return ERROR_MSG_MAX_INSTANCES_REACHED;
		} else
			return ERROR_MSG_WRONG_COPIED_COMPONENT;
	}

	@Override
	protected boolean quickCheck(AutegEditor targetEditor) {
		// The source editor and the copied edit part are both read from
		// GenericComponentCopyAction.getInstance for this action's copy type.
		AutegEditor sourceEditor = GenericComponentCopyAction.getInstance(this.getCopyActionType()).getSourceEditor();
		EditPart copiedComponent = GenericComponentCopyAction.getInstance(this.getCopyActionType()).getCopiedComponentEP();

		if (copiedComponent == null)
			return false;
		if (!(copiedComponent instanceof FPTreeEditPart))
			return false;
		if (sourceEditor == null)
			return false;
		// Pasting back into the source editor is refused. The save contexts are compared by
		// reference, so both editors must share the very same context object.
		if (sourceEditor.equals(targetEditor))
			return false;
		if (sourceEditor.getSaveContext() != targetEditor.getSaveContext())
			return false;

		return true;
	}

}
