/*
 * Lets the user edit the device-search requirements of a connection and records a real change as
 * an undoable operation. The inherited search is fetched and handed to an editor controller in
 * specify mode with the default locale's language. The controller's resulting search is then
 * compared with the original, and only a differing result is applied.
 */
package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.creditor.MainController;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.actions.RunOperationOnContextAction;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.common.operations.SetCRSearchOperation;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.componentrepository.CRSearch;

import java.util.Locale;

import org.eclipse.jface.action.Action;

/**
 * Same as {@link SetRequirementsFunctionBlockAction}, but for
 * {@link GatewayConnection}s.
 *
 */

public class SetRequirementsGatewayConnectionAction extends Action {

	/** The connection whose requirements are set */
	private AbstractConnection gatewayConnection;

	private static final String OPERATION_LABEL = Messages.SetRequirementsGatewayConnectionAction_OPERATION_LABEL;

	/**
	 * The constructor.
	 *
	 * @param gatewayConnection the {@link AbstractConnection} object for which the requirement is set
	 */
	public SetRequirementsGatewayConnectionAction( AbstractConnection gatewayConnection ) {
		super( OPERATION_LABEL );
		this.gatewayConnection = gatewayConnection;

	}

	/**
	 * See {@link SetRequirementsFunctionBlockAction#run()}
	 */
	@Override
	public void run() {

		// A null search leaves nothing to edit, so the action ends without opening anything.
		CRSearch rdo = CRUtilitiesFactory.getInheritedDeviceSearchForAbstractConnection( gatewayConnection );

		if( rdo != null ) {

			MainController mc = new MainController( rdo, MainController.Mode.SPECIFY, Locale.getDefault().getLanguage() );

			// get new CRSearch object
			CRSearch newCR = mc.getCRSearchObject();

			// An unchanged result creates no operation and so adds no empty undo step; the
			// operation keeps both the old and the new search object.
			if( !rdo.equals( newCR ) ) {
				SetCRSearchOperation operation = new SetCRSearchOperation( gatewayConnection, rdo, newCR );
				// Running it through the CAEX undo context puts the change into that undo history.
				RunOperationOnContextAction action = new RunOperationOnContextAction( operation.getLabel(), operation, SaveManager.CAEX_UNDO_CONTEXT );
				action.run();
			}
		}
	}
}
