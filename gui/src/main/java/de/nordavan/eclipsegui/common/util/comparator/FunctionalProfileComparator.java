/*
 * Sorts functional profiles by name, putting every uppercase letter before any lowercase one, so
 * "Zeta" sorts before "alpha".
 */
package de.nordavan.eclipsegui.common.util.comparator;

import de.nordavan.model.detaileddesign.FunctionalProfile;

import java.util.Comparator;

/**
 * Orders functional profiles by name, case-sensitive, via String.compareTo.
 */
public class FunctionalProfileComparator implements Comparator<FunctionalProfile> {

	@Override
	public int compare(FunctionalProfile o1, FunctionalProfile o2) {
		// A null profile or a null name throws a NullPointerException instead of being ordered.
		return o1.getName().compareTo(o2.getName());
	}
}
