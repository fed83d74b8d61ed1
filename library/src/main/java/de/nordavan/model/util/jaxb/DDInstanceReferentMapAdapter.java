package de.nordavan.model.util.jaxb;

import de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance;
import de.nordavan.model.detaileddesign.FunctionalProfileInstanceReference;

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
 * Adapter class for marshalling functional profile instance maps in
 * detailed design template instances to JAXB XML representation.
 *
 */
public final class DDInstanceReferentMapAdapter
        extends
        XmlAdapter<DDInstanceReferentMapAdapter.InstanceReferentList, Map<FunctionalProfileInstanceReference, DetailedDesignTemplateInstance>> {

    /**
     * Remembered unmarshalled lists and the maps created from them, so the
     * maps can be rebuilt later.
     */
    private Map<InstanceReferentList, Map<FunctionalProfileInstanceReference, DetailedDesignTemplateInstance>> unmarshalAdapterCalls = new HashMap<>();

    /**
     * Pick the functional profile instance references out of the provided map
     * and put them into a list for marshalling into XML.
     *
     * @param map
     *            map containing functional profile instance references as keys and their referring template
     *            instances as values
     * @return list of instance referents with jaxb annotations
     */
    @Override
    public synchronized InstanceReferentList marshal(final Map<FunctionalProfileInstanceReference, DetailedDesignTemplateInstance> map)
            throws Exception {
        // Synchronized like the other public methods, so marshal, unmarshal and
        // repeatUnmarshalCalls on one adapter never run at the same time. Entry order follows the
        // map's iteration order; a null map throws.
        final InstanceReferentList newRefList = new InstanceReferentList();
        final List<InstanceReferentList.InstanceReferent> newList = newRefList.getList();
        for (final Map.Entry<FunctionalProfileInstanceReference, DetailedDesignTemplateInstance> entry : map.entrySet()) {
            newList.add(new InstanceReferentList.InstanceReferent(entry.getKey(), entry.getValue()));
        }
        return newRefList;
    }

    /**
     * Create a map from a list of instance referents.
     *
     * @param refList
     *            list of instance referents with jaxb annotations
     * @return map containing functional profile instance references as keys and their referring template instances
     *         as values
     */
    @Override
    public synchronized Map<FunctionalProfileInstanceReference, DetailedDesignTemplateInstance> unmarshal(final InstanceReferentList refList)
            throws Exception {
        // Referenced template instances or references defined later in the document may not be
        // resolved yet, giving null keys or values. Several null keys collapse into one entry, and
        // repeated keys keep the last value, so the map can be smaller than the list.
        final Map<FunctionalProfileInstanceReference, DetailedDesignTemplateInstance> newMap = new HashMap<>(
                refList.getList().size());
        for (final InstanceReferentList.InstanceReferent ref : refList.getList()) {
            newMap.put(ref.getFpiRef(), ref.getTemplateInstance());
        }
        // Each list object is its own key, as InstanceReferentList keeps identity equality.
        // Entries are never removed, so the adapter holds every list and map it has unmarshalled.
        unmarshalAdapterCalls.put(refList, newMap);
        return newMap;
    }

    /**
     * Repeat all unmarshal calls again, rebuilding the maps of functional profile instance references and template
     * instances.
     */
    public synchronized void repeatUnmarshalCalls() {
        // Holding the adapter's lock keeps an unmarshal on another thread from changing
        // unmarshalAdapterCalls while it is iterated here. Call after unmarshalling is done;
        // otherwise the same unresolved references are read again.
        for (final Map.Entry<InstanceReferentList, Map<FunctionalProfileInstanceReference, DetailedDesignTemplateInstance>> entry : unmarshalAdapterCalls
                .entrySet()) {
            repeatUnmarshalCall(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Update the data on an unmarshal call.
     *
     * @param refList
     *            List of JAXB IDREFs representing a DDInstanceReferentMap
     * @param refMap
     *            The map which shall be filled with newly resolved functional profile instance references and
     *            referring detailed design template instances
     */
    private void repeatUnmarshalCall(final InstanceReferentList refList,
            final Map<FunctionalProfileInstanceReference, DetailedDesignTemplateInstance> refMap) {
        // Called only from repeatUnmarshalCalls, so it runs under the adapter's lock. The map is
        // emptied and refilled rather than replaced, because the model keeps the instance
        // unmarshal returned.
        refMap.clear();
        for (final InstanceReferentList.InstanceReferent ref : refList.getList()) {
            refMap.put(ref.getFpiRef(), ref.getTemplateInstance());
        }
    }

    /**
     * JAXB representation of an instance referent map.
     *
     */
    @XmlType(name = "DDInstanceReferentList")
    public static class InstanceReferentList {

        /**
         * List of instance referents.
         */
        @XmlElement(name = "attribute")
        private List<InstanceReferent> referentList;

        {
            // Initialised here so the list is never null, whether built by marshal or by JAXB.
            referentList = new ArrayList<>();
        }

        /**
         * @return String representation of this object.
         */
        @Override
        public String toString() {
            return referentList.toString();
        }

        /**
         * @return list of functional profile instance references and their referring template instances
         */
        public List<InstanceReferent> getList() {
            // Returns the backing list itself; additions change this object.
            return referentList;
        }

        /**
         * Put a value for a key.
         *
         * @param fbRef
         *            Referenced functional profile instance reference.
         * @param templateInstance
         *            Instance which referres to functional profile instances.
         * @return true, if the value got replaced, false otherwise
         */
        public boolean putValue(final FunctionalProfileInstanceReference fbRef,
                final DetailedDesignTemplateInstance templateInstance) {
            // Lookup by identity. Only the value of the first matching entry is replaced; a
            // missing key is not appended and false is returned.
            for (final InstanceReferent entry : referentList) {
                if (entry.fpiRef == fbRef) {
                    entry.templateInstance = templateInstance;
                    return true;
                }
            }
            return false;
        }

        /**
         * JAXB representation of a map entry of an reference referent map.
         */
        @XmlType(name = "DDInstanceReferent")
        public static class InstanceReferent {

            /**
             * Referenced functional profile instance reference.
             */
            @XmlAttribute(name = "fpiref")
            @XmlIDREF
            private FunctionalProfileInstanceReference fpiRef;

            /**
             * Instance which references the key in this entry.
             */
            @XmlAttribute(name = "templateinst")
            @XmlIDREF
            private DetailedDesignTemplateInstance templateInstance;

            /**
             * Default constructor, required by JAXB.
             */
            private InstanceReferent() {
                // jaxb default constructor
            }

            /**
             * Create an instance referent entry which can be placed into a {@link InstanceReferentList}.
             *
             * @param fpiRef
             *            The referenced functional profile instance reference
             * @param templateInstance
             *            The referring detailed design template instance
             */
            public InstanceReferent(final FunctionalProfileInstanceReference fpiRef,
                    final DetailedDesignTemplateInstance templateInstance) {
                this.fpiRef = fpiRef;
                this.templateInstance = templateInstance;
            }

            /**
             * @return Referenced functional profile instance reference.
             */
            public FunctionalProfileInstanceReference getFpiRef() {
                return fpiRef;
            }

            /**
             * @return Instance which refers to the functional profile instance reference in this entry.
             */
            public DetailedDesignTemplateInstance getTemplateInstance() {
                return templateInstance;
            }
        }
    }
}
