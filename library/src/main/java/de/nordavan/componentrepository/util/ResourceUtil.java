package de.nordavan.componentrepository.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.pmw.tinylog.Logger;

public class ResourceUtil {

	/**
	 * No instances; every method is static.
	 */
	private ResourceUtil() {

	}

	/**
	 * Convenience method to load resources as {@link InputStream}s. Loading is
	 * tried in this order:
	 * <ol>
	 * <li>Find the resource in the Filesystem</li>
	 * <li>Use the classloader to find the resource <code>resourcePath</code>
	 * </li>
	 * </ol>
	 *
	 * @param resourcePath
	 *            The path to revolve the resource from.
	 * @param alternativeSearchPath
	 *            An alternative search path in the filesystem; may be null.
	 * @param classLoader
	 *            A classloader to find the resource with; may be null;
	 * @return The {@link InputStream} of the resource if found, null otherwise.
	 */
	public static InputStream loadResourceAsStream(final String resourcePath, final File alternativeSearchPath,
			final ClassLoader classLoader) {
		// No bundle name, so the platform lookup step is skipped.
		return loadResourceAsStream(resourcePath, alternativeSearchPath, classLoader, null);
	}

	/**
	 * Convenience method to load resources as {@link InputStream}s. Loading is
	 * tried in this order:
	 * <ol>
	 * <li>Find the resource in the Filesystem</li>
	 * <li>Use the platform-resolution to find the resource
	 * <code>resourcePath</code> in the plugin with id <code>bundleName</code></li>
	 * </ol>
	 *
	 * @param resourcePath
	 *            The path to revolve the resource from.
	 * @param alternativeSearchPath
	 *            An alternative search path in the filesystem; may be null.
	 * @param bundleName
	 *            The name of bundle to resolv the resourcePath in if all other
	 *            lookups fail.
	 * @return The {@link InputStream} of the resource if found, null otherwise.
	 */
	public static InputStream loadResourceAsStream(final String resourcePath, final File alternativeSearchPath,
			final String bundleName) {
		// No classloader, so the classpath lookup step is skipped.
		return loadResourceAsStream(resourcePath, alternativeSearchPath, null, bundleName);
	}

	/**
	 * Convenience method to load resources as {@link InputStream}s. Loading is
	 * tried in this order:
	 * <ol>
	 * <li>Find the resource in the Filesystem</li>
	 * <li>Use the classloader to find the resource <code>resourcePath</code>
	 * </li>
	 * <li>Use the platform-resolution to find the resource
	 * <code>resourcePath</code> in the plugin with id <code>bundleName</code></li>
	 * </ol>
	 *
	 * @param resourcePath
	 *            The path to revolve the resource from.
	 * @param alternativeSearchPath
	 *            An alternative search path in the filesystem; may be null.
	 * @param classLoader
	 *            A classloader to find the resource with; may be null;
	 * @param bundleName
	 *            The name of bundle to resolv the resourcePath in if all other
	 *            lookups fail.
	 * @return The {@link InputStream} of the resource if found, null otherwise.
	 */
	private static InputStream loadResourceAsStream(final String resourcePath,
			final File alternativeSearchPath, final ClassLoader classLoader, final String bundleName) {
		InputStream iStream;
		FileInputStream fileInputStream;

		// Stays null when every lookup fails; callers get null rather than an exception.
		iStream = null;

		try {
			// First try resourcePath as given, absolute or relative to the working directory.
			// Every later lookup runs only when this one fails.
			fileInputStream = new FileInputStream(resourcePath);
			iStream = fileInputStream;
		} catch (final FileNotFoundException e) {
			if (alternativeSearchPath != null) {
				try {
					// Example: alternativeSearchPath "/opt/res" and resourcePath "onto/a.owl" give
					// "/opt/res/onto/a.owl".
					final File file = new File(alternativeSearchPath,
							resourcePath);
					fileInputStream = new FileInputStream(file);
					iStream = fileInputStream;
				} catch (final FileNotFoundException e1) {
					// not found in the alternative search path
				}
			}
			// A hit in either file lookup suppresses the classpath and bundle lookups.
			if (iStream == null && classLoader != null) {
				iStream = classLoader.getResourceAsStream(resourcePath);
			}
			if (iStream == null && bundleName != null) {
				try {
					// Example: bundle "my.bundle" and path "onto/a.owl" give
					// "platform:/plugin/my.bundle/onto/a.owl". The platform protocol is known only
					// inside a running Eclipse platform; elsewhere the URL constructor throws
					// MalformedURLException, which is logged and null returned.
					final URL url = new URL(
							"platform:/plugin/" + bundleName + "/" + //$NON-NLS-1$ //$NON-NLS-2$
									resourcePath);

					iStream = url.openStream();
				} catch (final MalformedURLException ex) {
					Logger.error(ex);
				} catch (final IOException ex) {
					Logger.error(ex);
				}
			}
		}

		return iStream;
	}

	/**
	 * Convenience method to load resources as {@link Reader}s. Loading is
	 * tried in this order:
	 * <ol>
	 * <li>Find the resource in the Filesystem</li>
	 * <li>Use the classloader to find the resource <code>resourcePath</code>
	 * </ol>
	 *
	 * @param resourcePath
	 *            The path to revolve the resource from.
	 * @param alternativeSearchPath
	 *            An alternative search path in the filesystem; may be null.
	 * @param classLoader
	 *            A classloader to find the resource with; may be null;
	 * @return The {@link Reader} of the resource if found, null otherwise.
	 */
	public static Reader loadResourceAsReader(final String resourcePath, final File alternativeSearchPath,
			final ClassLoader classLoader) {
		return loadResourceAsReader(resourcePath, alternativeSearchPath, classLoader, null);
	}

	/**
	 * Convenience method to load resources as {@link Reader}s. Loading is
	 * tried in this order:
	 * <ol>
	 * <li>Find the resource in the Filesystem</li>
	 * <li>Use the platform-resolution to find the resource
	 * <code>resourcePath</code> in the plugin with id <code>bundleName</code></li>
	 * </ol>
	 *
	 * @param resourcePath
	 *            The path to revolve the resource from.
	 * @param alternativeSearchPath
	 *            An alternative search path in the filesystem; may be null.
	 * @param bundleName
	 *            The name of bundle to resolv the resourcePath in if all other
	 *            lookups fail.
	 * @return The {@link Reader} of the resource if found, null otherwise.
	 */
	public static Reader loadResourceAsReader(final String resourcePath, final File alternativeSearchPath,
			final String bundleName) {
		return loadResourceAsReader(resourcePath, alternativeSearchPath, null, bundleName);
	}

	/**
	 * Same lookup order as loadResourceAsStream. The caller owns the returned reader, and closing
	 * it closes the underlying stream.
	 */
	private static Reader loadResourceAsReader(final String resourcePath, final File alternativeSearchPath,
			final ClassLoader classLoader, final String bundleName) {
		InputStream iStream;
		Reader reader;

		iStream = loadResourceAsStream(resourcePath, alternativeSearchPath, classLoader, bundleName);
		if (iStream != null) {
			try {
				// Content is always decoded as UTF-8, whatever the file's actual encoding.
				reader = new InputStreamReader(iStream, "UTF-8"); //$NON-NLS-1$
				return reader;
			} catch (final UnsupportedEncodingException e) {
			}
		}
		return null;
	}
}
