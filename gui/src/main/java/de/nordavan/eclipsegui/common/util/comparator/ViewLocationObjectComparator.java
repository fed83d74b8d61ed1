/*
 * Orders view location objects by the index of their location type, then by name; if either type
 * is null, the pair compares equal.
 */
package de.nordavan.eclipsegui.common.util.comparator;

import de.nordavan.eclipsegui.workbench.views.LocationType;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;

import java.util.Comparator;

public class ViewLocationObjectComparator implements Comparator<ViewLocationObject> {

	@Override
	public int compare(ViewLocationObject o1, ViewLocationObject o2) {
		LocationType o1Type = o1.getLocationType();
		LocationType o2Type = o2.getLocationType();		

		if (o1Type != null && o2Type != null) {
			// Index 2 against index 0 gives 2, placing the first object after the second.
			int locationTypeCompare = o1Type.index() - o2Type.index();

			if (locationTypeCompare == 0) {
				return o1.getName().compareTo(o2.getName());
			} else {
				// Elements are sorted by their indices, (e.g. Site, Building,...)
				return locationTypeCompare;
			}
		} else {
			// anything went wrong
			return 0;
		}
	}
}
