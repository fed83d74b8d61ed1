/*
 * Stores Device objects in a HashMap keyed by URI string. Adding the same URI again replaces the
 * earlier device, getCachedDevice returns null for unknown URIs, and clear empties the cache.
 */
package de.nordavan.componentrepository;

import de.nordavan.model.detaileddesign.Device;

import java.util.HashMap;
import java.util.Map;

public class DeviceCache {
	
	private Map<String, Device> deviceCache;
	
	public DeviceCache() {
		deviceCache = new HashMap<String, Device>();
	}

	public boolean containsCachedDevice(String uri) {
		return deviceCache.containsKey(uri);
	}
	
	public Device getCachedDevice(String uri) {
		return deviceCache.get(uri);		
	}
	
	public void addCachedDevice(String uri, Device device) {
		deviceCache.put(uri, device);
	}

	public void clear() {
		deviceCache.clear();
	}	
}
