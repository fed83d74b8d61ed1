package de.nordavan.requirementws.test;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Example client application for calling RequirementWS instance.
 * 
 * 
 */
public class RequirementWsClientTestApplication implements IApplication {

	/**
	 * URL of a RequirementWS instance.
	 */
	private static final String REQ_WS_URL = "http://localhost:9090/requirementws";

	/**
	 * Returns EXIT_OK at once, so the launcher ends the application without calling any service.
	 */
	@Override
	public Object start(IApplicationContext context) throws Exception {
		return IApplication.EXIT_OK;
	}

	@Override
	public void stop() {
		// Nothing to do here...
	}

}
