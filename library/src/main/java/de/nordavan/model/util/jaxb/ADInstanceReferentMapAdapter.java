package de.nordavan.model.util.jaxb;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;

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
 * This class converts a map of function block references to abstract design template instances into a list of referent entries when writing the data to the persisted
 * model, and back when reading the data from the model. The nested static classes reflect the XML schema.
 */
public final class ADInstanceReferentMapAdapter extends
	XmlAdapter<ADInstanceReferentMapAdapter.InstanceReferentList, Map<FunctionBlockReference, AbstractDesignTemplateInstance>> {

	// unmarshalled lists and the maps created from them, kept to refill the maps later
	private Map<InstanceReferentList, Map<FunctionBlockReference, AbstractDesignTemplateInstance>> unmarshalAdapterCalls = new HashMap<>();

	/**
	 * Produces one referent per map entry, in the map's iteration order. A null map throws
	 * NullPointerException.
	 */
	@Override
	public synchronized InstanceReferentList marshal(final Map<FunctionBlockReference, AbstractDesignTemplateInstance> map) throws Exception {
		// create a new instance of the InstanceReferentList object and get the pointer to its internal list
		final InstanceReferentList newRefList = new InstanceReferentList();
		// The returned list is live, so entries added to it end up in newRefList.
		final List<InstanceReferentList.InstanceReferent> newList = newRefList.getList();

		// loop over all map entries and create a new referent entry in the list for each of them
		for (final Map.Entry<FunctionBlockReference, AbstractDesignTemplateInstance> entry : map.entrySet()) {
			// add the new instance referent object to the new list
			newList.add(new InstanceReferentList.InstanceReferent(entry.getKey(), entry.getValue()));
		}
		// return the new list
		return newRefList;
	}

	/**
	 * If several entries share a key, the last one wins. IDREF fields may only be filled once the
	 * whole document is read, so they can still be null here. HashMap keeps a single null key, so
	 * such entries collapse into one, and repeatUnmarshalCalls rebuilds the map later.
	 */
	@Override
	public synchronized Map<FunctionBlockReference, AbstractDesignTemplateInstance> unmarshal(final InstanceReferentList refList) throws Exception {
		// create a new hash map in which the InstanceReferentList contents are copied
		final Map<FunctionBlockReference, AbstractDesignTemplateInstance> newMap = new HashMap<>(refList.getList().size());

		// loop over the content list of the InstanceReferentList and transfer them to the new hash map
		for (final InstanceReferentList.InstanceReferent ref : refList.getList()) {
			// put the key-value pair into the map
			newMap.put(ref.getFbRef(), ref.getTemplateInstance());
		}

		// Keyed by identity, since InstanceReferentList does not override equals or hashCode.
		this.unmarshalAdapterCalls.put(refList, newMap);

		// return the new map
		return newMap;
	}

	/**
	 * Call this after the whole document is unmarshalled. It refills the map objects already
	 * handed to the model, so references to them stay valid. Recorded pairs are never removed, so
	 * every map this adapter has unmarshalled is refilled on each call.
	 */
	public synchronized void repeatUnmarshalCalls() {
		for (final Map.Entry<InstanceReferentList, Map<FunctionBlockReference, AbstractDesignTemplateInstance>> entry : this.unmarshalAdapterCalls.entrySet()) {
			this.repeatUnmarshalCall(entry.getKey(), entry.getValue());
		}
	}

	private void repeatUnmarshalCall(final InstanceReferentList refList, final Map<FunctionBlockReference, AbstractDesignTemplateInstance> refMap) {

		// Clearing first drops the entries built from references that were unresolved on the first
		// pass.
		refMap.clear();

		for (final InstanceReferentList.InstanceReferent ref : refList.getList()) {

			refMap.put(ref.getFbRef(), ref.getTemplateInstance());
		}

	}

	// this class is used to temporarily store the key-value pairs in the XML tree
	@XmlType(name = "ADInstanceReferentList")
	public static class InstanceReferentList {

		// the XML-internal list of mapped elements (key-value pairs)
		@XmlElement(name = "attribute")
		private List<ADInstanceReferentMapAdapter.InstanceReferentList.InstanceReferent> referentList = new ArrayList<>();

		@Override
		public String toString() {
			return this.referentList.toString();
		}

		public List<InstanceReferent> getList() {
			return this.referentList;
		}

		/**
		 * Matches keys by identity, not equals, and only updates an existing entry. An absent key
		 * returns false and adds nothing.
		 */
		public boolean putValue(final FunctionBlockReference fbRef, final AbstractDesignTemplateInstance templateInstance) {
			for (final InstanceReferent entry : this.referentList) {
				if (entry.fbRef == fbRef) {
					entry.templateInstance = templateInstance;
					return true;
				}
			}
			return false;
		}

		// this class is used to temporarily store the key-value pairs in the XML tree
		@XmlType(name = "ADInstanceReferent")
		public static class InstanceReferent {

			/**
			 * JAXB needs a no-argument constructor to create entries while unmarshalling.
			 */
			private InstanceReferent() {
			}

			public InstanceReferent(final FunctionBlockReference fbRef, final AbstractDesignTemplateInstance templateInstance) {
				this.fbRef = fbRef;
				this.templateInstance = templateInstance;
			}

			// the key object is represented as an XML attribute
			@XmlAttribute(name = "fbref")
			@XmlIDREF
			private FunctionBlockReference fbRef;

			// the value object is represented as an XML attribute
			@XmlAttribute(name = "templateinst")
			@XmlIDREF
			private AbstractDesignTemplateInstance templateInstance;

			public FunctionBlockReference getFbRef() {
				return this.fbRef;
			}

			public AbstractDesignTemplateInstance getTemplateInstance() {
				return this.templateInstance;
			}

		}

	}

}
