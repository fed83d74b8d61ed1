/*
 * Stand-in for the Eclipse platform's "platform:" URL handler, which only exists inside the OSGi
 * runtime: lets the WS-Policy URIs of the web service interfaces
 * (platform:/plugin/<bundle>/<path>) be read outside it, from <path> on the class path.
 */
package de.nordavan.componentrepository.server;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Resolves platform:/plugin/&lt;bundle&gt;/&lt;path&gt; to the class path resource &lt;path&gt;.
 */
public class PlatformURLHandler extends URLStreamHandler {

	private static boolean installed = false;

	/**
	 * Makes the JVM's URLs understand "platform:", unless that was done before.
	 */
	public static synchronized void install() {
		if (!installed) {
			URL.setURLStreamHandlerFactory(protocol -> "platform".equals(protocol) ? new PlatformURLHandler() : null);
			installed = true;
		}
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		// "/plugin/<bundle>/<path>": the bundle's class path holds <path>
		String[] parts = url.getPath().split("/", 4);
		final URL resource = parts.length == 4 ? PlatformURLHandler.class.getClassLoader().getResource(parts[3]) : null;
		if (resource == null) {
			throw new FileNotFoundException(url.toString());
		}
		return new URLConnection(url) {
			@Override
			public void connect() {
				connected = true;
			}

			@Override
			public InputStream getInputStream() throws IOException {
				return resource.openStream();
			}
		};
	}
}
