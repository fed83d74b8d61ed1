/*
 * Converts a name-keyed map of CRSearch objects to and from a list of name and search pairs that
 * JAXB writes as repeated crsearchentry elements. marshal wraps each map entry in a
 * CRSearchListElement. unmarshal rebuilds a map from those elements, so names come back sorted and
 * a repeated name keeps the last element read.
 */
package de.nordavan.model.util.jaxb;

import de.nordavan.model.componentrepository.CRSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class CRSearchMapAdapter extends XmlAdapter<CRSearchMapAdapter.CRSearchList, Map<String, CRSearch>>
{
	@Override
	public CRSearchList marshal (Map<String, CRSearch> crMap) throws Exception
	{
		// Sized to the map so the list never grows while the entries are copied.
		List<CRSearchListElement> list = new ArrayList<>(crMap.size());
		for (Map.Entry<String, CRSearch> entry : crMap.entrySet())
			list.add(new CRSearchListElement(entry.getKey(), entry.getValue()));

		return new CRSearchList(list);
	}

	@Override
	public Map<String, CRSearch> unmarshal (CRSearchList searchList) throws Exception
	{
		// A TreeMap orders keys by name, so an element without a name attribute makes put throw a
		// NullPointerException.
		Map<String, CRSearch> crMap = new TreeMap<>();
		for (CRSearchListElement element : searchList.getElements())
			crMap.put(element.name, element.crSearch);

		return crMap;
	}


	/**
	 * With access type NONE, only the annotated fields are bound: the name goes into an attribute
	 * and the search into a nested crsearch element.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	public static class CRSearchListElement
	{
		@XmlAttribute(name = "name")
		public String name;

		@XmlElement(name = "crsearch")
		public CRSearch crSearch;

		/**
		 * JAXB needs this no-argument constructor to create elements before filling their fields.
		 */
		@SuppressWarnings("unused")
		private CRSearchListElement ()
		{

		}

		public CRSearchListElement (String name, CRSearch crSearch)
		{
			this.name = name;
			this.crSearch = crSearch;
		}
	}

	@XmlType(name = "CRSearchList")
	@XmlAccessorType(XmlAccessType.NONE)
	public static class CRSearchList
	{
		@XmlElement(name = "crsearchentry")
		private List<CRSearchListElement> crSearchList;

		/**
		 * Starts with an empty list, so getElements returns an empty list rather than null when no
		 * crsearchentry elements are read.
		 */
		@SuppressWarnings("unused")
		private CRSearchList ()
		{
			crSearchList = new ArrayList<>();
		}

		public CRSearchList (List<CRSearchListElement> elements)
		{
			crSearchList = elements;
		}

		public List<CRSearchListElement> getElements ()
		{
			return crSearchList;
		}
	}
}
