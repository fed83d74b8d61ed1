package de.nordavan.componentrepository;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads the repository configuration lazily from the classpath on first access and keeps it in
 * static fields from then on.
 */
public class DatabaseConfiguration {

	private static String CR_DATABASE_CONFIG_FILENAME = "de/nordavan/componentrepository/config/crDatabaseConfig.crc";
	
	// The components repository to be used by default.
	private static String defaultDBID = null;
	
	// For each db-id a map containing all parameters is provided (DB_URL, DB_USER, ...)
	private static Map<String, Map<String, String>> dbParams = new HashMap<String, Map<String,String>>();
	
	// Indicates, whether the configuration file was loaded.
	private static boolean readConfigFile = false;
	
    /**
     * Reads the configuration file and caches its contents in case it wasn't already read.
     */
    private static void readAndCashConfigFile() {
		
		if (readConfigFile) {
			return;
		}		

		// Set before reading, so a failed or partial read is never retried. Lookups then work on
		// whatever was parsed before the exception.
		readConfigFile = true;

		/*
		 * DatabaseConfigurations-File:
		 * ----------------------------
		 * crDatabaseConfig.crc
		 * 
		 * Lines starting with '#' are ignored.
		 * 
		 * DEFAULT_DB = "<ID>"
		 * 
		 * DB_ID = "<ID1>"
		 * DB_PLATFORM = "<PLATFORM1>;<PLATFORM2>"
		 * DB_URL = "<URL1>"
		 * DB_USER = "<USERNAME1>"
		 * DB_PASSWD = "<PASSWORD1>"
		 * DB_PATH = "<PATH1>"
		 * END_DB
		 *   ...
		 */
		String DB_ID = null, DB_PLATFORM = null, DB_URL = null, DB_USER = null, DB_PASSWD = null, DB_PATH = null;
		BufferedReader br = null;
		
		try {
			final InputStream resStream = DatabaseConfiguration.class.getClassLoader().getResourceAsStream(CR_DATABASE_CONFIG_FILENAME);

			br = new BufferedReader(new InputStreamReader(resStream));

			String line = null;
			while ( (line = br.readLine() ) != null) {
				// Only lines whose first character is '#' are skipped. Indented comments are
				// parsed like any other line.
				if (line.startsWith("#")) {
					continue;
				}
				
				if (line.indexOf("DEFAULT_DB") != -1) {
					String dbId = line.substring(line.indexOf("\"")+1, line.lastIndexOf("\""));
					defaultDBID = dbId;

				}
				// Keys match as substrings anywhere in the line, and the first matching branch
				// wins. The value is the text between the first and last double quote, so DB_USER
				// = "admin" gives admin.
				if (line.indexOf("DB_ID") != -1) {
					DB_ID = line.substring(line.indexOf("\"")+1, line.lastIndexOf("\""));
				} else if (line.indexOf("DB_PLATFORM") != -1) {
					DB_PLATFORM = line.substring(line.indexOf("\"")+1, line.lastIndexOf("\""));
				} else if (line.indexOf("DB_URL") != -1) {
					DB_URL = line.substring(line.indexOf("\"")+1, line.lastIndexOf("\""));
				} else if (line.indexOf("DB_USER") != -1) {
					DB_USER = line.substring(line.indexOf("\"")+1, line.lastIndexOf("\""));
				} else if (line.indexOf("DB_PASSWD") != -1) {
					DB_PASSWD = line.substring(line.indexOf("\"")+1, line.lastIndexOf("\""));
				} else if (line.indexOf("DB_PATH") != -1) {
					DB_PATH = line.substring(line.indexOf("\"")+1, line.lastIndexOf("\""));
				} else if ((line.indexOf("END_DB")) != -1) {
					// The per-block variables are not reset after END_DB, so a key missing from a
					// block keeps the previous block's value. A repeated DB_ID replaces the
					// earlier entry.
					Map<String, String> params = new HashMap<String, String>();
					params.put("DB_ID", DB_ID);
					params.put("DB_PLATFORM", DB_PLATFORM);
					params.put("DB_URL", DB_URL);
					params.put("DB_USER", DB_USER);
					params.put("DB_PASSWD", DB_PASSWD);
					params.put("DB_PATH", DB_PATH);
					dbParams.put(DB_ID, params);
					
				}
			}			
			
		} catch(Exception ex) {
			// Errors, including a missing resource, are only printed and never reach callers.
			System.out.println("\nCaught the following exception during processing of component repository configurationFile: " + ex.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
    }

	/**
	 * @return The unmodifiable collection of IDs of all components repositories.
	 */
	public static Collection<String> getDBIDs(){
		readAndCashConfigFile();
		// This is a read-only view backed by the live key set, not a copy.
		return Collections.unmodifiableCollection(dbParams.keySet());
	}

	/**
	 * @return The ID of the components repository to be used by default.
	 */
	public static String getDefaultDBID() {
		readAndCashConfigFile();
		return defaultDBID;
	}

	/**
	 * @return The URL of the components repository to be used by default.
	 */
	public static String getDefaultDBURL() {
		readAndCashConfigFile();
		// Requires the default ID to have a block in the file, as do the other getDefault*
		// methods.
		return dbParams.get(defaultDBID).get("DB_URL");
	}

	/**
	 * @return the plathforms assigned to the default dp repository.
	 */
	public static Set<String> getDefaultDBPlattforms() {		
		readAndCashConfigFile();
		String platform = dbParams.get(defaultDBID).get("DB_PLATFORM");
		Set<String> platforms = new HashSet<String>();
		// Splits on ';'. "A;B;C" gives {A, B, C}, a value without ';' gives a one-element set, and
		// a trailing ';' adds an empty string. Requires DB_PLATFORM to be set.
		while (platform.contains(";")) {
			platforms.add(platform.substring(0, platform.indexOf(";")));
			platform = platform.substring(platform.indexOf(";")+1);
		}
		platforms.add(platform);	
		return platforms;
	}

	/**
	 * @return the user of the default dp repository.
	 */
	public static String getDefaultDBUser() {
		readAndCashConfigFile();
		return dbParams.get(defaultDBID).get("DB_USER");
	}

	/**
	 * @return the password for the default dp repository.
	 */
	public static String getDefaultDBPassword() {
		readAndCashConfigFile();
		return dbParams.get(defaultDBID).get("DB_PASSWD");
	}
	
	/**
	 * @return the filesystem path to the default dp repository.
	 */	
	public static String getDefaultDBPath() {
		readAndCashConfigFile();
		return dbParams.get(defaultDBID).get("DB_PATH");
	}	
	

	/**
	 * @param dbID The ID of the components repository whose URL should be returned.
	 * @return The URL of the components repository whose ID was passed, or "null", if the ID was not found.
	 */
	public static String getDBURL(String dbID) {
		readAndCashConfigFile();
		if (dbParams.containsKey(dbID)) {
			return dbParams.get(dbID).get("DB_URL");
		}  else {
			return null;
		}
	}

	/**
	 * @param dbID The ID of the components repository whose plattforms should be returned.
	 * @return The plattforms assigned to the components repository whose ID was passed and that is described by the specified id.
	 * If no components repository with the specified id was found, null is returned.
	 */
	public static Set<String> getDBPlatforms(String dbID) {
		readAndCashConfigFile();
		if (dbParams.containsKey(dbID)) {
			String platform = dbParams.get(dbID).get("DB_PLATFORM");
			Set<String> platforms = new HashSet<String>();
			// Splits the same way as getDefaultDBPlattforms. A new set is built on every call.
			while (platform.contains(";")) {
				platforms.add(platform.substring(0, platform.indexOf(";")));
				platform = platform.substring(platform.indexOf(";")+1);
			}
			platforms.add(platform);	
			return platforms;
		} else {
			return null;
		}
	}

	/**
	 * @param dbID The ID of the components repository whose username should be returned.
	 * @return The username configured for the specified components repository, or null, if no repository with the specified id was found. 
	 */
	public static String getDBUser(String dbID) {
		readAndCashConfigFile();
		if (dbParams.containsKey(dbID)) {
			return dbParams.get(dbID).get("DB_USER");
		}  else {
			return null;
		}		
	}

	/**
	 * @param dbID The ID of the components repository whose password should be returned.
	 * @return The password configured for the specified components repository, or null, if no repository with the specified id was found.
	 */
	public static String getDBPassword(String dbID) {
		readAndCashConfigFile();
		if (dbParams.containsKey(dbID)) {
			return dbParams.get(dbID).get("DB_PASSWD");
		}  else {
			return null;
		}		
	}

	/**
	 * @param dbID The ID of the components repository whose file path should be returned.
	 * @return The file path configured for the specified components repository, or null, if no repository with the specified id was found.
	 */
	public static String getDBPath(String dbID) {
		readAndCashConfigFile();
		if (dbParams.containsKey(dbID)) {
			return dbParams.get(dbID).get("DB_PATH");
		}  else {
			return null;
		}		
	}
}
