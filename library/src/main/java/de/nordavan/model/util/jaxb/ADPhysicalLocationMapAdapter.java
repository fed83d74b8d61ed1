package de.nordavan.model.util.jaxb;

import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This class converts a map of function block instances to their physical locations into a list of location entries when writing the data to the persisted model, and
 * back when reading the data from the model. The nested static classes reflect the XML schema.
 */
public final class ADPhysicalLocationMapAdapter extends
	XmlAdapter<ADPhysicalLocationMapAdapter.PhysicalLocationList, Map<FunctionBlockInstance, Location>> {

	// unmarshalled lists and the maps created from them, kept to refill the maps later
	private Map<PhysicalLocationList, Map<FunctionBlockInstance, Location>> unmarshalAdapterCalls = new HashMap<>();

	/**
	 * Writes one entry per map entry, in the map's iteration order. A null map throws
	 * NullPointerException. Unlike the instance-referent adapter, no method here is synchronized.
	 */
	@Override
	public PhysicalLocationList marshal(final Map<FunctionBlockInstance, Location> map) throws Exception {

		// create a new instance of the PhysicalLocationList object and get the pointer to its internal list
		final PhysicalLocationList newPhyLocList = new PhysicalLocationList();
		// The list is live, so entries added to it end up in newPhyLocList.
		final List<PhysicalLocationList.PhysicalLocationEntry> newList = newPhyLocList.getList();

		// loop over all map entries and create a new location entry in the list for each of them
		for (final Map.Entry<FunctionBlockInstance, Location> entry : map.entrySet()) {

			// add the new physical location entry to the new list
			newList.add(new PhysicalLocationList.PhysicalLocationEntry(entry.getKey(), entry.getValue()));
		}
		// return the new list
		return newPhyLocList;
	}

	/**
	 * Key and value are both IDREFs that may still be null until the whole document is read.
	 * Entries whose key is unresolved share the single null key of the HashMap, and the last one
	 * wins.
	 */
	@Override
	public Map<FunctionBlockInstance, Location> unmarshal(final PhysicalLocationList phyLocList) throws Exception {

		// create a new hash map in which the PhysicalLocationList contents are copied
		final Map<FunctionBlockInstance, Location> newMap = new HashMap<>(phyLocList.getList().size());

		// loop over the content list of the PhysicalLocationList and transfer them to the new hash map
		for (final PhysicalLocationList.PhysicalLocationEntry ref : phyLocList.getList()) {

			// put the key-value pair into the map
			newMap.put(ref.getFbInstance(), ref.getLocation());
		}

		// Remembers the list together with its map so the map can be rebuilt later. The list is
		// keyed by identity, since PhysicalLocationList lacks equals and hashCode.
		this.unmarshalAdapterCalls.put(phyLocList, newMap);

		// return the new map
		return newMap;
	}

	/**
	 * Run this once all IDREFs are resolved. It refills the map instances already stored in the
	 * model instead of replacing them. Every recorded pair is refilled on each call.
	 */
	public void repeatUnmarshalCalls() {
		for (final Map.Entry<PhysicalLocationList, Map<FunctionBlockInstance, Location>> entry : this.unmarshalAdapterCalls.entrySet()) {
			this.repeatUnmarshalCall(entry.getKey(), entry.getValue());
		}
	}

	private void repeatUnmarshalCall(final PhysicalLocationList refList, final Map<FunctionBlockInstance, Location> refMap) {

		// Clearing drops the entries built from unresolved references.
		refMap.clear();

		for (final PhysicalLocationList.PhysicalLocationEntry ref : refList.getList()) {
			refMap.put(ref.getFbInstance(), ref.getLocation());
		}

	}

	// this class is used to temporarily store the key-value pairs in the XML tree
	@XmlType(name = "ADPhysicalLocationList")
	public static class PhysicalLocationList {

		// the XML-internal list of mapped elements (key-value pairs)
		@XmlElement(name = "attribute")
		private List<PhysicalLocationList.PhysicalLocationEntry> physicalLocationList = new ArrayList<>();

		@Override
		public String toString() {
			return this.physicalLocationList.toString();
		}

		public List<PhysicalLocationList.PhysicalLocationEntry> getList() {
			return this.physicalLocationList;
		}

		/**
		 * Compares instances by identity and only replaces the location of an existing entry.
		 * False means there is no entry for that instance, and nothing is added.
		 */
		public boolean putValue(final FunctionBlockInstance fbInstance, final Location location) {
			for (final PhysicalLocationList.PhysicalLocationEntry entry : this.physicalLocationList) {
				if (entry.fbInstance == fbInstance) {
					entry.location = location;
					return true;
				}
			}
			return false;
		}

		// this class is used to temporarily store the key-value pairs in the XML tree
		@XmlType(name = "ADPhysicalLocationEntry")
		public static class PhysicalLocationEntry {

			/**
			 * JAXB needs this no-argument constructor to create entries while unmarshalling.
			 */
			private PhysicalLocationEntry() {
			}

			public PhysicalLocationEntry(final FunctionBlockInstance fbInstance, final Location location) {
				this.fbInstance = fbInstance;
				this.location = location;
			}

			// the key object is represented as an XML attribute
			@XmlAttribute(name = "fbinst")
			@XmlIDREF
			private FunctionBlockInstance fbInstance;

			// the value object is represented as an XML attribute
			@XmlAttribute(name = "location")
			@XmlIDREF
			private Location location;

			public FunctionBlockInstance getFbInstance() {
				return this.fbInstance;
			}

			public Location getLocation() {
				return this.location;
			}

		}

	}

}
