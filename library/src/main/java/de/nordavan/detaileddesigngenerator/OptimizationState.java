package de.nordavan.detaileddesigngenerator;

/**
 * States are declared in lifecycle order, from CREATED to FINISHED. UNDEFINED and ERROR lie
 * outside that sequence.
 */
public enum OptimizationState {
	/**
	 * Optimization state is undefined.<br>
	 * This should not happen in normal environment.
	 */
	UNDEFINED,
	/**
	 * Optimization is created, but not prepared to be started.
	 */
	CREATED,
	/**
	 * Optimization is being prepared to be started.
	 */
	PREPARE,
	/**
	 * Optimization is prepared to be started.
	 */
	PREPARED,
	/**
	 * Optimization is started and running.
	 */
	STARTED,
	/**
	 * Optimization is done.
	 */
	FINISHED,
	/**
	 * Optimization is broken. <br>
	 * This should not happen in normal environment.
	 */
	ERROR,

}
