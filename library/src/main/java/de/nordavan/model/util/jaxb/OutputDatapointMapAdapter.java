package de.nordavan.model.util.jaxb;

import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.OutputDatapoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/*
 * EXPLANATION:
 *
 * The Map<Integer, OutputDatapoint> in FunctionalProfile is useful for finding OutputDatapoint objects
 * because they can be accessed by their number. For storing them as in a file, a list would be better.
 *
 * This class manages the adapter for this collection, writing the datapoints sorted by their number.
 */

public class OutputDatapointMapAdapter extends XmlAdapter<OutputDatapointMapAdapter.OutputDatapointList, Map<Integer,OutputDatapoint>> {

	@Override
	public OutputDatapointList marshal(Map<Integer, OutputDatapoint> map) throws Exception {
		if (map == null) return null;
		// Keys are sorted so the file order is stable and ascending whatever the map's order; keys
		// {3, 1, 2} are written as 1, 2, 3.
		ArrayList<Integer> keyList = new ArrayList<Integer>(map.keySet());
		Collections.sort(keyList);
		ArrayList<OutputDatapoint> dpList = new ArrayList<>(keyList.size());
		for (Integer key:keyList) {
			dpList.add(map.get(key));
		}
		return new OutputDatapointList(dpList);
	}

	@Override
	public Map<Integer, OutputDatapoint> unmarshal(OutputDatapointList dpList) throws Exception {
		// The key is taken from each datapoint's number, not from the file order. If two
		// datapoints share a number, the later one replaces the earlier.
		Map<Integer, OutputDatapoint> newMap = new HashMap<>(dpList.getOutputDatapoints().size());
		for (OutputDatapoint dp:dpList.getOutputDatapoints()) {
			newMap.put(dp.getNumber(),dp);
		}
		return newMap;
	}

	/**
	 * Helper class holding the annotated field <code>datapoints</code> for JAXB.
	 * After unmarshalling, the parent FunctionalProfile is set on each datapoint.
	 *
	 */
	@SuppressWarnings("unused")
	@XmlType(name = "OutputDatapointList")
	public static class OutputDatapointList {

		@XmlElement(name = "outputdatapoint")
		private List<OutputDatapoint> datapoints;

		@SuppressWarnings("unused")
		private OutputDatapointList() {
			//Used by JAXB only
			datapoints = new ArrayList<>();
		}

		public OutputDatapointList(List<OutputDatapoint> p) {
			datapoints = p;
		}

		public List<OutputDatapoint> getOutputDatapoints() {
			return datapoints;
		}

		@SuppressWarnings("unused")
		private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
			// Sets the back reference each datapoint needs. The cast assumes this list's parent is
			// a FunctionalProfile.
			if (datapoints != null) {
				for (OutputDatapoint dp:datapoints) {
					dp.setFunctionalProfile((FunctionalProfile)parent);
				}
			}
		}
	}
}
