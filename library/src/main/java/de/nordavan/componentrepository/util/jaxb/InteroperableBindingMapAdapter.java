/*
 * Converts a map from an output URI to the set of input URIs bound to it into a JAXB-bindable
 * wrapper and back. Each key is written as an entry element with an outputuri attribute and
 * inputuri children. marshal builds one InteroperableBindingEntry per key in map iteration order,
 * and unmarshal collects the entries into a HashMap. Both nested classes bind only their annotated
 * fields, because XmlAccessType.NONE is set.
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

public class InteroperableBindingMapAdapter extends
        XmlAdapter<InteroperableBindingMapAdapter.InteroperableBindingEntries, Map<String, Set<String>>> {

    @Override
    public InteroperableBindingEntries marshal(Map<String, Set<String>> map) throws Exception {
        // Null in gives null out, which keeps an absent map absent instead of turning it into an
        // empty wrapper.
        if (map == null) return null;
        List<InteroperableBindingEntry> entries = new ArrayList<>();
        for (String key : map.keySet()) {
            InteroperableBindingEntry entry = new InteroperableBindingEntry();
            entry.setOutputUri(key);
            // The set from the map is stored as it is, so the entry and the map share the same set
            // object.
            entry.setInputUris(map.get(key));
            entries.add(entry);
        }
        InteroperableBindingEntries pEntries = new InteroperableBindingEntries();
        pEntries.setEntries(entries);
        return pEntries;
    }

    @Override
    public Map<String, Set<String>> unmarshal(InteroperableBindingEntries pEntries) throws Exception {
        if (pEntries == null) return null;
        Map<String, Set<String>> newMap = new HashMap<>();
        // A wrapper without an entry list yields an empty map rather than null.
        if (pEntries.getEntries() == null) return newMap;
        for (InteroperableBindingEntry entry : pEntries.getEntries()) {
            // Repeated output URIs are not merged: the last entry's input set wins. For example,
            // two entries for one URI with sets {a} and then {b} give {b}.
            newMap.put(entry.getOutputUri(), entry.getInputUris());
        }
        return newMap;
    }

    @XmlType(name = "InteroperableBindingEntries") @XmlAccessorType(XmlAccessType.NONE)
    public static class InteroperableBindingEntries {
        @XmlElement(name = "entry")
        private List<InteroperableBindingEntry> entries;

        public List<InteroperableBindingEntry> getEntries() {
            return entries;
        }

        public void setEntries(List<InteroperableBindingEntry> entries) {
            this.entries = entries;
        }
    }

    @XmlType(name = "InteroperableBindingEntry") @XmlAccessorType(XmlAccessType.NONE)
    public static class InteroperableBindingEntry {
        @XmlAttribute(name = "outputuri")
        private String outputUri;
        @XmlElement(name = "inputuri")
        private Set<String> inputUris;

        public String getOutputUri() {
            return outputUri;
        }

        public void setOutputUri(String outputUri) {
            this.outputUri = outputUri;
        }

        public Set<String> getInputUris() {
            return inputUris;
        }

        public void setInputUris(Set<String> inputUris) {
            this.inputUris = inputUris;
        }
    }

}
