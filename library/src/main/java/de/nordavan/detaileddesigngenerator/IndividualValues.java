/*
 * Holds the scalar results of one optimization candidate (costs, counts, fitness, interoperability
 * and device names) and maps them to XML through JAXB, writing only annotated fields. Both the
 * natural order and the SortOrder comparators rank an entry at interoperability 100 ahead of one
 * that differs from it, then compare the remaining keys. equals reuses that order, so two objects
 * are equal exactly when compareTo returns 0. The Individual, the parent and the value list are
 * extra links kept out of the XML, and the value list is built on first request.
 */
package de.nordavan.detaileddesigngenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Values of specific individual (or possible solution of an optimization).<p>
 * Wraps individual to provide
 * - value objects (IndividualValue)
 * - comparable object for sorting
 */
@XmlRootElement(name = "individualvalues")
@XmlAccessorType(XmlAccessType.NONE)
public class IndividualValues implements Serializable, Comparable<IndividualValues> {
	@XmlTransient
	private static final long serialVersionUID = -9147185468412403110L;

	/**
	 * Sort order for comparison
	 */
	public enum SortOrder implements Comparator<IndividualValues> {
		BY_COSTS, BY_NO_DEVICES, BY_NO_FPS, BY_NO_MANUFACTURERS, BY_FITNESS;

		/**
		 * Applies the same interoperability rule as compareTo, then only this constant's key in
		 * ascending order, and on a tie falls back to the full natural order. For example,
		 * BY_NO_DEVICES with 3 against 5 devices returns 3 - 5 = -2, while equal device counts go
		 * on to fitness, costs and the rest.
		 */
		@Override
		public int compare(IndividualValues thisValues, IndividualValues thatValues) {
			// primary sort: interoperability
			if(thisValues.interop != thatValues.interop && (thisValues.interop == 100 || thatValues.interop == 100))
				return -Double.compare(thisValues.interop, thatValues.interop);
			if(BY_FITNESS == this) {
				if(thisValues.fitness != thatValues.fitness)
					return Double.compare(thisValues.fitness, thatValues.fitness);
			} else if(BY_COSTS == this) {
				if(thisValues.costs != thatValues.costs) {
					return Double.compare(thisValues.costs, thatValues.costs);
				}
			} else if(BY_NO_DEVICES == this) {
				if(thisValues.noDevices != thatValues.noDevices) {
					return thisValues.noDevices - thatValues.noDevices;
				}
			} else if(BY_NO_FPS == this) {
				if(thisValues.noFPs != thatValues.noFPs) {
					return thisValues.noFPs - thatValues.noFPs;
				}
			} else if(BY_NO_MANUFACTURERS == this) {
				if(thisValues.noManufacturers != thatValues.noManufacturers) {
					return thisValues.noManufacturers - thatValues.noManufacturers;
				}
			}
			return thisValues.compareTo(thatValues);
		};

	}

	/**
	 * Unique identifier for target configuration
	 */
	@XmlAttribute(name = "id")
	private int id;
	/**
	 * Internal ID
	 */
	@XmlTransient
	private int internalID;
	/**
	 * Costs of target configuration
	 */
	@XmlAttribute(name = "costs")
	private double costs;
	/**
	 * Number of manufacturers of target configuration
	 */
	@XmlAttribute(name = "nomanufacturers")
	private int noManufacturers;
	/**
	 * Number of devices of target configuration
	 */
	@XmlAttribute(name = "nodevices")
	private int noDevices;
	/**
	 * Number of functional points of target configuration
	 */
	@XmlAttribute(name = "nofps")
	private int noFPs;
	/**
	 * Fitness of individual
	 */
	@XmlAttribute(name = "fitness")
	private double fitness;
	/**
	 * Devices of target configuration
	 */
	@XmlElementWrapper(name = "devices")
	@XmlElement(name = "device")
	private List<String> devices;
	/**
	 * Interoperability of target configuration
	 */
	@XmlAttribute(name = "interoperability")
	private double interop;

	/**
	 * Not written to XML and set only through setParent; the type is not narrowed here.
	 */
	@XmlTransient
	/**
	 * Link to parent object
	 */
	private Object parent;
	/**
	 * Value objects
	 */
	@XmlTransient
	private List<IndividualValue> values;

	/**
	 * Is object disposed
	 */
	@XmlTransient
	private boolean disposed = false;
	/**
	 * Back link to the source Individual, set by IndividualsValues when it builds from a
	 * Population and null until setIndividual is called; not written to XML.
	 */
	@XmlTransient
	private Individual individual;

	/**
	 * for JAXB
	 */
	private IndividualValues() {
	}

