/*
 * Holds one abstract design's identity, its optimization progress (setup and selection percentages
 * plus state) and value ranges derived from its result individuals. setResultIndividualValues
 * stores the results and recomputes the minimum and maximum of cost, interoperability, device, FP
 * and manufacturer counts in two passes. Setting the state to DONE forces both percentages to 100.
 * dispose forwards to each stored individual, while isDisposed asks the parent order parameters,
 * so setParent must be called before isDisposed.
 */
package de.nordavan.eclipsegui.optimization;

import de.nordavan.detaileddesigngenerator.IndividualValues;
import de.nordavan.detaileddesigngenerator.IndividualsValues;

public class AbstractDesignIdentifier {

	/**
	 * The Constructor creates the abstract design identifier
	 * @param iD The ID.
	 * @param name The name.
	 */


	public AbstractDesignIdentifier(String iD, String name) {
		ID = iD;
		this.name = name;
	}


	private String ID = null;
	private String name = null;
	private int setupPercentage = 0;
	private int selectionPercentage = 0;
	private IndividualsValues individuals = null;
	private OptimizationState state = OptimizationState.OK;
	private OptimizationOrderParameters parent;
	
	/**
	 * Before any results arrive, cost and interop ranges are NaN and the count ranges are inverted
	 * (min at MAX_VALUE, max at MIN_VALUE), so readers can tell that no data has been computed.
	 */
	private double minCost = Double.NaN;
	private double maxCost = Double.NaN;
	private double minInterOp = Double.NaN;
	private double maxInterOp = Double.NaN;
	private int minNoDevices = Integer.MAX_VALUE;
	private int maxNoDevices = Integer.MIN_VALUE;
	private int minNoFPs = Integer.MAX_VALUE;
	private int maxNoFPs = Integer.MIN_VALUE;
	private int minNoManufacturers = Integer.MAX_VALUE;
	private int maxNoManufacturers = Integer.MIN_VALUE;

	public double getMinCost() {
		return minCost;
	}

	public double getMaxCost() {
		return maxCost;
	}

	public double getMinInterOp() {
		return minInterOp;
	}

	public double getMaxInterOp() {
		return maxInterOp;
	}

	public int getMinNoDevices() {
		return minNoDevices;
	}

	public int getMaxNoDevices() {
		return maxNoDevices;
	}

	public int getMinNoFPs() {
		return minNoFPs;
	}

	public int getMaxNoFPs() {
		return maxNoFPs;
	}

	public int getMinNoManufacturers() {
		return minNoManufacturers;
	}

	public int getMaxNoManufacturers() {
		return maxNoManufacturers;
	}

	/**
	 * Returns the ID of the abstract design.
	 * @return The ID.
	 */
	public String getID() {
		return ID;
	}

