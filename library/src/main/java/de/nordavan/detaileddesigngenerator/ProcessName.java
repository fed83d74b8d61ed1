package de.nordavan.detaileddesigngenerator;

/**
 * Names of the processes of one optimization.
 */
public enum ProcessName {
	/**
	 * Order matches the exported percentage list: setup components first, device selection second.
	 */
	SETUPCOMPONENTS, DEVICESELECTION
}
