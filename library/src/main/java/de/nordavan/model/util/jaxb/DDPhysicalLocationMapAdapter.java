package de.nordavan.model.util.jaxb;

import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Adapter class for marshalling maps of device instances to their
 * locations to JAXB XML representation.
 *
 */
public final class DDPhysicalLocationMapAdapter
        extends
        XmlAdapter<DDPhysicalLocationMapAdapter.PhysicalLocationList, Map<DeviceInstance, Location>> {

    /**
     * Remembered unmarshalled lists and the maps created from them, so the
     * maps can be rebuilt later.
     */
    private Map<PhysicalLocationList, Map<DeviceInstance, Location>> unmarshalAdapterCalls = new HashMap<>();

    /**
     * Turns each map entry into a PhysicalLocationEntry. Entry order is the map's iteration order;
     * a null map throws.
     */
    @Override
    public PhysicalLocationList marshal(final Map<DeviceInstance, Location> map)
            throws Exception {
        final PhysicalLocationList newPhyLocList = new PhysicalLocationList();
        final List<PhysicalLocationList.PhysicalLocationEntry> newList = newPhyLocList.getList();
        for (final Map.Entry<DeviceInstance, Location> entry : map.entrySet()) {
            newList.add(new PhysicalLocationList.PhysicalLocationEntry(entry.getKey(), entry.getValue()));
        }
        return newPhyLocList;
    }

    /**
     * Builds the device to location map from the list. A device or location defined later in the
     * document may not be resolved yet and shows up as null; null keys collapse into one entry,
     * and a repeated device keeps its last location.
     */
    @Override
    public Map<DeviceInstance, Location> unmarshal(final PhysicalLocationList phyLocList)
            throws Exception {
        final Map<DeviceInstance, Location> newMap = new HashMap<>(
                phyLocList.getList().size());
        for (final PhysicalLocationList.PhysicalLocationEntry ref : phyLocList.getList()) {
            newMap.put(ref.getDeviceInstance(), ref.getLocation());
        }
        // The list object is the key, compared by identity. The map is kept so the rebuild below
        // can refill this instance after references are resolved.
        unmarshalAdapterCalls.put(phyLocList, newMap);
        return newMap;
    }

    /**
     * Repeat all unmarshal calls again, rebuilding the maps of device instances and locations.
     */
    public void repeatUnmarshalCalls() {
        // Intended for after unmarshalling, once the IDREFs are resolved. Remembered entries stay,
        // so every earlier map is rebuilt again on each call.
        for (final Map.Entry<PhysicalLocationList, Map<DeviceInstance, Location>> entry :
            unmarshalAdapterCalls.entrySet()) {
            repeatUnmarshalCall(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Update the data on an unmarshal call.
     *
     * @param refList
     *            List of JAXB IDREFs representing a device location map
     * @param refMap
     *            The map which shall be filled with newly resolved device instances and their locations
     */
    private void repeatUnmarshalCall(final PhysicalLocationList refList,
            final Map<DeviceInstance, Location> refMap) {
        // In-place refill, because the model holds the map from unmarshal. Clearing first removes
        // a null-key entry left from unresolved devices.
        refMap.clear();
        for (final PhysicalLocationList.PhysicalLocationEntry ref : refList.getList()) {
            refMap.put(ref.getDeviceInstance(), ref.getLocation());
        }
    }

    /**
     * JAXB representation of a device location map.
     *
     */
    @XmlType(name = "DDPhysicalLocationList")
    public static class PhysicalLocationList {

        /**
         * List of device location entries.
         */
        @XmlElement(name = "attribute")
        private List<PhysicalLocationEntry> physicalLocationList;

        {
            // Created before use so getList never yields null.
            physicalLocationList = new ArrayList<>();
        }

        /**
         * @return String representation of this object.
         */
        @Override
        public String toString() {
            return physicalLocationList.toString();
        }

        /**
         * @return list of device instances and their locations
         */
        public List<PhysicalLocationEntry> getList() {
            return physicalLocationList;
        }

        /**
         * Put a value for a key.
         *
         * @param fbInstance
         *            Device instance whose location is set.
         * @param location
         *            Location of the device instance.
         * @return true, if the value got replaced, false otherwise
         */
        public boolean putValue(final DeviceInstance fbInstance,
                final Location location) {
            // Identity match on the device. The location of the first match is replaced; an
            // unknown device is not added and false is returned.
            for (final PhysicalLocationEntry entry : physicalLocationList) {
                if (entry.devInstance == fbInstance) {
                    entry.location = location;
                    return true;
                }
            }
            return false;
        }

        /**
         * JAXB representation of a map entry of a device location map.
         */
        @XmlType(name = "DDPhysicalLocationEntry")
        public static class PhysicalLocationEntry {

            /**
             * Device instance placed at the location.
             */
            @XmlAttribute(name = "devinst")
            @XmlIDREF
            private DeviceInstance devInstance;

            /**
             * Location of the device instance in this entry.
             */
            @XmlAttribute(name = "location")
            @XmlIDREF
            private Location location;

            /**
             * Default constructor, required by JAXB.
             */
            private PhysicalLocationEntry() {
                // jaxb default constructor
            }

            /**
             * Create a device location entry which can be placed into a
             * {@link PhysicalLocationList}.
             *
             * @param devInstance
             *            The referenced device instance
             * @param location
             *            The location
             */
            public PhysicalLocationEntry(final DeviceInstance devInstance,
                    final Location location) {
                super();
                this.devInstance = devInstance;
                this.location = location;
            }

            /**
             * @return Device instance placed at the location.
             */
            public DeviceInstance getDeviceInstance() {
                return devInstance;
            }

            /**
             * @return Location of the device instance in this entry.
             */
            public Location getLocation() {
                return location;
            }
        }
    }
}
