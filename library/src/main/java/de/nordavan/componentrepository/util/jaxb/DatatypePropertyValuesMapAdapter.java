/*
 * Converts a map from property id to a set of values into a JAXB-bindable wrapper and back. The
 * map is written as repeated entry elements, each with a propertyid attribute and propertyvalue
 * children. marshal turns each key into one PropertyValueEntry, and unmarshal folds the entries
 * back into a HashMap. Both nested classes use XmlAccessType.NONE, so only their annotated fields
 * are bound.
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

public class DatatypePropertyValuesMapAdapter
        extends XmlAdapter<DatatypePropertyValuesMapAdapter.PropertyValueEntries, Map<String, Set<String>>> {

    @Override
    public PropertyValueEntries marshal(Map<String, Set<String>> map) throws Exception {
        // A null map gives a null wrapper, so the property stays null rather than becoming an
        // empty entry list.
        if (map == null) return null;
        List<PropertyValueEntry> entries = new ArrayList<>();
        // Entries follow the map's key iteration order, and each entry holds the map's own value
        // set rather than a copy.
        for (String key : map.keySet()) {
            PropertyValueEntry entry = new PropertyValueEntry();
            entry.setPropertyId(key);
            entry.setPropertyValues(map.get(key));
            entries.add(entry);
        }
        PropertyValueEntries pEntries = new PropertyValueEntries();
        pEntries.setEntries(entries);
        return pEntries;
    }

    @Override
    public Map<String, Set<String>> unmarshal(PropertyValueEntries pEntries) throws Exception {
        if (pEntries == null) return null;
        Map<String, Set<String>> newMap = new HashMap<String, Set<String>>();
        // A wrapper with no entry list gives an empty map, unlike a null wrapper, which gives
        // null.
        if (pEntries.getEntries() == null) return newMap;
        for (PropertyValueEntry entry : pEntries.getEntries()) {
            // If two entries share a property id, the later one replaces the earlier in the
            // result.
            newMap.put(entry.getPropertyId(), entry.getPropertyValues());
        }
        return newMap;
    }

    @XmlType(name = "PropertyValueEntries")
    @XmlAccessorType(XmlAccessType.NONE)
    public static class PropertyValueEntries {
        @XmlElement(name = "entry")
        private List<PropertyValueEntry> entries;

        public List<PropertyValueEntry> getEntries() {
            return entries;
        }

        public void setEntries(List<PropertyValueEntry> entries) {
            this.entries = entries;
        }
    }

    @XmlType(name = "PropertyValueEntry")
    @XmlAccessorType(XmlAccessType.NONE)
    public static class PropertyValueEntry {
        @XmlAttribute(name = "propertyid")
        private String propertyId;
        @XmlElement(name = "propertyvalue")
        private Set<String> propertyValues;

        public String getPropertyId() {
            return propertyId;
        }

        public void setPropertyId(String propertyId) {
            this.propertyId = propertyId;
        }

        public Set<String> getPropertyValues() {
            return propertyValues;
        }

        public void setPropertyValues(Set<String> propertyValues) {
            this.propertyValues = propertyValues;
        }
    }

}
