/*
 * Orders locations by the index of their mapped LocationType, then by name within a type; a
 * location with no mapped type compares equal to any other.
 */
package de.nordavan.eclipsegui.common.util.comparator;

import de.nordavan.eclipsegui.workbench.views.LocationType;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.model.location.Location;

import java.util.Comparator;

public class LocationComparator implements Comparator<Location> {

	@Override
	public int compare(Location o1, Location o2) {
		LocationType o1Type = ViewLocationObject.getLocationTypeForLocation(o1);
		LocationType o2Type = ViewLocationObject.getLocationTypeForLocation(o2);

		if (o1Type != null && o2Type != null) {
			// The sign of the difference gives the order: index 1 against 3 gives -2, so the first
			// sorts first.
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
