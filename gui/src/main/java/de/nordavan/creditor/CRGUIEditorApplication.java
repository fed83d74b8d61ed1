package de.nordavan.creditor;

import de.nordavan.verification.util.constants.VerificationConstants;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;

public class CRGUIEditorApplication implements IApplication {

	/**
	 * Opens the device-description editor (EDIT mode) with no description loaded; given a device
	 * description file as its argument, shows that file read-only (BROWSE mode) instead. Both use the
	 * configured language.
	 */
	public Object start(IApplicationContext context) throws Exception {
		String language = VerificationConstants.languageID;
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		// The controller may show a dialog before its window exists; it needs this thread's display.
		Display.getDefault();
		if (args != null && args.length > 0)
			new MainController(args[0], language);
		else
			new MainController(language);
		return IApplication.EXIT_OK;
	}

	public void stop() {
		/*
		 * There is nothing to shut down.
		 */
	}
}
