package de.nordavan.eclipsegui.common.actions;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.creditor.MainController;
import de.nordavan.eclipsegui.AutegStyleRegistry;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.common.operations.SetCRSearchOperation;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.location.Project;

import java.util.Locale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * SetRequirementsProjectAction invokes a window for specifying the device search of the
 * loaded project (componentRepository framework).
 * 
 */
public class SetRequirementsProjectAction extends Action {

    private static final String OPERATION_LABEL = Messages.SetRequirementsProjectAction_OPERATION_LABEL;

    /**
     * Constructor which sets image description for an action.
     * 
     * @param currentShell
     *            current shell where action is invoked.
     */
    public SetRequirementsProjectAction(final Shell currentShell) {
        super(SetRequirementsProjectAction.OPERATION_LABEL);
        setImageDescriptor(AutegStyleRegistry.getImageDescriptor("EDIT"));
    }

    @Override
    public void run() {
        /* get currently used project */
        Project refProject = AutegWorkbenchModelProvider.getInstance().getLoadedProject();
        /* get current searchObject */
        CRSearch rdo = refProject.getDeviceSearch();

        // A project without a device search gets a default one, so the specify dialog always
        // starts from an object; the type URI and the name are passed as they stand.
        if (rdo == null) {
            rdo = CRUtilitiesFactory.createCRSearch(
                    "http://www.ga-entwurf.de/repository/baDevices#CommunicationDevice",
                    "DefaultRQSearch", Locale.getDefault().getLanguage());
        }

        /* create MainController with current searchObject and Mode Specify to elicit a newObject */
        MainController mc = new MainController(rdo, MainController.Mode.SPECIFY, Locale.getDefault().getLanguage());
        // The result is compared with rdo below; when the two are equal, nothing is recorded on
        // the project.
        CRSearch newCR = mc.getCRSearchObject();

        /* if both are equal, no operation is needed */
        if (!rdo.equals(newCR)) {
            // The old search goes to the operation as rdo, so a freshly built default search
            // becomes the old value rather than null.
            SetCRSearchOperation operation = new SetCRSearchOperation(refProject, rdo, newCR);
            /* run Operation on the CAEX undo context: */
            new RunOperationOnContextAction(operation.getLabel(), operation,
                    SaveManager.CAEX_UNDO_CONTEXT).run();
        }
    }
}
