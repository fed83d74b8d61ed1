package de.nordavan.eclipsegui.common.actions;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.creditor.MainController;
import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.common.operations.SetCRSearchOperation;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.componentrepository.CRSearch;

import java.util.Locale;

import org.eclipse.jface.action.Action;

/**
 * {@link Action}, that sets the requirements for an Abstract Design Template.
 *
 */
public class SetRequirementsADTemplateAction extends Action {

	private static final String OPERATION_LABEL = Messages.SetRequirementsADTemplateAction_OPERATION_LABEL;

	/**
	 * Abstract Design Template to change.
	 */
	private ViewADTemplateObject refADTemplate;

	/**
	 * Default constructor, creates a new {@code SetRequirementsADTemplateAction} for the given
	 * {@link ViewADTemplateObject}.
	 *
	 */
	public SetRequirementsADTemplateAction(final ViewADTemplateObject templateObject) {
		super(OPERATION_LABEL);

		this.refADTemplate = templateObject;
	    setImageDescriptor(AutegStyleRegistry.getImageDescriptor("EDIT")); //$NON-NLS-1$
	}

	@Override
	public void run() {
		final AbstractDesignTemplateBase adt = this.refADTemplate.getRefAbstractDesignTemplate();

		// Get requirements if available, or create a new default search
		CRSearch rdo = CRUtilitiesFactory.getInheritedDeviceSearchForAbstractDesignTemplate(adt);
		// With no inherited search, a default search is built in the default locale's language.
		if (rdo == null) {
			rdo = CRUtilitiesFactory.createCRSearch("http://www.ga-entwurf.de/repository/baDevices#CommunicationDevice",
							"DefaultRQSearch", Locale.getDefault().getLanguage()); //$NON-NLS-1$
		}
		// Open the CreditOr dialog and get the result (if any)
		final MainController mc = new MainController(rdo, MainController.Mode.SPECIFY, Locale.getDefault().getLanguage());
		final CRSearch newCR = mc.getCRSearchObject();

		// An equal search means nothing changed and no operation is recorded. Any difference goes
		// through an undoable operation in CAEX_UNDO_CONTEXT.
		if (!rdo.equals(newCR)) { // Something changed
			// Build and execute the context
			final SetCRSearchOperation operation = new SetCRSearchOperation(adt, rdo, newCR);
			// The operation runs at once, and its resulting status is not checked here.
			new RunOperationOnContextAction(operation.getLabel(), operation, SaveManager.CAEX_UNDO_CONTEXT).run();
		}

	}


}
