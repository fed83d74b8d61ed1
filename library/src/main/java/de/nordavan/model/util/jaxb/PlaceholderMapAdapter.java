/*
 * Marshals a map from placeholders to physical objects as a list of entries that refer to both by
 * XML ID, and rebuilds the map on unmarshal. unmarshal records each map it returns together with
 * the entry list it came from. repeatUnmarshalCalls later clears every recorded map and refills it
 * from that list, so the model keeps the same map object but sees the entries' current references.
 * putValue lets an entry's physical object be changed in the list before such a refill. The record
 * lives in the adapter instance, so only maps unmarshalled through that instance are refilled.
 */
package de.nordavan.model.util.jaxb;

import de.nordavan.model.location.PhysicalObject;
import de.nordavan.model.location.PhysicalObjectPlaceholder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/*
 * EXPLANATION:
 *
 * A Map<PhysicalObjectPlaceholder<?>, PhysicalObject> is useful for finding a PhysicalObject
 * by its placeholder. For storing them in a file, a list would be better.
 *
 * This class manages the adapter for this collection, marshaling it as a list of entries that
 * reference the placeholder and the physical object by their IDs.
 * The unmarshalled maps are remembered so they can be filled again once all references are resolved.
 */

public final class PlaceholderMapAdapter extends XmlAdapter<PlaceholderMapAdapter.PlaceholderToPhysicalObjectList, Map<PhysicalObjectPlaceholder<?>, PhysicalObject>> {

    /**
     * Keyed by the list object; PlaceholderToPhysicalObjectList does not override equals or
     * hashCode, so each list instance gets its own slot. Nothing removes entries, so the record
     * grows with every unmarshal on this instance.
     */
    private Map<PlaceholderToPhysicalObjectList, Map<PhysicalObjectPlaceholder<?>, PhysicalObject>> unmarshalAdapterCalls = new HashMap<>();

    @Override
    public PlaceholderToPhysicalObjectList marshal(Map<PhysicalObjectPlaceholder<?>, PhysicalObject> map) throws Exception {

        PlaceholderToPhysicalObjectList newRefList = new PlaceholderToPhysicalObjectList();
        List<PlaceholderToPhysicalObjectList.PlaceholderToPhysicalObjectEntry> newList = newRefList.getList();
        for (Map.Entry<PhysicalObjectPlaceholder<?>, PhysicalObject> entry : map.entrySet()) {
            newList.add(new PlaceholderToPhysicalObjectList.PlaceholderToPhysicalObjectEntry(entry.getKey(), entry.getValue()));
        }
        return newRefList;
    }

    @Override
    public Map<PhysicalObjectPlaceholder<?>, PhysicalObject> unmarshal(PlaceholderToPhysicalObjectList refList) throws Exception {

        // Entries whose placeholder is still null all collapse onto the single null key of the
        // HashMap, and the last one wins.
        Map<PhysicalObjectPlaceholder<?>, PhysicalObject> newMap = new HashMap<>(refList.getList().size());
        for (PlaceholderToPhysicalObjectList.PlaceholderToPhysicalObjectEntry ref : refList.getList()) {
            newMap.put(ref.getPlaceholder(), ref.getPhysicalObject());
        }
        unmarshalAdapterCalls.put(refList, newMap);
        return newMap;
    }

    /**
     * Call after unmarshalling has finished; calling it again just rebuilds the same contents.
     */
    public void repeatUnmarshalCalls() {
        for (Map.Entry<PlaceholderToPhysicalObjectList, Map<PhysicalObjectPlaceholder<?>, PhysicalObject>> entry : unmarshalAdapterCalls.entrySet()) {
            repeatUnmarshalCall(entry.getKey(),entry.getValue());
        }
    }

    private void repeatUnmarshalCall(PlaceholderToPhysicalObjectList refList, Map<PhysicalObjectPlaceholder<?>, PhysicalObject> refMap) {
        // Clearing first drops keys from the earlier fill, such as a null placeholder key, that
        // the entries no longer hold.
        refMap.clear();
        for (PlaceholderToPhysicalObjectList.PlaceholderToPhysicalObjectEntry ref : refList.getList()) {
            refMap.put(ref.getPlaceholder(), ref.getPhysicalObject());
        }
    }

    /**
     * Helper class holding the annotated field <code>entryList</code> for JAXB.
     *
     */
    @XmlType(name = "PlaceholderToPhysicalObjectList")
    public static class PlaceholderToPhysicalObjectList {

        @XmlElement(name = "mapentry")
        private List<PlaceholderToPhysicalObjectEntry> entryList;

        public PlaceholderToPhysicalObjectList() {
            entryList = new ArrayList<>();
        }

        @Override
        public String toString() {
            return entryList.toString();
        }

        public List<PlaceholderToPhysicalObjectEntry> getList() {
            return entryList;
        }

        /**
         * Matches by identity, not equals, and updates only the first entry holding that exact
         * placeholder; if none matches, it returns false without adding an entry. Maps already
         * built from this list change only on the next refill.
         */
        public boolean putValue(PhysicalObjectPlaceholder<?> placeholder, PhysicalObject physicalObject) {
            for (PlaceholderToPhysicalObjectEntry entry : entryList) {
                if (entry.placeholder == placeholder) {
                    entry.physicalObject = physicalObject;
                    return true;
                }
            }
            return false;
        }

        @XmlType(name = "PlaceholderToPhysicalObjectEntry")
        public static class PlaceholderToPhysicalObjectEntry {

            /**
             * Written as the ID of the referenced placeholder rather than as the object, so the
             * placeholder must carry an XML ID.
             */
            @XmlAttribute(name = "placeholder")
            @XmlIDREF
            private PhysicalObjectPlaceholder<?> placeholder;
            @XmlAttribute(name = "physicalObject")
            @XmlIDREF
            private PhysicalObject physicalObject;

            @SuppressWarnings("unused")
            private PlaceholderToPhysicalObjectEntry() {
                //Used by JAXB only
            }

            public PlaceholderToPhysicalObjectEntry(PhysicalObjectPlaceholder<?> placeholder, PhysicalObject physicalObject) {
                this.placeholder = placeholder;
                this.physicalObject = physicalObject;
            }

            public PhysicalObjectPlaceholder<?> getPlaceholder() {
                return this.placeholder;
            }

            public PhysicalObject getPhysicalObject() {
                return this.physicalObject;
            }
        }
    }
}
