/*
 * Fetches one device by its URI through the client's default local endpoint and prints it,
 * printing the stack trace of any library error instead.
 */
package de.nordavan.componentrepository.client.test;

import de.nordavan.componentrepository.AbstractDeviceLibrary;
import de.nordavan.componentrepository.client.DeviceLibraryClient;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;

public class DeviceLibraryClientTest {

	public static void main(String[] args) {
		
		try {
			
			// Construction already creates the proxy and its WS-Security setup, so setup failures
			// surface here as DeviceLibraryException.
			AbstractDeviceLibrary devLib = new DeviceLibraryClient();
			Device device = devLib.getDevice("http://www.spega.de/repository/lonDevices/58_90003A8200370422_1#DEV_58_90003A8200370422");
			System.out.println("device: "+device.toString());
			
		} catch (DeviceLibraryException e) {
			e.printStackTrace();
		}
		
	}

}
