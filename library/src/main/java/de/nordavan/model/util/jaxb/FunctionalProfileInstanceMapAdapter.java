package de.nordavan.model.util.jaxb;

import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.FunctionalProfile.FPType;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;
import de.nordavan.model.detaileddesign.FunctionalProfileInstanceReference;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/*
 * EXPLANATION:
 *
 * The Map<FPType, List<FPI>> in DetailedDesignTemplate is useful for finding FPIs
 * because they can be accessed by their type. For storing the FPIs not in a map but in a list would be better.
 *
 * This class manages the adapter for this collection. If stored in a list, the same FPI could be referenced more
 * than once, making global FPIs and references possible by the XSchema definition for a list of FPIs.
 */

public final class FunctionalProfileInstanceMapAdapter extends XmlAdapter<FunctionalProfileInstanceMapAdapter.FunctionalProfileInstanceList,
Map<FPType, List<FunctionalProfileInstance>>>{

	@Override
	public FunctionalProfileInstanceList marshal(Map<FPType, List<FunctionalProfileInstance>> map) throws Exception {
		// The type keys are not written. Every list is flattened into one, in the map's iteration
		// order, and unmarshal works the types out again from each FPI.
		ArrayList<FunctionalProfileInstance> resFpiList = new ArrayList<>();
		for (List<FunctionalProfileInstance> list : map.values()) {
			resFpiList.addAll(list);
		}
		return new FunctionalProfileInstanceList(resFpiList);
	}

	@Override
	public Map<FPType, List<FunctionalProfileInstance>> unmarshal(FunctionalProfileInstanceList allFpiList)
			throws Exception {
		Map<FPType, List<FunctionalProfileInstance>> resMap = new HashMap<>();
		// Every FPType gets a list up front, even an empty one, so callers can fetch any type's
		// list without a null check.
		for (FPType type : FPType.values()) {
			List<FunctionalProfileInstance> typedSet = new ArrayList<>();
			resMap.put(type, typedSet);
		}

		for (FunctionalProfileInstance fpi : allFpiList.getList()) {
			FPType type;
			// A reference with no local instance has no profile to take a type from, so it is
			// filed under UNDEFINED.
			if (fpi.isReference() && ((FunctionalProfileInstanceReference) fpi).getLocalFunctionalProfileInstance() == null) {
				type = FPType.UNDEFINED;
			} else {
				type = fpi.getFunctionalProfile().getType();
			}
			List<FunctionalProfileInstance> fpiList = resMap.get(type);
			// All types are pre-filled, so the list is missing only for a null type, and such an
			// FPI is left out of the map.
			if (fpiList != null) fpiList.add(fpi);
		}

		return resMap;
	}

	/**
	 * Helper class for being able to marshal the list of several FPI classes.
	 * By using this class, private references to the parent DetailedDesignTemplate can be set.
	 *
	 */
	@SuppressWarnings("unused")
	@XmlType(name = "FunctionalProfileInstanceList")
	public static class FunctionalProfileInstanceList {

		/**
		 * Each element is written under its own class's element name, so local instances and
		 * references are told apart when read back.
		 */
		@XmlElementRefs({
			@XmlElementRef(type = LocalFunctionalProfileInstance.class),
			@XmlElementRef(type = FunctionalProfileInstanceReference.class)
		})
		private List<FunctionalProfileInstance> fpiList;

		@SuppressWarnings("unused")
		private FunctionalProfileInstanceList() {
			//Used by JAXB only
			fpiList = new ArrayList<FunctionalProfileInstance>();
		}

		public FunctionalProfileInstanceList(List<FunctionalProfileInstance> list) {
			this.fpiList = list;
		}

		public List<FunctionalProfileInstance> getList() {
			return fpiList;
		}

		@SuppressWarnings("unused")
		private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
			// The cast holds only while this list sits inside a DetailedDesignTemplate; any other
			// parent throws ClassCastException.
			for (FunctionalProfileInstance fpi : fpiList) {
				fpi.setDetailedDesignTemplate((DetailedDesignTemplate) parent);
			}
		}

	}
}
