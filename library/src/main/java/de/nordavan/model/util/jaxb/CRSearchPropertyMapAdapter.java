/*
 * Turns a map of CRSearchProperty objects into a plain list for XML and back. marshal writes only
 * the values and drops the keys. unmarshal rebuilds each key from the property's getURI(). A map
 * survives the round trip unchanged only if every key equals its property's URI.
 */
package de.nordavan.model.util.jaxb;

import de.nordavan.model.componentrepository.CRSearchProperty;
import de.nordavan.model.componentrepository.MultipleCRSearchProperty;
import de.nordavan.model.componentrepository.SingleCRSearchProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class CRSearchPropertyMapAdapter extends XmlAdapter<CRSearchPropertyMapAdapter.CRSearchPropertyList, Map<String, CRSearchProperty>>
{
	@Override
	public CRSearchPropertyList marshal (Map<String, CRSearchProperty> pmMap) throws Exception
	{
		return new CRSearchPropertyList(new ArrayList<>(pmMap.values()));
	}

	@Override
	public Map<String, CRSearchProperty> unmarshal (CRSearchPropertyList pmList) throws Exception
	{
		// Keys are sorted by URI, and a URI that appears twice keeps the last property read.
		Map<String, CRSearchProperty> pmMap = new TreeMap<>();
		for (CRSearchProperty pm : pmList.getProperties())
			pmMap.put(pm.getURI(), pm);

		return pmMap;
	}


	@XmlType(name = "CRSearchPropertyList")
	public static class CRSearchPropertyList
	{
		/**
		 * Each list item is written under the root element name of its own class, and that element
		 * name picks SingleCRSearchProperty or MultipleCRSearchProperty when reading back.
		 */
		@XmlElementRefs(value = {@XmlElementRef(type = SingleCRSearchProperty.class), @XmlElementRef(type = MultipleCRSearchProperty.class)})
		private List<CRSearchProperty> properties;

		/**
		 * JAXB calls this constructor, and the empty list covers input that has no properties.
		 */
		@SuppressWarnings("unused")
		private CRSearchPropertyList ()
		{
			properties = new ArrayList<>();
		}

		public CRSearchPropertyList (List<CRSearchProperty> properties)
		{
			this.properties = properties;
		}

		public List<CRSearchProperty> getProperties ()
		{
			return properties;
		}
	}
}
