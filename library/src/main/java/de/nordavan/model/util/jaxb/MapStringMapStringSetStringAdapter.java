/*
 * Converts a two-level map of string keys to string-keyed sets of strings into nested entry lists
 * for JAXB and back. marshal wraps each outer entry in an OuterMapEntry, whose constructor wraps
 * each inner entry in an InnerMapEntry. unmarshal walks both levels again and builds new HashMaps
 * from them. The written order follows the iteration order of the given maps.
 */
package de.nordavan.model.util.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class MapStringMapStringSetStringAdapter extends XmlAdapter<MapStringMapStringSetStringAdapter.MapList,Map<String,Map<String,Set<String>>>> {

	@Override
	public MapList marshal(Map<String, Map<String, Set<String>>> map) throws Exception {
		// A null map returns null, so JAXB writes no element for the property.
		if (map == null) return null;
		MapList mapList = new MapList();
		List<OuterMapEntry> list = mapList.getEntries();
		for (Map.Entry<String,Map<String,Set<String>>> entry:map.entrySet()) {
			list.add(new OuterMapEntry(entry.getKey(),entry.getValue()));
		}
		return mapList;
	}

	@Override
	public Map<String, Map<String, Set<String>>> unmarshal(MapList list) throws Exception {
		Map<String,Map<String,Set<String>>> map = new HashMap<>();
		for (OuterMapEntry outerMapEntry:list.getEntries()) {
			Map<String,Set<String>> innerMap = new HashMap<>();
			for (InnerMapEntry innerMapEntry:outerMapEntry.getEntries()) {
				// For a repeated inner key, put keeps only the last entry's set, and that set is
				// used as unmarshalled, not copied.
				innerMap.put(innerMapEntry.getKey(),innerMapEntry.getValues());
			}
			// A repeated outer key likewise replaces the earlier inner map.
			map.put(outerMapEntry.getKey(),innerMap);
		}
		return map;
	}

	/******************************************************************************
	 * For JAXB
	 *
	 */

	@XmlType(name = "MapStringMapStringSetStringAdapter_MapList")
	public static class MapList {

		@XmlElement( name = "entry" )
		private List<OuterMapEntry> entries;

		public MapList() {
			this.entries = new ArrayList<>();
		}

		public List<OuterMapEntry> getEntries() {
			return this.entries;
		}
	}

	@XmlType(name = "MapStringMapStringSetStringAdapter_OuterMapEntry")
	public static class OuterMapEntry {

		@XmlAttribute(name = "key")
		private String key;

		@XmlElement( name = "entry" )
		private List<InnerMapEntry> entries = new ArrayList<>();

		@SuppressWarnings( "unused" )
		private OuterMapEntry() {
			//For JAXB only
		}

		public OuterMapEntry(String key, Map<String,Set<String>> innerMap) {
			this.key = key;
			for (Map.Entry<String,Set<String>> entry:innerMap.entrySet()) {
				entries.add(new InnerMapEntry(entry.getKey(),entry.getValue()));
			}
		}

		public String getKey() {
			return this.key;
		}

		public List<InnerMapEntry> getEntries() {
			return this.entries;
		}
	}

	@XmlType(name = "MapStringMapStringSetStringAdapter_InnerMapEntry")
	public static class InnerMapEntry {

		@XmlAttribute(name = "key")
		private String key;

		@XmlElement(name = "value")
		private Set<String> values = new HashSet<>();

		@SuppressWarnings( "unused" )
		private InnerMapEntry() {
			//For JAXB only
		}

		public InnerMapEntry(String key, Set<String> values) {
			this.key = key;
			// Keeps a reference to the given set rather than a copy.
			this.values = values;
		}

		public String getKey() {
			return this.key;
		}

		public Set<String> getValues() {
			return this.values;
		}
	}
}
