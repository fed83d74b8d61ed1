/*
 * Pastes a reference to a copied component instance into the target editor's diagram, instead of a
 * duplicate of it. It fills in the generic insert action: the superclass constructor calls
 * quickCheck to set the enabled state, and each run calls deepCheck. A returned string is shown in
 * an error dialog; null lets the factory build the creation request. Both checks read the source
 * editor and the copied edit part from the shared GenericComponentCopyAction instance for the
 * reference copy context.
 */
package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponent;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.factory.IComponentCopyCreationFactory;
import de.nordavan.eclipsegui.editor.common.model.AbstractDiagramDomain;
import de.nordavan.eclipsegui.editor.common.wizard.GenericComponentCopyAction.CopyContext;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.detaileddesign.FunctionalProfileInstanceReference;

import org.eclipse.gef.EditPart;

/**
 * This class represents a pop-up menu action for inserting a reference of
 * a copied Function Block or Functional Profile instance in the currently
 * selected diagram. It is actually a "Paste" action for component instance
 * references.
 */
public class InsertComponentReferenceAction extends GenericInsertCopiedComponentAction {

	private static final String ERROR_MSG_REFERENCE_ALREADY_EXSITS = Messages.InsertComponentReferenceAction_ERROR_MSG_REFERENCE_ALREADY_EXSITS;

	private static final String ERROR_MESSAGE_BOX_TEXT = Messages.InsertComponentReferenceAction_ERROR_MESSAGE_BOX_TEXT;

	private static final String ERROR_MESSAGE_BOX_TITLE = Messages.InsertComponentReferenceAction_ERROR_MESSAGE_BOX_TITLE;

	private static final String ACTION_CAPTION = Messages.InsertComponentReferenceAction_ACTION_CAPTION;

	private static final String ACTION_TOOLTIP = Messages.InsertComponentReferenceAction_ACTION_TOOLTIP;

	/**
	 * The constructor.
	 * 
	 * @param editor  the target editor of the action
	 * @param factory the factory creating instance references of components
	 */
	public InsertComponentReferenceAction( AutegEditor editor, IComponentCopyCreationFactory factory ) {
		// The reference copy context selects which shared copy-action instance the checks read.
		// The superclass stores it before it calls quickCheck, so getCopyActionType already
		// returns it there.
		super( editor, factory, CopyContext.COPY_REFERENCE_CONTEXT, ACTION_CAPTION, ACTION_TOOLTIP, ERROR_MESSAGE_BOX_TITLE );
	}

	@Override
	protected boolean quickCheck( AutegEditor targetEditor ) {
		AutegEditor sourceEditor = GenericComponentCopyAction.getInstance( getCopyActionType() ).getSourceEditor();
		EditPart copiedComponent = GenericComponentCopyAction.getInstance( getCopyActionType() ).getCopiedComponentEP();

		if( sourceEditor == null ) {
			return false;
		}

		if( copiedComponent == null ) {
			return false;
		}

		// The save contexts are compared by identity, so references are never offered across
		// different save contexts; a missing source editor or copied part has already disabled the
		// action above.
		if( sourceEditor.getSaveContext() != targetEditor.getSaveContext() ) return false;

		return true;
	}

	@Override
	protected String deepCheck( AbstractDiagramDomain targetDomain, EditPart referenceComponent ) {
		Object referencedComponentModel = referenceComponent.getModel();
		AutegEditor sourceEditor = GenericComponentCopyAction.getInstance( getCopyActionType() ).getSourceEditor();

		// Pasting a reference into the editor the component was copied from is refused, as decided
		// by equals on the editor.
		if( sourceEditor.equals( getTargetEditor() ) ) {
			return "Cannot create reference in its original editor."; //$NON-NLS-1$
		}

		if( targetDomain instanceof ADDiagramDomain && referencedComponentModel instanceof ADComponent ) {
			ADDiagramDomain castedTargetDomain = (ADDiagramDomain)targetDomain;
			ADComponent castedReferenceComponent = (ADComponent)referencedComponentModel;

			// If the target abstract-design template already holds a reference whose referent
			// equals the copied block instance, the duplicate message is returned. References with
			// a null referent are skipped.
			for( FunctionBlockReference fbReference : castedTargetDomain.getRefTemplate().getFunctionBlockReferences() ) {
				final FunctionBlockInstance referent = fbReference.getReferent();
				if( referent != null && referent.equals( castedReferenceComponent.getFunctionBlockInstance() ) ) {
					return ERROR_MSG_REFERENCE_ALREADY_EXSITS;
				}
			}

			// deep check passed
			return null;
		} else if( targetDomain instanceof DDDiagramDomain && referencedComponentModel instanceof DDComponent ) {
			DDDiagramDomain castedTargetDomain = (DDDiagramDomain)targetDomain;
			DDComponent castedReferenceComponent = (DDComponent)referencedComponentModel;

			// The same duplicate test for detailed design compares each reference's local
			// functional profile instance with the copied component's instance.
			for( FunctionalProfileInstanceReference fpInstanceReference : castedTargetDomain.getRefDetailTemplate()
					.getFunctionalProfileInstanceReferences() ) {
				if( fpInstanceReference.getLocalFunctionalProfileInstance().equals( castedReferenceComponent.getFuncProfileIns() ) ) {
					return ERROR_MSG_REFERENCE_ALREADY_EXSITS;
				}
			}
		} else {
			// Any other pairing, such as an abstract-design component pasted into a
			// detailed-design domain, is rejected with the general error text.
			return ERROR_MESSAGE_BOX_TEXT;
		}
		// Only the detailed-design branch reaches this line, after no duplicate reference was
		// found.
		return null;
	}
}
