package de.nordavan.constants;

/**
 * A class containing the methods to parse the Properties initially set by the user via the JVM settings (e.g. -Dde.test.prop=123)
 */
public class SystemProperties {

	/**
	 * The default maximum number of logged characters per string message.
	 */
	public static final int MAX_LOGGING_SIZE = 1024;

	/**
	 * The default server address (if one has not been set, see {@link #getServerAddress()}).
	 */
	private final static String DEFAULT_SERVER_ADDRESS = "localhost:9090";

	/**
	 * The default store address (if one has not been set, see {@link #getStoreServerAddress()}).
	 */
	private final static String DEFAULT_STORE_SERVER_ADDRESS = "localhost:9093";

	/**
	 * The name of the property defining the ProjectOwner.
	 */
	public final static String projectOwnerPropertyName = "de.auteras.auterasstore.projectOwner";

	/**
	 * The name of the property defining whether this Repository runs in the client-only mode.
	 */
	public final static String runAsClientPropertyName = "de.nordavan.runasclient";

	/**
	 * The name of the property defining whether the repository runs with the web GUI.
	 */
	public final static String runWebservicePropertyName = "de.nordavan.runwebservice";

	/**
	 * The name of the property defining the hostname or the IP of the real server side.
	 */
	public final static String serverAddressPropertyName = "de.nordavan.server.address";

	/**
	 * The name of the property defining the hostname or the IP of the real AuteRAS-Store server side.
	 */
	public final static String storeServerAddressPropertyName = "de.auteras.auterasstore.address";

	/**
	 * The name of the property defining the port of the real server side.
	 */
	public final static String serverPortPropertyName = "de.nordavan.server.port";

	/**
	 * The name of the property defining whether the repository should operate with access control (Authentication & Authorization)
	 */
	public final static String serverAccessControlPropertyName = "de.nordavan.server.accessControl";

	/**
	 * The name of the property defining whether logging is enabled.
	 */
	public final static String enableLoggingPropertyName = "de.nordavan.enableLogging";

	/**
	 * The name of the property defining the maximum size of a log entry.
	 */
	public final static String maxLogEntrySizePropertyName = "de.nordavan.maxLogEntrySize";

	// make sure the encoding is UTF-8.... Otherwise abort!
	static {
		// This check runs once, on first initialization of the class, so any static method call
		// here can abort startup. Reading the compile-time constants does not trigger it, since
		// the compiler inlines them into the caller.
		String encodingCheck = System.getProperty("file.encoding");
		// The comparison is exact and case-sensitive, so values such as "utf-8" or "UTF8" are
		// rejected too. After this throws, later uses of the class fail with NoClassDefFoundError.
		if (encodingCheck == null || !encodingCheck.equals("UTF-8")) {
			throw new IllegalStateException("You have NOT set the text encoding ('file.encoding') to UTF-8! That is not allowed!");
		}
	}

	/**
	 * Returns the name of the owner of this repository instance.
	 *
	 * @return The name of the owner of this repository application. If the name is not specified (i.e. not set) this method will return null.
	 */
	public static String getProjectOwner() {
		return System.getProperty(projectOwnerPropertyName);
	}

	/**
	 * If this returns true, this Repository shall only run in the client mode.
	 * @return true if the startup shall run in client mode only
	 */
	public static boolean getRunAsClient() {
		// parseBoolean returns true only for "true" in any letter case. An unset property or any
		// other text yields false, and so do the other boolean getters.
		return Boolean.parseBoolean(System.getProperty(runAsClientPropertyName));
	}

	/**
	 * If true, the repository will start with web GUI
	 * @return true if the startup shall run with the web GUI
	 */
	public static boolean getRunWebservice() {
		return Boolean.parseBoolean(System.getProperty(runWebservicePropertyName));
	}

	/**
	 * Returns the hostname (or IP) of the real server side.
	 *
	 * @return the hostname or the default server address, if none has been specified in the system parameters.
	 */
	public static String getServerAddress() {
		// Only an absent property falls back to the default. A property set to an empty string is
		// returned unchanged.
		String serverAddress = System.getProperty(serverAddressPropertyName);
		if (serverAddress == null) {
			// set to default address
			serverAddress = DEFAULT_SERVER_ADDRESS;
		}
		return serverAddress;
	}

	/**
	 * Returns the hostname (or IP) of the real server side.
	 *
	 * @return the hostname or the given default address, if none has been specified in the system parameters.
	 */
	public static String getServerAddress(String ownDefaultAddress) {
		// The caller's default is returned as given, including null.
		String serverAddress = System.getProperty(serverAddressPropertyName);
		if (serverAddress == null) {
			// set to default address
			serverAddress = ownDefaultAddress;
		}
		return serverAddress;
	}

	/**
	 * Returns the hostname (or IP) of the real store server side.
	 *
	 * @return the hostname or the default store address, if none has been specified in the system parameters.
	 */
	public static String getStoreServerAddress() {
		String serverAddress = System.getProperty(storeServerAddressPropertyName);
		if (serverAddress == null) {
			// set to default address
			serverAddress = DEFAULT_STORE_SERVER_ADDRESS;
		}
		return serverAddress;
	}

	/**
	 * Returns the port number of the server side.
	 *
	 * @return the parsed port or -1, if no port was specified or the value could not be interpreted.
	 */
	public static int getServerPort() {
		try {
			// Integer.parseInt throws NumberFormatException on null, so an unset property also
			// ends in -1.
			return Integer.parseInt(System.getProperty(serverPortPropertyName));
		} catch (NumberFormatException e) {
			// Negative values that parse, such as "-5", are returned unchanged rather than mapped
			// to -1.
			return -1;
		}
	}

	/**
	 * Returns whether the server side shall engage the access control (log in/log out) functionality.
	 *
	 * @return true if the system property is set to bool(true), false otherwise.
	 */
	public static boolean getServerAccessControl() {
		return Boolean.parseBoolean(System.getProperty(serverAccessControlPropertyName));
	}

	/**
	 * Returns the current logging settings.
	 *
	 * @return true if logging is enabled, false otherwise.
	 */
	public static boolean getEnableLogging() {
		return Boolean.parseBoolean(System.getProperty(enableLoggingPropertyName));
	}

	/**
	 * Returns the user-defined maximum size of a log entry (NOT the complete log).
	 * A value of -1 is returned as set; values below -1 yield the default.
	 * If no valid value is set in the JVM parameters, the default value {@link #MAX_LOGGING_SIZE} will be returned.
	 *
	 * @return the maximum size of a log entry in number of characters.
	 */
	public static int getMaxLogEntrySize() {
		String maxLogEntrySize = System.getProperty(maxLogEntrySizePropertyName);
		try {
			int maxLogSize = Integer.parseInt(maxLogEntrySize);
			// "-1" and any value from 0 up are returned as parsed. For example, "-5" yields 1024.
			// Unset, non-numeric or out-of-int-range text such as "3000000000" is caught below and
			// also yields 1024.
			if (maxLogSize < -1) {
				return MAX_LOGGING_SIZE;
			}
			return maxLogSize;
		} catch (NumberFormatException e) {
			return MAX_LOGGING_SIZE;
		}
	}
}
