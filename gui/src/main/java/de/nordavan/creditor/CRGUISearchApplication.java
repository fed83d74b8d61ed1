/*
 * Launches the component repository GUI in search mode. start builds a CRSearch for the configured
 * language, hands it to a MainController, and returns EXIT_OK once that constructor returns.
 */
package de.nordavan.creditor;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.creditor.MainController.Mode;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.verification.util.constants.VerificationConstants;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

public class CRGUISearchApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Mode mode = Mode.SEARCH;
		String language = VerificationConstants.languageID;
		// The search is built for one fixed device class and the named default search, with the
		// same language ID that the controller gets.
		CRSearch instance = CRUtilitiesFactory.createCRSearch(
				"http://www.ga-entwurf.de/repository/lonDevices#LONDevice",
				"DefaultDeviceSearch", language
		);
		new MainController(instance, mode, language);
		return IApplication.EXIT_OK;
	}

	public void stop() {
		/*
		 * There is nothing to shut down.
		 */
	}
}
