/*
 * Stores a functional profile in XML as the pair of its own id and its device's id, and on reading
 * finds the device in the DeviceLibrary and asks that device for the profile with the stored id.
 * FunctionalProfileInfo is the element type that carries both ids as attributes, and null passes
 * through in both directions.
 */
package de.nordavan.model.util.jaxb;

import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.detaileddesign.FunctionalProfile;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class FunctionalProfileAdapter
        extends
        XmlAdapter<FunctionalProfileAdapter.FunctionalProfileInfo, FunctionalProfile> {

    public FunctionalProfileAdapter(final DeviceLibrary deviceLibrary) {
        this.deviceLibrary = deviceLibrary;
    }

    @Override
    public synchronized FunctionalProfileAdapter.FunctionalProfileInfo marshal(final FunctionalProfile fp) throws Exception {
        if (fp == null) {
            return null;
        }
        // The device id is written alongside the profile id because reading resolves the profile
        // only through its device; a profile whose getDevice() returns null fails here.
        final String deviceUri = fp.getDevice().getId();
        final String profileUri = fp.getId();

        return new FunctionalProfileInfo(profileUri, deviceUri);
    }

    @Override
    public synchronized FunctionalProfile unmarshal(final FunctionalProfileInfo fpInfo) throws Exception {
        if (fpInfo == null) {
            return null;
        }
        // The device is resolved first and the profile is then searched within that device, so
        // both ids written by marshal are needed to get the profile back.
        return deviceLibrary.getDevice(fpInfo.getDeviceUri()).getFunctionalProfileByURI(fpInfo.getProfileUri());
    }

    private DeviceLibrary deviceLibrary;

    @XmlType(name = "FunctionalProfileInfo")
    public static class FunctionalProfileInfo {

        @XmlAttribute(name = "profileuri")
        private String profileUri;

        @XmlAttribute(name = "deviceuri")
        private String deviceUri;

        private FunctionalProfileInfo() { // NOSONAR
            // jaxb default constructor
        }

        public FunctionalProfileInfo(final String profileUri, final String deviceUri) {
            super();
            this.profileUri = profileUri;
            this.deviceUri = deviceUri;
        }

        public String getProfileUri() {
            return profileUri;
        }

        public String getDeviceUri() {
            return deviceUri;
        }
    }
}
