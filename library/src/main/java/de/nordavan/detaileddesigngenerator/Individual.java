package de.nordavan.detaileddesigngenerator;

import de.nordavan.model.detaileddesign.DeviceInstance;

import java.util.Set;

/**
 * Individual object.
 */
public interface Individual extends Comparable<Individual> {

	/**
	 * Extending Comparable gives individuals a natural order, which each implementation defines
	 * through compareTo. Sorting a collection of individuals relies on it.
	 */
	public int getID();

	public void setID(int ID);

	/**
	 * getNumberOfDevices returns a boxed Integer, unlike the int counts next to it, so callers
	 * that unbox it need a non-null value.
	 */
	public Set<DeviceInstance> getDevices();

	/**
	 * Get detailed design costs.
	 * 
	 * @return A double value representing the detailed design costs of the
	 *         individual in €.
	 */
	double getCosts();

	/**
	 * Get the number of different devices for the detailed design of the individual
	 * 
	 * @return An integer value representing the number of different devices.
	 */
	Integer getNumberOfDevices();

	/**
	 * Get the number of different function provider for the detailed design of the
	 * individual
	 * 
	 * @return An integer value representing the number of different function
	 *         providers.
	 */
	int getNumberOfFPs();

	/**
	 * Get the average interoperability value of the detailed design.
	 * 
	 * @return The average interoperability value as a double value.
	 */
	double getInterOp();

	/**
	 * Get the number of function bindings.
	 * 
	 * @return The number of function bindings as a double value.
	 */
	double getNoBindings();

	/**
	 * Get the number of manufacturers of all devices for the design.
	 * 
	 * @return An integer value representing the overall number of device
	 *         manufacturers.
	 */
	int getNoManufacturers();

	/**
	 * Get the number of binding pair candidates that functional devices are
	 * offering for one another.
	 * 
	 * @return The number of binding pair candidates as a double value.
	 */
	public double getNoBindingPairCandidates();

	/**
	 * get fitness object
	 * 
	 * @return The fitness of the individual.
	 */
	Fitness<?> getFitness();

}
