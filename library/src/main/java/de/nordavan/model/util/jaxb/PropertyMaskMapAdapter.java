/*
 * Turns a map of PropertyMask objects into a plain list for XML and back, using the same scheme as
 * the CRSearchProperty adapter. marshal writes only the values. unmarshal rebuilds the keys from
 * each mask's getURI(), so a round trip keeps a map unchanged only when every key already equals
 * its mask's URI. The list field names each concrete subclass JAXB may meet, and the element name
 * decides which class is built on reading.
 */
package de.nordavan.model.util.jaxb;

import de.nordavan.model.componentrepository.BooleanProperty;
import de.nordavan.model.componentrepository.FloatProperty;
import de.nordavan.model.componentrepository.IntProperty;
import de.nordavan.model.componentrepository.MultilingualSingleStringProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringReferenceProperty;
import de.nordavan.model.componentrepository.MultipleStringProperty;
import de.nordavan.model.componentrepository.PropertyMask;
import de.nordavan.model.componentrepository.ResourceProperty;
import de.nordavan.model.componentrepository.SingleEnumStringProperty;
import de.nordavan.model.componentrepository.SingleEnumStringReferenceProperty;
import de.nordavan.model.componentrepository.SingleStringProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class PropertyMaskMapAdapter extends XmlAdapter<PropertyMaskMapAdapter.PropertyMaskList, Map<String, PropertyMask>>
{
	@Override
	public PropertyMaskList marshal (Map<String, PropertyMask> pmMap) throws Exception
	{
		// Copying the values gives the list its own storage, separate from the map's live values
		// view.
		return new PropertyMaskList(new ArrayList<>(pmMap.values()));
	}

	@Override
	public Map<String, PropertyMask> unmarshal (PropertyMaskList pmList) throws Exception
	{
		// Keys are sorted by URI. A missing URI throws a NullPointerException on put, and a
		// duplicate URI keeps the last mask read.
		Map<String, PropertyMask> pmMap = new TreeMap<>();
		for (PropertyMask pm : pmList.getProperties())
			pmMap.put(pm.getURI(), pm);

		return pmMap;
	}


	@XmlType(name = "PropertyMaskList")
	public static class PropertyMaskList
	{
		/**
		 * Eleven subclasses are listed here, and each one is written and read under its own root
		 * element name.
		 */
		@XmlElementRefs(value = {
				@XmlElementRef(type = BooleanProperty.class),
				@XmlElementRef(type = FloatProperty.class),
				@XmlElementRef(type = IntProperty.class),
				@XmlElementRef(type = MultipleEnumStringProperty.class),
				@XmlElementRef(type = MultipleEnumStringReferenceProperty.class),
				@XmlElementRef(type = SingleEnumStringProperty.class),
				@XmlElementRef(type = SingleEnumStringReferenceProperty.class),
				@XmlElementRef(type = SingleStringProperty.class),
				@XmlElementRef(type = MultilingualSingleStringProperty.class),
				@XmlElementRef(type = MultipleStringProperty.class),
				@XmlElementRef(type = ResourceProperty.class),
		})
		private List<PropertyMask> properties;

		/**
		 * JAXB calls this constructor, and the empty list covers input that has no masks.
		 */
		@SuppressWarnings("unused")
		private PropertyMaskList ()
		{
			properties = new ArrayList<>();
		}

		public PropertyMaskList (List<PropertyMask> properties)
		{
			this.properties = properties;
		}

		public List<PropertyMask> getProperties ()
		{
			return properties;
		}
	}
}
