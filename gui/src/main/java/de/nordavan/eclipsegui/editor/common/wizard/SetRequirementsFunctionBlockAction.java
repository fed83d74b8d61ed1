package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.creditor.MainController;
import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.actions.RunOperationOnContextAction;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.common.operations.SetCRSearchOperation;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.componentrepository.CRSearch;

import java.util.Locale;

import org.eclipse.jface.action.Action;

/**
 * This class represents {@link FunctionBlockInstance} action for setting requirement.
 * Any {@link FunctionBlock} may have its (one and only!) {@link Requirements} specification.
 * They are used to filter the {@link Automation Device}s do suit them.
 *
 */
public class SetRequirementsFunctionBlockAction extends Action {

	/** The {@link FunctionBlockInstance} whose requirements are set */
	private FunctionBlockInstance refFunctionBlock;

	private static final String OPERATION_LABEL = Messages.SetRequirementsFunctionBlockAction_OPERATION_LABEL;

	/**
	 * The constructor.
	 *
	 * @param refFunctionBlock the {@link FunctionBlockInstance} for which the requirement is set
	 */
	public SetRequirementsFunctionBlockAction( FunctionBlockInstance refFunctionBlock ) {
		super( OPERATION_LABEL );
		this.refFunctionBlock = refFunctionBlock;
		setImageDescriptor( AutegStyleRegistry.getImageDescriptor( "EDIT" ) ); //$NON-NLS-1$

	}

	/**
	 * This method should look in the model data form current {@link AutegEditor},
	 * retrieve the {@link Requirements} attribute value from the particular {@link FunctionBlock}
	 * and set it in the selection wizard.
	 * <br/>
	 * After the wizard was cancelled all unsaved changes, if any, should be discarded.
	 */
	@Override
	public void run() {

		// When no search can be derived for the block, the action does nothing.
		CRSearch rdo = CRUtilitiesFactory.getInheritedDeviceSearchForFunctionBlock( refFunctionBlock );

		if( rdo != null ) {

			// The search editor is opened in SPECIFY mode with the default locale's language. Its
			// result is read as soon as the constructor returns.
			MainController mc = new MainController( rdo, MainController.Mode.SPECIFY, Locale.getDefault().getLanguage() );

			// get new CRSearch object
			CRSearch newCR = mc.getCRSearchObject();

			// A change is recorded only when the result differs by equals, so an unchanged result
			// adds no undo step.
			if( !rdo.equals( newCR ) ) {
				SetCRSearchOperation operation = new SetCRSearchOperation( refFunctionBlock, rdo, newCR );
				// Runs as an operation in the CAEX undo context, so the change can be undone
				// together with other model edits there.
				RunOperationOnContextAction action = new RunOperationOnContextAction( operation.getLabel(), operation, SaveManager.CAEX_UNDO_CONTEXT );
				action.run();
			}
		}
	}
}
