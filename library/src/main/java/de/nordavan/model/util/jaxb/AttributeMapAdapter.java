package de.nordavan.model.util.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This class converts a {@code Map<String, String>} into a list of named attributes when writing the data to the persisted model, and back when reading the data from
 * the model. The nested static classes reflect the XML schema.
 */
public final class AttributeMapAdapter extends XmlAdapter<AttributeMapAdapter.AttributeList, Map<String, String>> {

	/**
	 * Writes one Attribute per entry, in the map's iteration order. Each entry becomes an element
	 * like <attribute name="color">red</attribute>.
	 */
	@Override
	public AttributeList marshal(final Map<String, String> map) throws Exception {

		// create a new instance of the AttributeList object and get the pointer to its internal list
		final AttributeList newAttrList = new AttributeList();
		final List<AttributeList.Attribute> newList = newAttrList.getList();

		// loop over all map entries and create a new attribute in the list for each of them
		for (final Map.Entry<String, String> entry : map.entrySet()) {

			// add the new attribute object to the new list
			newList.add(new AttributeList.Attribute(entry.getKey(), entry.getValue()));
		}
		// return the new list
		return newAttrList;
	}

	/**
	 * Names repeated in the XML collapse to one key, and the last value wins. No IDREFs are
	 * involved, so unlike the other adapters nothing is kept for a later refill.
	 */
	@Override
	public Map<String, String> unmarshal(final AttributeList attrList) throws Exception {

		// create a new hash map in which the AttributeList contents are copied
		final Map<String, String> newMap = new HashMap<>(attrList.getList().size());

		// loop over the content list of the AttributeList and transfer them to the new hash map
		for (final AttributeList.Attribute attr : attrList.getList()) {
			// put the key-value pair into the map
			newMap.put(attr.getName(), attr.getValue());
		}

		// return the new map
		return newMap;
	}

	// this class is used to temporarily store the key-value pairs in the XML tree
	public static class AttributeList {

		// the XML-internal list of mapped elements (key-value pairs)
		@XmlElement(name = "attribute")
		private List<Attribute> attributeList = new ArrayList<>();

		public List<Attribute> getList() {
			return this.attributeList;
		}

		// this class is used to temporarily store the key-value pairs in the XML tree
		public static class Attribute {

			/**
			 * JAXB needs this no-argument constructor to create attributes while unmarshalling.
			 */
			private Attribute() {
			}

			public Attribute(final String name, final String value) {
				this.name = name;
				this.value = value;
			}

			/**
			 * The key is written as the name attribute and the value as the element's text.
			 */
			@XmlAttribute(name = "name")
			private String name;

			@XmlValue
			private String value;

			public String getName() {
				return this.name;
			}

			public String getValue() {
				return this.value;
			}
		}
	}

}
