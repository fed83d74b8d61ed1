package de.dortario.commservices.cxfintegration.utils;

import java.net.URL;

import org.osgi.framework.Bundle;

/**
 * Finds resources such as configuration files and key stores inside a bundle.
 */
public final class OSGiResourceUtils {

	private OSGiResourceUtils() {
	}

	/**
	 * Returns the URL of a resource of the given bundle. The bundle's own entries are searched
	 * first, then its class space (fragments included).
	 * 
	 * @param bundle - the bundle holding the resource
	 * @param path - the folder inside the bundle, "/" for the bundle root
	 * @param resource - the resource's path relative to that folder
	 * @return the URL of the resource, or null if the bundle, the resource name or the resource
	 *         is missing
	 */
	public static URL getBundleResourceURL(Bundle bundle, String path, String resource) {
		if (bundle == null || resource == null) {
			return null;
		}
		String folder = (path == null || path.isEmpty()) ? "/" : path;
		if (!folder.endsWith("/")) {
			folder += "/";
		}
		String name = resource.startsWith("/") ? resource.substring(1) : resource;
		URL url = bundle.getEntry(folder + name);
		if (url == null) {
			url = bundle.getResource(folder + name);
		}
		return url;
	}
}
