package de.nordavan.componentrepository;

import de.nordavan.model.detaileddesign.DeviceLibrary;

/**
 * Base class of the device libraries the tool works with, such as the web service client that
 * fetches devices from the component repository. Callers hold a library as this type and look
 * devices up through {@link DeviceLibrary#getDevice(String)} and
 * {@link DeviceLibrary#getDevices(java.util.Set)}.
 */
public abstract class AbstractDeviceLibrary implements DeviceLibrary {

}
