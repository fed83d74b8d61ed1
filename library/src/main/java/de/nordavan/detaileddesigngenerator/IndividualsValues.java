/*
 * Collects the per-candidate results of one optimization run and hands them out as a sorted list.
 * When built from a Population, it numbers each Individual from 1, derives an IndividualValues
 * from it and stores it in a TreeSet ordered by the natural compareTo. getIndividualValues then
 * re-sorts a copy by the chosen SortOrder, and dispose marks the container and every entry.
 */
package de.nordavan.detaileddesigngenerator;

import de.nordavan.model.detaileddesign.DeviceInstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Individuals of optimization.<p>
 * Wraps Population of optimization.
 */
@XmlRootElement(name = "individuals")
@XmlAccessorType(XmlAccessType.NONE)
public class IndividualsValues implements Serializable {
	private static final long serialVersionUID = -4425864182658307630L;

	/**
	 * Identifier
	 */
	@XmlTransient
	private int id;
	/**
	 * Link to parent object
	 */
	@XmlTransient
	private Object parent;
	/**
	 * Individuals (Wrapped)
	 */
	@XmlElementWrapper(name = "individualsvalues")
	@XmlElement(name = "individualvalues")
	private Collection<IndividualValues> individualsValues;

	/**
	 * Sort order
	 */
	private IndividualValues.SortOrder sortOrder = IndividualValues.SortOrder.BY_FITNESS;

	/**
	 * Is object disposed
	 */
	private boolean disposed = false;

	/**
	 * for JAXB
	 */
	@SuppressWarnings("unused")
	private IndividualsValues() {
	}

	/**
	 * Keeps the given collection as it is; no ordering is applied until getIndividualValues sorts
	 * a copy.
	 */
	public IndividualsValues(Collection<IndividualValues> individualsValues) {
		this.individualsValues = individualsValues;
	}

	/**
	 * @param population raw optimization population
	 */
	public IndividualsValues(Population population) {
		// A TreeSet keeps one entry per natural-order key, so a candidate whose metrics and device
		// names compare equal to an earlier one is not added, even though its Individual has
		// already received an ID.
		this.individualsValues = new TreeSet<>();
		int internalID = 0;
		for(Individual individual: population.populationIndividuals) {
			// The counter is incremented before use, so the first Individual gets ID 1, and the
			// same number becomes the entry's id, linking the two.
			internalID++;
			individual.setID(internalID);
			Set<DeviceInstance> devicesIndividual = individual.getDevices();
			List<String> devices = new ArrayList<>(devicesIndividual.size());
			int noFPs = 0;
			individual.getNoBindingPairCandidates();
			individual.getNoBindings();
			for(DeviceInstance device: devicesIndividual) {
				devices.add(device.getDeviceName());
			}
			noFPs = individual.getNumberOfFPs();
			double interop = individual.getInterOp();
			Collections.sort(devices);

			IndividualValues individualValues = new IndividualValues(individual.getCosts(),
					individual.getNoManufacturers(),
					individual.getNumberOfDevices(),
					noFPs,
					devices,
					internalID,
					interop,
					individual.getFitness().getWeightedSum());
			individualValues.setIndividual(individual);
			individualsValues.add(individualValues);
		}
	}

	/**
	 * @return sorted IndividualValues
	 */
	public List<IndividualValues> getIndividualValues() {
		// Sorts a fresh copy and leaves the stored collection untouched. With the default
		// BY_FITNESS, entries at interoperability 100 rank first, then the rest follow by
		// ascending fitness.
		ArrayList<IndividualValues> result = new ArrayList<>(individualsValues);
		Collections.sort(result, sortOrder);
		return result;
	}

	/**
	 * @param sortOrder new SortOrder
	 */
	public void setSortOrder(IndividualValues.SortOrder sortOrder) {
		// Takes effect on the next getIndividualValues call; null makes Collections.sort fall back
		// to the natural order.
		this.sortOrder = sortOrder;
	}

	/**
	 * @return current SortOrder
	 */
	public IndividualValues.SortOrder getSortOrder() {
		return sortOrder;
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public void dispose() {
		disposed = true;
		for(IndividualValues individualValues : individualsValues) {
			individualValues.dispose();
		}
	}

	public boolean isDisposed() {
		return disposed;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

}
