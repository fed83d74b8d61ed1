/*
 * Converts Device objects to and from their id strings for JAXB; writing only reads the id, while
 * reading looks the device up again in the DeviceLibrary given at construction.
 */
package de.nordavan.model.util.jaxb;

import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceLibrary;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DeviceAdapter
        extends
        XmlAdapter<String, Device> {

    private DeviceLibrary deviceLibrary;

    public DeviceAdapter(final DeviceLibrary deviceLibrary) {
        this.deviceLibrary = deviceLibrary;
    }

    @Override
    public synchronized String marshal(final Device device) throws Exception {
        if (device == null) {
            return null;
        }
        return device.getId();

    }

    @Override
    public synchronized Device unmarshal(final String deviceUri) throws Exception {
        // Any exception from the library lookup is printed and turned into null, so an
        // unresolvable id leaves the field unset instead of stopping unmarshalling.
        try {
            final Device device = deviceLibrary.getDevice(deviceUri);
            return device;
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
