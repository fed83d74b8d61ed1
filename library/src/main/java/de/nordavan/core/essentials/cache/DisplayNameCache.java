package de.nordavan.core.essentials.cache;

import de.nordavan.constants.URIConstants;

import java.util.HashMap;
import java.util.Map;

public class DisplayNameCache {

	private static final Map<String, Map<String, String>> mapLanguageToUriMap;

	private static long writeCounter = 0;
	private static long hitCounter = 0;

	static {
		// One inner map per SupportedLanguages value, created once. The language id passed in must
		// equal such a value's toString(), or the outer lookup returns null and the call throws
		// NullPointerException.
		mapLanguageToUriMap = new HashMap<>();
		// for every language id create a separated map in which displayed names are stored
		for (URIConstants.SupportedLanguages language : URIConstants.SupportedLanguages.values()) {
			mapLanguageToUriMap.put(language.toString(), new HashMap<>());
		}
	}

	/**
	 * inserts the given name for the given uri and the given language id.
	 */
	public static synchronized void putDisplayName(String languageID, String uri, String displayName) {
		mapLanguageToUriMap.get(languageID).put(uri, displayName);
		// Counts every put, including overwrites of an existing uri.
		writeCounter++;
	}

	/**
	 * looks up the given URI in the given language id. If there is no entry
	 * <code>null</code> will be returned.
	 */
	public static synchronized String getDisplayName(String languageID, String uri) {
		String result = mapLanguageToUriMap.get(languageID).get(uri);
		// Only lookups that find a name count as hits. containsDisplayName does not count.
		if (result != null) hitCounter++;
		return result;
	}

	/**
	 * returns whether this uri has an entry in the cache or not.
	 */
	public static synchronized boolean containsDisplayName(String languageID, String uri) {
		return mapLanguageToUriMap.get(languageID).containsKey(uri);
	}

	public static synchronized long getWriteCounter() {
		return writeCounter;
	}

	public static synchronized long getHitCounter() {
		return hitCounter;
	}

}
