package de.dortario.commservices.basis.resources;

import java.net.URL;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class BundleResource {
	private BundleContext bundleContext;
	private String localResource;

	/**
	 * Initializes the resource to work on. Please make sure the resouce path is valid.
	 * @param context the bundle's context
	 * @param localResource the local resource to work on..e.g. "/resources/example.txt"
	 */
	public BundleResource (BundleContext context, String localResource) {
		this.bundleContext = context;
		this.localResource = localResource;
	}
	
	/**
	 * Returns the url to the initialized resource. If the url is null the resource was not found in the current bundle.
	 */
	public URL getResourceURL() {
		final Bundle bundle = this.bundleContext.getBundle();
		// getEntry searches only this bundle's own contents, not its class loader, and returns
		// null when the entry is absent. The bundle is fetched again on every call.
		return bundle.getEntry(this.localResource);
	}
	
	/**
	 * Resolves another local resource relative to its bundle. Hence both resources should be in the same directory. 
	 * @param anotherLocalResource the new local resource to work on e.g. "/resources/example2.txt"
	 */
	public URL resolveOtherLocalResource(String anotherLocalResource) {
		// The path is resolved from the bundle root and ignores localResource, so pass a full
		// bundle path.
		final Bundle bundle = this.bundleContext.getBundle();
		return bundle.getEntry(anotherLocalResource);
	}

	public BundleContext getBundleContext() {
		return bundleContext;
	}

	public String getLocalResource() {
		return localResource;
	}
	
}
