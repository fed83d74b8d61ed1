package de.nordavan.model.util.jaxb;

import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;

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
 * Adapter class for marshalling externally referenced functional
 * profiles on this node to JAXB XML representation.
 *
 */
public class DDInstanceExternalFunctionalProfileInstancesMapAdapter
        extends
        XmlAdapter<DDInstanceExternalFunctionalProfileInstancesMapAdapter.ExternalFunctionalProfileList,
               Map<LocalFunctionalProfileInstance, LocalFunctionalProfileInstance>> {

    /**
     * Remembered unmarshalled lists and the maps created from them, so the
     * maps can be rebuilt later.
     */
    private Map<ExternalFunctionalProfileList, Map<LocalFunctionalProfileInstance, LocalFunctionalProfileInstance>> unmarshalAdapterCalls = new HashMap<>();

    /**
     * Pick the functional profile instances out of the provided map
     * and put them into a list for marshalling into XML.
     *
     * @param map
     *            map containing external (and maybe local) functional profile insances as keys and their report
     *            destination counterparts on this node side as values
     * @return list of external functional profiles with jaxb annotations
     */
    @Override
    public ExternalFunctionalProfileList marshal(final Map<LocalFunctionalProfileInstance, LocalFunctionalProfileInstance> map)
            throws Exception {
        // Writes every entry of the map; nothing is filtered. Order follows the map's iteration
        // order, and a null map throws.
        final ExternalFunctionalProfileList newFPList = new ExternalFunctionalProfileList();
        final List<ExternalFunctionalProfileList.ExternalFP> newList = newFPList.getList();
        for (final Map.Entry<LocalFunctionalProfileInstance, LocalFunctionalProfileInstance> entry : map.entrySet()) {
            newList.add(new ExternalFunctionalProfileList.ExternalFP(entry.getKey(), entry.getValue()));
        }
        return newFPList;
    }

    /**
     * Create a map from a list of external functional profiles.
     *
     * @param fpList
     *            list of external functional profiles with jaxb annotations
     * @return map containing external functional profile insances as keys and their report destination counterparts
     *         on this node side as values
     */
    @Override
    public Map<LocalFunctionalProfileInstance, LocalFunctionalProfileInstance> unmarshal(final ExternalFunctionalProfileList fpList)
            throws Exception {
        // Keys and values are both IDREFs and may still be null here if their elements come later
        // in the document. Unresolved keys share the null key, and for a repeated key the last
        // entry wins. Example: entries (a,b), (a,c) give a map of size 1 with a mapped to c.
        final Map<LocalFunctionalProfileInstance, LocalFunctionalProfileInstance> newMap = new HashMap<>(fpList.getList().size());
        for (final ExternalFunctionalProfileList.ExternalFP extDev : fpList.getList()) {
            newMap.put(extDev.getFPKeyInst(), extDev.getFP2Instance());
        }
        // ExternalFunctionalProfileList keeps identity equality, so each unmarshalled list gets
        // its own entry. The map is remembered so repeatUnmarshalCall can refill the same instance
        // the model holds.
        unmarshalAdapterCalls.put(fpList, newMap);
        return newMap;
    }

    /**
     * Repeat all unmarshal calls again, rebuilding the maps of functional profile instances.
     */
    public void repeatUnmarshalCalls() {
        // Run after unmarshalling completes, when the IDREFs point to their objects. Remembered
        // entries are never cleared, so all maps are rebuilt on every call.
        for (final Map.Entry<ExternalFunctionalProfileList, Map<LocalFunctionalProfileInstance, LocalFunctionalProfileInstance>> entry : unmarshalAdapterCalls
                .entrySet()) {
            repeatUnmarshalCall(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Update the data on an unmarshal call.
     *
     * @param extFPList
     *            List of JAXB IDREFs representing a DDInstanceExternalFunctionalProfileInstancesMap
     * @param extFPMap
     *            The map which shall be filled with newly resolved functional profile instances
     */
    private void repeatUnmarshalCall(final ExternalFunctionalProfileList extFPList,
            final Map<LocalFunctionalProfileInstance, LocalFunctionalProfileInstance> extFPMap) {
        // Mutates the map returned earlier by unmarshal; replacing it would leave the model
        // holding stale content. Clearing removes entries stored under a null key before the
        // refill.
        extFPMap.clear();
        for (final ExternalFunctionalProfileList.ExternalFP extDevice : extFPList.getList()) {
            extFPMap.put(extDevice.getFPKeyInst(), extDevice.getFP2Instance());
        }
    }

    /**
     * JAXB representation of a list of external functional profiles.
     *
     */
    @XmlType(name = "DDInstanceExternalFunctionalProfileList")
    public static class ExternalFunctionalProfileList {

        /**
         * List of external functional profiles.
         */
        @XmlElement(name = "fpExtReferenced")
        private List<ExternalFP> fpList;

        {
            // Set at construction so the list exists before JAXB or marshal adds entries.
            fpList = new ArrayList<>();
        }

        /**
         * @return String representation of the {@link #fpList}
         */
        @Override
        public String toString() {
            return fpList.toString();
        }

        /**
         * @return list of external functional profiles
         */
        public List<ExternalFP> getList() {
            // Live list, not a copy.
            return fpList;
        }

        /**
         * Put a value for a key.
         *
         * @param fp1
         *            Local functional profile referencing an external one.
         * @param fp2
         *            External functional profile referenced by the local one.
         * @return true, if the value got replaced, false otherwise
         */
        public boolean putValue(final LocalFunctionalProfileInstance fp1, final LocalFunctionalProfileInstance fp2) {
            // Compares the key with ==, so an equal but distinct profile does not match. Only an
            // existing entry is changed; an absent key leaves the list unchanged and returns
            // false.
            for (final ExternalFP entry : fpList) {
                if (entry.fp1Key == fp1) {
                    entry.fp2Content = fp2;
                    return true;
                }
            }
            return false;
        }

        /**
         * JAXB representation of a map entry of the external functional profile map.
         */
        @XmlType(name = "DDInstanceExternalFunctionalProfile")
        public static class ExternalFP {

            /**
             * Local functional profile referencing an external one.
             */
            @XmlAttribute(name = "fpFrom")
            @XmlIDREF
            private LocalFunctionalProfileInstance fp1Key;

            /**
             * External functional profile referenced by the local one.
             */
            @XmlAttribute(name = "fpTo")
            @XmlIDREF
            private LocalFunctionalProfileInstance fp2Content;

            /**
             * Default constructor, required by JAXB.
             */
            private ExternalFP() {
                // jaxb default constructor
            }

            /**
             * Create a new map entry.
             *
             * @param fp1Key
             *            Local functional profile referencing an external one.
             * @param fp2Content
             *            External functional profile referenced by the local one.
             */
            public ExternalFP(final LocalFunctionalProfileInstance fp1Key, final LocalFunctionalProfileInstance fp2Content) {
                // Either argument may be null; the IDREF attribute is then left out of the XML.
                super();
                this.fp1Key = fp1Key;
                this.fp2Content = fp2Content;
            }

            /**
             * @return Local functional profile referencing an external one.
             */
            public LocalFunctionalProfileInstance getFPKeyInst() {
                return fp1Key;
            }

            /**
             * @return External functional profile referenced by the local one.
             */
            public LocalFunctionalProfileInstance getFP2Instance() {
                return fp2Content;
            }
        }
    }
}