	/**
	 * Sets the ID of the given abstract design.
	 * @param iD The ID.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * Returns the name of the given abstract design.
	 * @return The name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the given abstract design.
	 * @param name The name.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String toString(){
		return name;
	}

	public int getSetupPercentage() {
		return setupPercentage;
	}

	public void setSetupPercentage(int setupPercentage) {
		this.setupPercentage = setupPercentage;
	}
	
	public OptimizationState getState() {
		return state;
	}

	public void setState(OptimizationState state) {
		this.state = state;
		// Only DONE touches the percentages; every other state leaves the earlier progress values
		// as they were.
		if (state == OptimizationState.DONE){
			setupPercentage= 100;
			selectionPercentage = 100;
		}	
	}
	
	public int getSelectionPercentage() {
		return selectionPercentage;
	}

	public void setSelectionPercentage(int selectionPercentage) {
		this.selectionPercentage = selectionPercentage;
	}

	/**
	 * The argument must not be null, because its list is iterated without a check. Unlike
	 * setIndividuals, this also rebuilds every range.
	 */
	public void setResultIndividualValues(IndividualsValues individuals) {
		this.individuals = individuals;	
		
				
		// Reset to sentinels so each call starts fresh. -Double.MAX_VALUE is used because
		// Double.MIN_VALUE is the smallest positive double, not the most negative. With an empty
		// list all ranges stay at these sentinels instead of NaN.
		minCost = Double.MAX_VALUE;
		maxCost = -Double.MAX_VALUE;
		minInterOp = Double.MAX_VALUE;
		maxInterOp = -Double.MAX_VALUE;
		minNoDevices = Integer.MAX_VALUE;
		maxNoDevices = Integer.MIN_VALUE;
		minNoFPs = Integer.MAX_VALUE;
		maxNoFPs = Integer.MIN_VALUE;
		minNoManufacturers = Integer.MAX_VALUE;
		maxNoManufacturers = Integer.MIN_VALUE;
		
		// First pass: the interop range over all individuals. The second pass needs it to choose
		// which individuals to include.
		for (IndividualValues indval : individuals.getIndividualValues()) {
			if (minInterOp > indval.getInterop())
				minInterOp = indval.getInterop();
			if (maxInterOp < indval.getInterop())
				maxInterOp = indval.getInterop();
		}
		
		// If any individual reaches interop 100, the remaining ranges cover only those with
		// exactly 100; otherwise they cover all individuals. Example: interops 100 and 80 with
		// costs 5 and 3 give minCost = maxCost = 5, while interops 90 and 80 with the same costs
		// give 3 and 5.
		if (maxInterOp == 100) {
			for (IndividualValues indval : individuals.getIndividualValues()) {
				if (indval.getInterop() == 100) {
					if (minCost > indval.getCosts())
						minCost = indval.getCosts();
					if (maxCost < indval.getCosts())
						maxCost = indval.getCosts();
					if (minNoDevices > indval.getNoDevices())
						minNoDevices = indval.getNoDevices();
					if (maxNoDevices < indval.getNoDevices())
						maxNoDevices = indval.getNoDevices();
					if (minNoFPs > indval.getNoFPs())
						minNoFPs = indval.getNoFPs();
					if (maxNoFPs < indval.getNoFPs())
						maxNoFPs = indval.getNoFPs();
					if (minNoManufacturers > indval.getNoManufacturers())
						minNoManufacturers = indval.getNoManufacturers();
					if (maxNoManufacturers < indval.getNoManufacturers())
						maxNoManufacturers = indval.getNoManufacturers();
				}
			}
		} else {
			for (IndividualValues indval : individuals.getIndividualValues()) {
					if (minCost > indval.getCosts())
						minCost = indval.getCosts();
					if (maxCost < indval.getCosts())
						maxCost = indval.getCosts();
					if (minNoDevices > indval.getNoDevices())
						minNoDevices = indval.getNoDevices();
					if (maxNoDevices < indval.getNoDevices())
						maxNoDevices = indval.getNoDevices();
					if (minNoFPs > indval.getNoFPs())
						minNoFPs = indval.getNoFPs();
					if (maxNoFPs < indval.getNoFPs())
						maxNoFPs = indval.getNoFPs();
					if (minNoManufacturers > indval.getNoManufacturers())
						minNoManufacturers = indval.getNoManufacturers();
					if (maxNoManufacturers < indval.getNoManufacturers())
						maxNoManufacturers = indval.getNoManufacturers();
			}
		}
	}

	public IndividualsValues getIndividuals() {
		return individuals;
	}

	/**
	 * Only replaces the reference; the min/max values keep whatever the last
	 * setResultIndividualValues call computed.
	 */
	public void setIndividuals(IndividualsValues individuals) {
		this.individuals = individuals;
	}

	public OptimizationOrderParameters getParent() {
		return parent;
	}

	public void setParent(OptimizationOrderParameters parent) {
		this.parent = parent;
	}
	
	/**
	 * Without individuals there is nothing to release, and the call does nothing.
	 */
	public void dispose(){

		
		if (individuals != null){

			for (IndividualValues ivs : individuals.getIndividualValues())
				ivs.dispose();

		}

	}

	/**
	 * Depends on getParent; before setParent is called this dereferences null.
	 */
	public boolean isDisposed(){

		return getParent().isDisposed();
	}

}
