/*
 * Converts a two-level map of string keys to string values into nested entry lists for JAXB and
 * back. Each outer key becomes an entry element with a key attribute holding one inner entry
 * element per inner pair. For example, outer key x mapping a to b is written as an entry with key
 * x containing an entry with key a and text b. unmarshal rebuilds both levels as new HashMaps.
 */
package de.nordavan.model.util.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class MapStringMapStringStringAdapter extends XmlAdapter<MapStringMapStringStringAdapter.MapList,Map<String,Map<String,String>>> {

	@Override
	public MapList marshal(Map<String, Map<String, String>> map) throws Exception {
		// A null map returns null, so no element is written.
		if (map == null) return null;
		MapList mapList = new MapList();
		List<OuterMapEntry> list = mapList.getEntries();
		for (Map.Entry<String,Map<String,String>> entry:map.entrySet()) {
			list.add(new OuterMapEntry(entry.getKey(),entry.getValue()));
		}
		return mapList;
	}

	@Override
	public Map<String, Map<String, String>> unmarshal(MapList mapList) throws Exception {
		Map<String,Map<String,String>> map = new HashMap<>();
		for (OuterMapEntry outerMapEntry:mapList.getEntries()) {
			Map<String,String> innerMap = new HashMap<>();
			for (InnerMapEntry innerMapEntry:outerMapEntry.getEntries()) {
				// A repeated inner key keeps the value of its last entry.
				innerMap.put(innerMapEntry.getKey(),innerMapEntry.getValue());
			}
			// A repeated outer key replaces the earlier inner map entirely rather than merging
			// with it.
			map.put(outerMapEntry.getKey(),innerMap);
		}
		return map;
	}

	/******************************************************************************
	 * For JAXB
	 *
	 */

	@XmlType(name = "MapStringMapStringStringAdapter_MapList")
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

	@XmlType(name = "MapStringMapStringStringAdapter_OuterMapEntry")
	public static class OuterMapEntry {

		@XmlAttribute(name = "key")
		private String key;

		@XmlElement( name = "entry" )
		private List<InnerMapEntry> entries = new ArrayList<>();

		@SuppressWarnings( "unused" )
		private OuterMapEntry() {
			//For JAXB only
		}

		public OuterMapEntry(String key, Map<String,String> innerMap) {
			this.key = key;
			for (Map.Entry<String,String> entry:innerMap.entrySet()) {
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

	@XmlType(name = "MapStringMapStringStringAdapter_InnerMapEntry")
	public static class InnerMapEntry {

		@XmlAttribute(name = "key")
		private String key;

		/**
		 * The value becomes the text of the inner entry element while the key is its attribute, so
		 * key a with value b reads back as the pair a to b.
		 */
		@XmlValue
		private String value;

		@SuppressWarnings( "unused" )
		private InnerMapEntry() {
			//For JAXB only
		}

		public InnerMapEntry(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return this.key;
		}

		public String getValue() {
			return this.value;
		}
	}
}
