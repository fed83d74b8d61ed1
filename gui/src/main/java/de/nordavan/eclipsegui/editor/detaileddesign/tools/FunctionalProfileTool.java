/*
 * Places a functional profile of a repository device onto the detailed-design diagram. On
 * activation the user searches the component repository for a device by its functional profile.
 * The chosen device and profile URIs are resolved through the device library, and the profile is
 * kept in a field. The standard GEF creation flow then builds its request from that profile, so
 * the placement click creates a component for it through DDComponentCreationFactory. The concept
 * URIs and the gateway flag must be set before activation.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.tools;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.creditor.MainController;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.editor.detaileddesign.factory.DDComponentCreationFactory;
import de.nordavan.eclipsegui.editor.detaileddesign.factory.DDNewComponentCreateRequest;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.MultipleCRSearchProperty;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;

import java.util.Locale;
import java.util.Map;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class FunctionalProfileTool extends CreationTool {

	private DDDiagramDomain domain;
	private FunctionalProfile profile;
	private String platform;
	private String deviceConceptURI;
	private String functionalProfileConceptURI;
	private boolean isGateway = false;

	public FunctionalProfileTool(DDDiagramDomain domain) {
		this.domain = domain;
	}
	 

	@Override
	public void activate() {
		// A tool already in its initial state skips the search, so the repository dialog is not
		// opened a second time.
		if (isInState(STATE_INITIAL)) {
			return;
		}
		// activate the tool
		super.activate();

		// create the search
		CRSearch crSearch = CRUtilitiesFactory.createCRSearch(this.deviceConceptURI, "DefaultDeviceSearch", Locale.getDefault().getLanguage());
		// add the functional profile to the search
		MultipleCRSearchProperty mcrSearchProperty = (MultipleCRSearchProperty) crSearch
				.getCRSearchProperty("http://www.ga-entwurf.de/repository/baDevices#deviceFunctionalProfile");
		// A gateway search binds the nested functional-profile search to the configured functional
		// profile concept; a simple profile gets a nested search without one.
		if (this.isGateway) {
			// create a gateway
			mcrSearchProperty.getCRSearch(CRUtilitiesFactory.addCRSearchToMultipleCRSearchProperty(mcrSearchProperty, this.functionalProfileConceptURI));
		} else {
			// create a simple FP
			mcrSearchProperty.getCRSearch(CRUtilitiesFactory.addCRSearchToMultipleCRSearchProperty(mcrSearchProperty));
		}

		mcrSearchProperty.setReadOnly();

		// start the search and get the results
		MainController controller = new MainController(crSearch, MainController.Mode.SEARCH, Locale.getDefault().getLanguage());
		// Keys are concept URIs: one entry gives the chosen device, the other the functional
		// profile URI, which is then looked up among that device's profiles.
		Map<String, String> selectedIndividuals = controller.getSelectedIndividuals();
		if ((selectedIndividuals != null) && (!selectedIndividuals.isEmpty())) {
			// look up the device and its functional profile
			String deviceURI = selectedIndividuals.get(this.deviceConceptURI);
			String fpURI = selectedIndividuals.get(this.functionalProfileConceptURI);

			try {
				Device device = AutegWorkbenchModelProvider.getInstance().getDeviceLibrary().getDevice(deviceURI);
				profile = device.getFunctionalProfileByURI(fpURI);

				// The listener forwards each pre-change event of the domain's command stack to
				// handleCommandStackChanged, so the tool reacts before a command, such as its own
				// creation command, alters the stack.
				getDomain().getCommandStack().addCommandStackEventListener(new CommandStackEventListener() {

					@Override
					public void stackChanged(CommandStackEvent event) {
						if (event.isPreChangeEvent()) {
							handleCommandStackChanged();
						}
					}
				});
			} catch (DeviceLibraryException e) {
				// On a library failure only the error dialog appears, and the profile field is not
				// updated.
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.DeviceTool_WebserviceCallFailedDialogTitle, Messages.DeviceTool_WebserviceCallFailedDialogMessage);
			}
		} else {
			// With no selection the tool ends at once, so no placement click follows.
			handleFinished();
			deactivate();
		}
	}

	@Override
	protected Request createTargetRequest() {
		// Both the request and its factory read the profile field when the request is built, so
		// they use the profile from the most recent successful search.
		DDNewComponentCreateRequest request = new DDNewComponentCreateRequest(profile, null);
		request.setFactory(new DDComponentCreationFactory(profile, domain));
		return request;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setDeviceConceptURI(String deviceConceptURI) {
		this.deviceConceptURI = deviceConceptURI;
	}

	public void setFunctionalProfileConceptURI(String functionalProfileConceptURI) {
		this.functionalProfileConceptURI = functionalProfileConceptURI;
	}

	public boolean isGateway() {
		return isGateway;
	}

	public void setGateway(boolean isGateway) {
		this.isGateway = isGateway;
	}

}
