/*
 * Flattens a two-level map, from functional profile URI to operating mode URI to a set of output
 * URIs, into a flat list of JAXB entries, and rebuilds the map on the way back. marshal emits one
 * entry per profile and mode pair, with both URIs as fpuri and opmodeuri attributes and the
 * outputs as outputuri children. unmarshal groups the entries by profile URI again, creating each
 * inner HashMap the first time its profile appears. The nested classes use XmlAccessType.NONE, so
 * only their annotated fields are bound.
 */
package de.nordavan.componentrepository.util.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class InteroperableFunctionalProfileMapAdapter extends XmlAdapter<InteroperableFunctionalProfileMapAdapter.InteroperableFunctionalProfileEntries,
                                                                         Map<String, Map<String, Set<String>>>> {

    @Override
    public InteroperableFunctionalProfileEntries marshal(Map<String, Map<String, Set<String>>> map) throws Exception {
        // A null outer map returns null, so the property stays absent.
        if (map == null) return null;
        List<InteroperableFunctionalProfileEntry> entries = new ArrayList<>();
        for (String fpId : map.keySet()) {
            Map<String, Set<String>> subMap = map.get(fpId);
            // The entry count equals the total number of modes across all profiles: profiles P1
            // with modes A and B and P2 with mode C give three entries. A profile with an empty
            // inner map produces no entry, so it does not come back after unmarshal.
            for (String opmodeId : subMap.keySet()) {
                InteroperableFunctionalProfileEntry entry = new InteroperableFunctionalProfileEntry();
                entry.setFpUri(fpId);
                entry.setOpModeUri(opmodeId);
                entry.setOutputUris(subMap.get(opmodeId));
                entries.add(entry);
            }
        }
        InteroperableFunctionalProfileEntries pEntries = new InteroperableFunctionalProfileEntries();
        pEntries.setEntries(entries);
        return pEntries;
    }

    @Override
    public Map<String, Map<String, Set<String>>> unmarshal(InteroperableFunctionalProfileEntries pEntries)
            throws Exception {
        if (pEntries == null) return null;
        Map<String, Map<String, Set<String>>> newMap = new HashMap<>();
        // A wrapper with a null entry list yields an empty map, not null.
        if (pEntries.getEntries() == null) return newMap;
        for (InteroperableFunctionalProfileEntry entry : pEntries.getEntries()) {
            String fpUri = entry.getFpUri();
            String opmodeUri = entry.getOpModeUri();
            Set<String> outputUris = entry.getOutputUris();
            Map<String, Set<String>> subMap;
            // Entries for the same profile need not be adjacent, because the inner map is looked
            // up each time. P1/A, P2/C, P1/B still groups A and B under P1.
            if (newMap.containsKey(fpUri)) {
                subMap = newMap.get(fpUri);
            } else {
                subMap = new HashMap<>();
                newMap.put(fpUri, subMap);
            }
            // A repeated profile and mode pair keeps the last entry's output set.
            subMap.put(opmodeUri, outputUris);
        }
        return newMap;
    }

    @XmlType(name = "InteroperableFunctionalProfileEntries") @XmlAccessorType(XmlAccessType.NONE)
    public static class InteroperableFunctionalProfileEntries {
        @XmlElement(name = "entry")
        private List<InteroperableFunctionalProfileEntry> entries;

        public List<InteroperableFunctionalProfileEntry> getEntries() {
            return entries;
        }

        public void setEntries(List<InteroperableFunctionalProfileEntry> entries) {
            this.entries = entries;
        }
    }

    @XmlType(name = "InteroperableFunctionalProfileEntry") @XmlAccessorType(XmlAccessType.NONE)
    public static class InteroperableFunctionalProfileEntry {
        @XmlAttribute(name = "fpuri")
        private String fpUri;
        @XmlAttribute(name = "opmodeuri")
        private String opModeUri;
        @XmlElement(name = "outputuri")
        private Set<String> outputUris;

        public String getFpUri() {
            return fpUri;
        }

        public void setFpUri(String fpUri) {
            this.fpUri = fpUri;
        }

        public String getOpModeUri() {
            return opModeUri;
        }

        public void setOpModeUri(String opModeUri) {
            this.opModeUri = opModeUri;
        }

        public Set<String> getOutputUris() {
            return outputUris;
        }

        public void setOutputUris(Set<String> outputUris) {
            this.outputUris = outputUris;
        }
    }

}
