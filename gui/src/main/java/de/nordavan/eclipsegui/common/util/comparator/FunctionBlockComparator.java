/*
 * Orders function blocks by kind (sensor first, then operating, application and actuator) and by
 * name within one kind; when sortByKind is false, names alone decide.
 */
package de.nordavan.eclipsegui.common.util.comparator;

import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockType.FunctionBlockKind;

import java.util.Comparator;

public class FunctionBlockComparator implements Comparator<FunctionBlock> {

	/**
	 * True by default, so the no-argument constructor sorts by kind first.
	 */
	private boolean sortByKind = true;

	public FunctionBlockComparator() {		
	}

	public FunctionBlockComparator(boolean sortByKind) {
		this.sortByKind = sortByKind;
	}

	@Override
	public int compare(FunctionBlock fb1, FunctionBlock fb2) {
		if (sortByKind) {
			if (fb1.getKind().equals(FunctionBlockKind.SENSOR)) {				
				if (fb2.getKind().equals(FunctionBlockKind.SENSOR)) {
					return fb1.getName().compareTo(fb2.getName());
				} else {
					return -1;
				}
			} else if (fb1.getKind().equals(FunctionBlockKind.OPERATING)) {
				if (fb2.getKind().equals(FunctionBlockKind.SENSOR)) {
					return 1;
				} else if (fb2.getKind().equals(FunctionBlockKind.OPERATING)) {
					return fb1.getName().compareTo(fb2.getName());
				} else {
					return -1;
				}
			} else if (fb1.getKind().equals(FunctionBlockKind.APPLICATION)) {
				if (fb2.getKind().equals(FunctionBlockKind.APPLICATION)) {
					return fb1.getName().compareTo(fb2.getName());
				} else if (fb2.getKind().equals(FunctionBlockKind.ACTUATOR)) {
					return -1;
				} else {
					return 1;
				}
			} else if (fb1.getKind().equals(FunctionBlockKind.ACTUATOR)) {
				if (fb2.getKind().equals(FunctionBlockKind.ACTUATOR)) {
					return fb1.getName().compareTo(fb2.getName());
				} else {
					return 1;
				}
			} else {
				// A first block of any other kind compares equal to every block.
				return 0;
			}
		} else {
			// Name order only, case-sensitive.
			return fb1.getName().compareTo(fb2.getName());
		}
	}
}
