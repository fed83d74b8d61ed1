package de.nordavan.detaileddesigngenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Percentages of setupComponents and deviceSelection.<br>
 * String-Key represents abstract design name. <br>
 * Exported list in fixed order:
 * <ol>
 * <li>setupComponents</li>
 * <li>deviceSelection</li>
 * </ol>
 */
@XmlRootElement(name = "percentages")
@XmlAccessorType(XmlAccessType.FIELD)
public class Percentages {
	@XmlRootElement(name = "percentage")
	@XmlAccessorType(XmlAccessType.NONE)
	public static class Percentage {
		/**
		 * A new entry starts with both percentages at 0.
		 */
		@XmlAttribute(name = "setup")
		private int setupComponentsPercentage = 0;
		@XmlAttribute(name = "selection")
		private int deviceSelectionPercentage = 0;

		public int getSetupComponentsPercentage() {
			return setupComponentsPercentage;
		}

		public void setSetupComponentsPercentage(int setupComponentsPercentage) {
			this.setupComponentsPercentage = setupComponentsPercentage;
		}

		public int getDeviceSelectionPercentage() {
			return deviceSelectionPercentage;
		}

		public void setDeviceSelectionPercentage(int deviceSelectionPercentage) {
			this.deviceSelectionPercentage = deviceSelectionPercentage;
		}
	}

	/**
	 * String-Key represents abstract design name<br>
	 * values in %
	 */
	@XmlElement(name = "values")
	private TreeMap<String, Percentage> percentages = new TreeMap<>();

	/**
	 * @param abstractDesignName Name of AbstractDesign
	 * @return Percentage of setupComponents
	 */
	public int getSetupComponentsPercentage(String abstractDesignName) {
		// The name must have been added first with addPercentage. For an unknown name the map
		// returns null and this call throws NullPointerException. The same applies to the other
		// three accessors.
		return percentages.get(abstractDesignName).getSetupComponentsPercentage();
	}

	/**
	 * @param abstractDesignName Name of AbstractDesign
	 * @return Percentage of deviceSelection
	 */
	public int getDeviceSelectionPercentage(String abstractDesignName) {
		return percentages.get(abstractDesignName).getDeviceSelectionPercentage();
	}

	/**
	 * @param abstractDesignName Name of AbstractDesign
	 * @param value Percentage of setupComponents
	 */
	public void setSetupComponentsPercentage(String abstractDesignName, int value) {
		percentages.get(abstractDesignName).setSetupComponentsPercentage(value);
	}

	/**
	 * @param abstractDesignName Name of AbstractDesign
	 * @param value Percentage of deviceSelection
	 */
	public void setDeviceSelectionPercentage(String abstractDesignName, int value) {
		percentages.get(abstractDesignName).setDeviceSelectionPercentage(value);
	}

	/**
	 * Replaces any existing entry for the name with a new one holding zeros.
	 */
	public void addPercentage(String abstractDesignName) {
		percentages.put(abstractDesignName, new Percentage());
	}

	/**
	 * @return existing abstractdesigns
	 */
	public Set<String> getAbstractDesignNames() {
		// This is a live view of the map's keys, in sorted order. Removing a name from it removes
		// that entry.
		return percentages.keySet();
	}

	/**
	 * Exports Percentages to expected state.
	 * @return percentages as Map<String, List<Integer>>
	 */
	public Map<String, List<Integer>> export() {
		// Keys come out sorted by name. Index 0 of each list holds setup and index 1 holds
		// selection.
		Map<String, List<Integer>> result = new TreeMap<>();
		for (String abstractDesignName : percentages.keySet()) {
			List<Integer> value = new ArrayList<>();
			value.add(percentages.get(abstractDesignName).getSetupComponentsPercentage());
			value.add(percentages.get(abstractDesignName).deviceSelectionPercentage);
			result.put(abstractDesignName, value);
		}
		return result;
	}

	/**
	 * Creates percentages object.
	 * @param input percentages
	 * @return percentages
	 */
	public static Percentages createFromInput(Map<String, List<Integer>> input) {
		Percentages percentages = new Percentages();
		// Each input list needs at least two entries: index 0 is setup and index 1 is selection. A
		// shorter list throws IndexOutOfBoundsException.
		for (String abstractDesignName : input.keySet()) {
			percentages.addPercentage(abstractDesignName);
			percentages.setSetupComponentsPercentage(abstractDesignName, input.get(abstractDesignName).get(0));
			percentages.setDeviceSelectionPercentage(abstractDesignName, input.get(abstractDesignName).get(1));
		}
		return percentages;
	}
}
