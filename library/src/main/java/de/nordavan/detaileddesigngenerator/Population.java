/*
 * Holds the individuals of one optimization population; size is read from the list once, at
 * construction, and not updated afterwards.
 */
package de.nordavan.detaileddesigngenerator;

import java.io.Serializable;
import java.util.List;

/**
 * Population of optimization.
 */
public class Population implements Serializable {
	private static final long serialVersionUID = -5772691483752501368L;

	public int size = -1;
	public List<Individual> populationIndividuals;

	public Population(List<Individual> individuals) {
		populationIndividuals = individuals;
		size = individuals.size();
	}

}
