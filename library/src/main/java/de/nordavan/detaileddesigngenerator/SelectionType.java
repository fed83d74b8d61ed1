/*
 * Lists two selection types, PROPORTIONAL and LINEARRANKING, as plain constants.
 */
package de.nordavan.detaileddesigngenerator;

public enum SelectionType {
	PROPORTIONAL, LINEARRANKING
}
