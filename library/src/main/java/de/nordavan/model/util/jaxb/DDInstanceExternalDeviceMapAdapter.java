package de.nordavan.model.util.jaxb;

import de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance;
import de.nordavan.model.detaileddesign.DeviceInstance;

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
 * Adapter class for marshalling external devices on this node to JAXB XML
 * representation.
 *
 */
public final class DDInstanceExternalDeviceMapAdapter
        extends
        XmlAdapter<DDInstanceExternalDeviceMapAdapter.ExternalDeviceList, Map<DeviceInstance, DetailedDesignTemplateInstance>> {

    /**
     * Remembered unmarshalled lists and the maps created from them, so the
     * maps can be rebuilt later.
     */
    private Map<ExternalDeviceList, Map<DeviceInstance, DetailedDesignTemplateInstance>> unmarshalAdapterCalls = new HashMap<>();

    /**
     * Creates a marshal friendly representation of the given map.
     *
     * @param map
     *            map of external devices and their template instances
     * @return list view of the provided map with jaxb annotations
     */
    @Override
    public ExternalDeviceList marshal(final Map<DeviceInstance, DetailedDesignTemplateInstance> map)
            throws Exception {
        // Entries follow the map's iteration order, so with a HashMap the order of elements in the
        // XML is not fixed. A null map throws at entrySet().
        final ExternalDeviceList newDevList = new ExternalDeviceList();
        final List<ExternalDeviceList.ExternalDevice> newList = newDevList.getList();
        for (final Map.Entry<DeviceInstance, DetailedDesignTemplateInstance> entry : map.entrySet()) {
            newList.add(new ExternalDeviceList.ExternalDevice(entry.getKey(), entry.getValue()));
        }
        return newDevList;
    }

    /**
     * Converts the unmarshal friendly list into a map.
     *
     * @param extDeviceList
     *            list view containing jaxb unmarshal relevant annotations
     * @return map containing this detailed design node's external devices
     */
    @Override
    public Map<DeviceInstance, DetailedDesignTemplateInstance> unmarshal(final ExternalDeviceList extDeviceList)
            throws Exception {
        // An IDREF target that comes later in the document may not be resolved yet when this runs,
        // so key or value can be null here. Two unresolved keys collapse into the single null key,
        // so a two-entry list can give a one-entry map. For duplicate keys the last entry wins.
        final Map<DeviceInstance, DetailedDesignTemplateInstance> newMap = new HashMap<>(extDeviceList.getList()
                .size());
        for (final ExternalDeviceList.ExternalDevice extDev : extDeviceList.getList()) {
            newMap.put(extDev.getDevInst(), extDev.getTemplateInstance());
        }
        // Keyed by the list object itself, since ExternalDeviceList does not override equals or
        // hashCode. Entries are never removed. The returned map is kept so it can be refilled in
        // place later.
        unmarshalAdapterCalls.put(extDeviceList, newMap);
        return newMap;
    }

    /**
     * Repeat all unmarshal calls again, rebuilding the maps of device instances
     * and referenced template instances.
     */
    public void repeatUnmarshalCalls() {
        // Useful only once unmarshalling has finished and the IDREFs are resolved; an earlier call
        // rebuilds from the same partial data. Every map this adapter has returned is rebuilt on
        // each call.
        for (final Map.Entry<ExternalDeviceList, Map<DeviceInstance, DetailedDesignTemplateInstance>> entry : unmarshalAdapterCalls
                .entrySet()) {
            repeatUnmarshalCall(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Update the data on an unmarshal call.
     *
     * @param extDeviceList
     *            List of JAXB IDREFs representing an DDInstanceExternalDeviceMap
     * @param extDeviceMap
     *            The map which shall be filled with newly resolved device instances and template instances
     */
    private void repeatUnmarshalCall(final ExternalDeviceList extDeviceList,
            final Map<DeviceInstance, DetailedDesignTemplateInstance> extDeviceMap) {
        // Refilled in place, not replaced, because the model already holds this map from
        // unmarshal. Clearing first drops entries that went under a null key.
        extDeviceMap.clear();
        for (final ExternalDeviceList.ExternalDevice extDevice : extDeviceList.getList()) {
            extDeviceMap.put(extDevice.getDevInst(), extDevice.getTemplateInstance());
        }
    }

    /**
     * Map written as a list of "attribute" elements, each holding two IDREF attributes. The
     * referenced objects need an XmlID and must be part of the same document.
     */
    @XmlType(name = "DDInstanceExternalDeviceList")
    public static class ExternalDeviceList {

        /**
         * List of external devices.
         */
        @XmlElement(name = "attribute")
        private List<ExternalDevice> extDeviceList;

        {
            // Created up front so getList never returns null, also for instances JAXB creates.
            extDeviceList = new ArrayList<>();
        }

        /**
         * @return String representation of the list.
         */
        @Override
        public String toString() {
            return extDeviceList.toString();
        }

        /**
         * @return list of external devices
         */
        public List<ExternalDevice> getList() {
            // Live list; marshal and unmarshal read and add to it directly.
            return extDeviceList;
        }

        /**
         * Put a value for a key.
         *
         * @param devInst
         *            External device instance.
         * @param templateInstance
         *            Instances referenced in the given device instance.
         * @return true, if the value got replaced, false otherwise
         */
        public boolean putValue(final DeviceInstance devInst,
                final DetailedDesignTemplateInstance templateInstance) {
            // Matches keys by identity, not equals, and changes only the first match. An unknown
            // key is not added; false is returned.
            for (final ExternalDevice entry : extDeviceList) {
                if (entry.devInst == devInst) {
                    entry.templateInstance = templateInstance;
                    return true;
                }
            }
            return false;
        }

        /**
         * JAXB representation of an external device.
         */
        @XmlType(name = "DDInstanceExternalDevice")
        public static class ExternalDevice {

            /**
             * Instance of the external device.
             */
            @XmlAttribute(name = "devinst")
            @XmlIDREF
            private DeviceInstance devInst;

            /**
             * Template instance which contains instances referenced in the device instance.
             */
            @XmlAttribute(name = "templateinst")
            @XmlIDREF
            private DetailedDesignTemplateInstance templateInstance;

            /**
             * Default constructor, required by JAXB.
             */
            private ExternalDevice() {
                // jaxb default constructor
            }

            /**
             * Create a new external device.
             *
             * @param devInst
             *            External device instance.
             * @param templateInstance
             *            Instances referenced in the given device instance.
             */
            public ExternalDevice(final DeviceInstance devInst, final DetailedDesignTemplateInstance templateInstance) {
                this.devInst = devInst;
                this.templateInstance = templateInstance;
            }

            /**
             * @return External device instance.
             */
            public DeviceInstance getDevInst() {
                return devInst;
            }

            /**
             * @return Instances referenced in the given device instance.
             */
            public DetailedDesignTemplateInstance getTemplateInstance() {
                return templateInstance;
            }

        }
    }
}
