package de.nordavan.detaileddesigngenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Fitness<T extends Number> implements Serializable {

	// ----------------------------------------------------------------------------
	// Attributes
	// ----------------------------------------------------------------------------

	private static final long serialVersionUID = 7859668728337159985L;

	/**
	 * Both lists are read by the same index. When the weighted sum is calculated, weightsVector
	 * must be at least as long as fitnessVector.
	 */
	protected List<T> fitnessVector = new ArrayList<T>();
	protected List<T> weightsVector = new ArrayList<T>();

	protected int numberOfCriteria;

	protected double weightedSum = 0.0;
	protected double normalizedFitness = 0.0;

	// ----------------------------------------------------------------------------
	// Logic
	// ----------------------------------------------------------------------------

	/**
	 * Set the weighted sum of the fitness values.
	 * 
	 * @param weightedSum The calculated weighted sum as a double value.
	 */
	public void setWeightedSum(double weightedSum) {
		this.weightedSum = weightedSum;
	}

	/**
	 * Constructor for fitness.
	 * 
	 * @param numberOfCriteria The number of optimization criteria.
	 */
	public Fitness(int numberOfCriteria) {
		this.numberOfCriteria = numberOfCriteria;
		// A negative count adds no slots. addFitnessVectorComponent appends after these nulls, so
		// reset first to fill from index 0.
		for (int i = 0; i < numberOfCriteria; ++i) {
			// one empty slot per criterion
			fitnessVector.add(null);
		}
	}

	/**
	 * Create new fitness object from an existing one (fitness values and weights)
	 * 
	 * @param fitness The original fitness object.
	 * @return The new fitness object.
	 */
	public Fitness<T> getNewFitness(Fitness<T> fitness) {
		// Reads only the argument and never this.
		Fitness<T> newFitness = new Fitness<T>(fitness.numberOfCriteria);

		// copy fitness values and weights into new lists
		newFitness.fitnessVector = new ArrayList<T>(fitness.fitnessVector);
		// The lists are new but their elements are shared. weightedSum and normalizedFitness are
		// not carried over and stay 0.0.
		newFitness.weightsVector = new ArrayList<T>(fitness.weightsVector);

		return newFitness;
	}

	public List<T> getWeightsVector() {
		return weightsVector;
	}

	public List<T> getFitnessVector() {
		return fitnessVector;
	}

	public void setFitnessVector(List<T> values) {
		// Keeps the caller's list itself, so the caller's later changes show up here.
		this.fitnessVector = values;
	}

	public void addFitnessVectorComponent(T value) {
		fitnessVector.add(value);
	}

	public void setWeightsVector(List<T> weights) {
		this.weightsVector = weights;
	}

	public void resetFitnessVector() {
		fitnessVector.clear();
	}

	public void resetWeightsVector() {
		weightsVector.clear();
	}

	/**
	 * Replace the fitness vector with the given list.
	 */
	public void initializeFitnessVector(List<T> fitnessVector) {
		this.fitnessVector = fitnessVector;
	}

	public double getWeightedSum() {
		return weightedSum;
	}

	/**
	 * Calculate the weighted sum using the value and weights vector.
	 */
	public void calculateWeightedSum() {

		// Null entries fail both instanceof checks and add nothing. Each weight must have the same
		// boxed type as its value, or the cast throws. An Integer product is formed in int before
		// it is added.
		weightedSum = 0.0;

		for (int i = 0; i < fitnessVector.size(); i++) {
			if (fitnessVector.get(i) instanceof Double) {
				weightedSum += ((Double) fitnessVector.get(i) * (Double) weightsVector.get(i));
			} else if (fitnessVector.get(i) instanceof Integer) {
				weightedSum += ((Integer) fitnessVector.get(i) * (Integer) weightsVector.get(i));
			}
		}
	}

	/**
	 * Print the fitness values and weights.
	 */
	@Override
	public String toString() {

		String s = "";
		s += "Fitness vector: [";
		for (int i = 0; i < fitnessVector.size(); i++) {
			s += fitnessVector.get(i) + " ";
		}
		s += "]\n";

		s += "Weights vector: [";
		for (int i = 0; i < weightsVector.size(); i++) {
			s += weightsVector.get(i) + " ";
		}
		s += "]\n";

		s += "Weighted sum = " + weightedSum + "\n";

		return s;
	}

	/**
	 * Print only the fitness vector.
	 */
	public String toStringShort() {

		String s = "";
		s += "[";
		for (int i = 0; i < fitnessVector.size(); i++) {
			s += fitnessVector.get(i) + " ";
		}
		s += "]\n";

		return s;
	}

	/**
	 * Get normalized fitness value.
	 * 
	 * @return The normalized fitness value.
	 */
	public double getNormalizedFitness() {
		return this.normalizedFitness;
	}

	/**
	 * Set normalized fitness value from the selection pressure, the rank position
	 * and the population size.
	 */
	public void setNormalizedFitness(double sp, int pos, int nind, SelectionType selectionRankingType) {
		switch (selectionRankingType) {
		case PROPORTIONAL:
			// Linear ranking, with 1.0 forcing floating-point division. With sp=2 and nind=5, pos
			// 0 gives 0 and pos 4 gives 2. With sp=1.5, pos=2 gives 1.0. When nind is 1 the
			// divisor is zero.
			this.normalizedFitness = 2 - sp + 2 * (sp - 1) * (pos / (nind - 1.0));
			break;
		// Other ranking types leave the earlier value unchanged.
		default:
			break;
		}
	}
}