	/**
	 * Keeps the passed device list by reference, so later changes to that list show through
	 * getDevices and affect compareTo; internalID, parent and individual keep their defaults.
	 */
	public IndividualValues(double costs, int noManufacturers, int noDevices, int noFPs, List<String> devices, int id, double interop, double fitness) {
		this.costs = costs;
		this.noManufacturers = noManufacturers;
		this.noDevices = noDevices;
		this.noFPs = noFPs;
		this.devices = devices;
		this.id = id;
		this.interop = interop;
		this.fitness = fitness;
	}

	public double getCosts() {
		return costs;
	}

	public int getNoManufacturers() {
		return noManufacturers;
	}

	public int getNoDevices() {
		return noDevices;
	}

	public List<String> getDevices() {
		return devices;
	}

	public int getNoFPs() {
		return noFPs;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getInterop() {
		return interop;
	}

	public int getInternalID() {
		return internalID;
	}

	/**
	 * No constructor sets internalID; IndividualsValues passes its running counter as id, so this
	 * stays 0 unless set here.
	 */
	public void setInternalID(int internalID) {
		this.internalID = internalID;
	}

	/**
	 * Interoperability decides only when the two values differ and one is exactly 100. For 100
	 * against 80, -Double.compare(100, 80) = -1, so the 100 entry sorts first, while 90 against 80
	 * skips this step. All later keys sort ascending, so lower fitness and lower costs come first.
	 */
	@Override
	public int compareTo(IndividualValues that) {
		// primary sort: interoperability
		if(this.interop != that.interop && (this.interop == 100 || that.interop == 100))
			return -Double.compare(this.interop, that.interop);

		// secondary sort: fitness
		if(this.fitness != that.fitness)
			return Double.compare(this.fitness, that.fitness);

		// tertiary sort: costs
		if(this.costs != that.costs) {
			return Double.compare(this.costs, that.costs);
		}

		// quaternary sort: no of devices
		if(this.noDevices != that.noDevices) {
			return this.noDevices - that.noDevices;
		}

		// quinary sort: no of FPs
		if(this.noFPs != that.noFPs) {
			return this.noFPs - that.noFPs;
		}

		// senary sort: no of manufacturers
		if(this.noManufacturers != that.noManufacturers) {
			return this.noManufacturers - that.noManufacturers;
		}

		// Sorts copies so the stored lists keep their order, which means both device lists must be
		// non-null. The names are then compared pair by pair, and the first pair that differs
		// decides by String order.
		List<String> thisDevices = new ArrayList<>(this.devices);
		Collections.sort(thisDevices);
		List<String> thatDevices = new ArrayList<>(that.devices);
		Collections.sort(thatDevices);
		Iterator<String> thisIt = thisDevices.iterator();
		Iterator<String> thatIt = thatDevices.iterator();
		while(thisIt.hasNext() && thatIt.hasNext()) {
			String thisDevice = thisIt.next();
			String thatDevice = thatIt.next();
			int diff = thisDevice.compareTo(thatDevice);
			if(diff != 0) return diff;
		}

		return 0; // equals
	}

	/**
	 * Equality follows compareTo, so entries with different ids or different linked Individuals
	 * still count as equal when their metrics and device names match.
	 */
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof IndividualValues)) {
			return false;
		}
		if(compareTo((IndividualValues) o) != 0) {
			return false;
		}
		return true;
	};

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	/**
	 * Builds the list on the first call and returns the same cached instance afterwards.
	 */
	public List<IndividualValue> getValues() {
		if(values == null)
			buildValueList();
		return values;
	}

	/**
	 * Creates four entries in fixed order: interoperability, costs, manufacturer count and device
	 * count. Fitness and functional points get no entry, and each entry receives this object as
	 * its owner.
	 */
	private void buildValueList() {
		values = new ArrayList<>();
		values.add(new IndividualValue(IndividualValue.Type.INTEROP, getInterop(), this));
		values.add(new IndividualValue(IndividualValue.Type.COSTS, getCosts(), this));
		values.add(new IndividualValue(IndividualValue.Type.MANUFACTORES, getNoManufacturers(), this));
		values.add(new IndividualValue(IndividualValue.Type.DEVICES, getNoDevices(), this));
	}

	/**
	 * Only raises the flag; fields and links stay in place, so callers have to check isDisposed
	 * themselves.
	 */
	public void dispose() {
		disposed = true;
	}

	public boolean isDisposed() {
		return disposed;
	}

	public void setIndividual(Individual individual) {
		this.individual = individual;
	}

	public Individual getIndividual() {
		return individual;
	}

}
