/*
 * Maps language codes to text and back. In XML each pair becomes a string element whose lang
 * attribute holds the key and whose text content holds the value. marshal copies the map entries
 * into MultilingualStringEntry objects. unmarshal puts them into a HashMap, so the original order
 * is lost and a repeated language keeps the last text read.
 */
package de.nordavan.model.util.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class MultilingualStringMapAdapter extends XmlAdapter<MultilingualStringMapAdapter.MultilingualStringList, Map<String, String>>
{
	@Override
	public MultilingualStringList marshal (Map<String, String> map) throws Exception
	{
		List<MultilingualStringEntry> list = new ArrayList<>(map.size());
		for (Map.Entry<String, String> entry : map.entrySet())
			list.add(new MultilingualStringEntry(entry.getKey(), entry.getValue()));

		return new MultilingualStringList(list);
	}

	@Override
	public Map<String, String> unmarshal (MultilingualStringList list) throws Exception
	{
		// A HashMap accepts a null key, so an entry without a lang attribute is stored under null
		// instead of failing.
		Map<String, String> map = new HashMap<>();
		for (MultilingualStringEntry entry : list.getList())
			map.put(entry.getLang(), entry.getValue());

		return map;
	}


	public static class MultilingualStringList
	{
		/**
		 * Each entry is written as its own string element, with no wrapper element around the
		 * list.
		 */
		@XmlElement(name = "string")
		private List<MultilingualStringEntry> mlsList;

		@SuppressWarnings("unused")
		private MultilingualStringList ()
		{
			mlsList = new ArrayList<>();
		}

		public MultilingualStringList (List<MultilingualStringEntry> entries)
		{
			mlsList = entries;
		}

		public List<MultilingualStringEntry> getList ()
		{
			return mlsList;
		}
	}

	public static class MultilingualStringEntry
	{
		@XmlAttribute(name = "lang")
		private String lang;

		@XmlValue
		private String value;

		@SuppressWarnings({"unused", "RedundantSuppression"})
		private MultilingualStringEntry ()
		{
			// required for JAXB
		}

		public MultilingualStringEntry (String lang, String value)
		{
			this.lang = lang;
			this.value = value;
		}

		public String getLang ()
		{
			return lang;
		}

		public String getValue ()
		{
			return value;
		}
	}
}
