/*
 * Lets the user pick a device from the component repository and adds it to the detailed-design
 * diagram domain in one step, with no mouse work on the canvas. Activation builds a search for the
 * configured device concept and runs it through MainController. It then resolves the chosen device
 * URI through the device library and passes the device to the domain. The tool finishes itself
 * straight afterwards. setDeviceConceptURI must be called before activation, because both the
 * search and the result lookup use that concept.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.tools;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.creditor.MainController;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;

import java.util.Locale;
import java.util.Map;

import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class DeviceTool extends AbstractTool {

	private DDDiagramDomain domain;
	private String platform;
	private String deviceConceptURI;

	public DeviceTool(DDDiagramDomain domain) {
		this.domain = domain;
	}

	@Override
	protected String getCommandName() {
		return "auteg.tool.addDevice";
	}

	@Override
	public void activate() {
		super.activate();

		// create the search
		CRSearch crSearch = CRUtilitiesFactory.createCRSearch(this.deviceConceptURI, "DefaultDeviceSearch",
				Locale.getDefault().getLanguage());
		// start the search and get the results
		MainController controller = new MainController(crSearch, MainController.Mode.SEARCH, Locale.getDefault().getLanguage());
		// The returned map is keyed by concept URI, so the device concept URI configured on this
		// tool picks the chosen individual out of it.
		Map<String, String> selectedIndividuals = controller.getSelectedIndividuals();
		if ((selectedIndividuals != null) && (!selectedIndividuals.isEmpty())) {
			// create the device
			String deviceURI = selectedIndividuals.get(this.deviceConceptURI);
			try {
				Device newDevice = AutegWorkbenchModelProvider.getInstance().getDeviceLibrary().getDevice(deviceURI);
				domain.addDevice(newDevice);
			} catch (DeviceLibraryException e) {
				// A failed library lookup only shows an error dialog; nothing is added, and the
				// tool still finishes below.
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.DeviceTool_WebserviceCallFailedDialogTitle, Messages.DeviceTool_WebserviceCallFailedDialogMessage);
			}
			// finish
			handleFinished();
		} else {
			handleFinished();
		}
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setDeviceConceptURI(String deviceConceptURI) {
		this.deviceConceptURI = deviceConceptURI;
	}

}
