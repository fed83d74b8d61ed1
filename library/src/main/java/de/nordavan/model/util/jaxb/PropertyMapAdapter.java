/*
 * Converts a map from property name to a set of values into a list of named entries that JAXB can
 * write as repeated "entry" elements, each with a "name" attribute and "value" children, and
 * converts such a list back. marshal copies each map entry into a PropertyEntry, and unmarshal
 * puts each entry into a new HashMap.
 */
package de.nordavan.model.util.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public final class PropertyMapAdapter
extends XmlAdapter<PropertyMapAdapter.PropertyList, Map<String, Set<String>>> {

	@Override
	public PropertyMapAdapter.PropertyList marshal(Map<String, Set<String>> map) throws Exception {
		// A null map marshals to null, so no element is written for it.
		if (map == null) return null;
		PropertyList newPropList = new PropertyList();
		List<PropertyList.PropertyEntry> newList = newPropList.getList();

		for (Map.Entry<String, Set<String>> entry : map.entrySet()) {
			// The value set is stored by reference in the entry, not copied.
			newList.add(new PropertyList.PropertyEntry(entry.getKey(), entry.getValue()));
		}
		return newPropList;
	}

	@Override
	public Map<String, Set<String>> unmarshal(PropertyMapAdapter.PropertyList propList) throws Exception {
		// propList must be non-null because its list is read at once; if two entries share a name,
		// the later one overwrites the earlier in put.
		Map<String, Set<String>> newMap = new HashMap<>(propList.getList().size());

		for(PropertyList.PropertyEntry prop : propList.getList()) {
			newMap.put(prop.getName(), prop.getValues());
		}
		return newMap;
	}

	@XmlType(name="PropertyList")
	public static class PropertyList {

		@XmlElement(name = "entry")
		private List <PropertyList.PropertyEntry> entryList;

		public PropertyList() {
			entryList = new ArrayList <PropertyList.PropertyEntry>();
		}

		@Override
		public String toString() {
			return entryList.toString();
		}

		public List <PropertyList.PropertyEntry> getList() {
			return entryList;
		}

		@XmlType(name="PropertyEntry")
		/**
		 * Each entry represents a property of which multiple instances (e.g. functions) may be linked at the same time.
		 */
		public static class PropertyEntry {

			@XmlAttribute(name = "name")
			private String name;

			@XmlElement(name = "value")
			private Set<String> values;

			@SuppressWarnings("unused")
			private PropertyEntry() {
				// required by JAXB
			}

			public PropertyEntry(String name, Set<String> values) {
				this.name = name;
				this.values = values;
			}

			public String getName() {
				return name;
			}

			public Set<String> getValues() {
				return values;
			}
		}
	}
}
