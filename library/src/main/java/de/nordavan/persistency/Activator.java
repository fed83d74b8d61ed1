/*
 * When the bundle starts, creates an OWL-based function block library from the ontology path and
 * registers it as the FunctionBlockLibrary service.
 */
package de.nordavan.persistency;

import de.nordavan.model.abstractdesign.FunctionBlockLibrary;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	private static final String OWL_FUNCTION_BLOCK_LIBRARY_PATH = "ontologies/componentmodel/FunctionBlocks.owl";

	public void start(BundleContext context) throws Exception {
		final FunctionBlockLibrary fbLibrary =
				new OWLFunctionBlockLibrary(OWL_FUNCTION_BLOCK_LIBRARY_PATH);

		// Null means no service properties; the framework unregisters the service when the bundle
		// stops.
		context.registerService(FunctionBlockLibrary.class, fbLibrary, null);
	}

	public void stop(BundleContext context) throws Exception {

	}

}
