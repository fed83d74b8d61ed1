/*
 * Builds a location of the chosen subtype with the given name and attaches it under an existing
 * parent; it returns null when no parent is given. Project has no enum entry, so projects cannot
 * be created here.
 */
package de.nordavan.model.location;

public class LocationFactory {

    public static enum LocationTypes {
        Site, Building, BuildingSection, BuildingStorey, Facade, Area, Space, Segment,
    }

    /**
     * loctype must be non-null, because a switch on a null enum throws NullPointerException.
     */
    public static final Location createLocation(Location parentlocation, LocationTypes loctype, String locationname) {

        if (parentlocation == null) {

            return null;
        }

        Location newloc = null;

        switch (loctype) {

            case Site  :
                newloc = new Site(locationname);
                break;

            case Building  :
                newloc = new Building(locationname);
                break;

            case BuildingSection  :
                newloc = new BuildingSection(locationname);
                break;

            case BuildingStorey  :
                newloc = new BuildingStorey(locationname);
                break;

            case Facade  :
                newloc = new Facade(locationname);
                break;

            case Area  :
                newloc = new Area(locationname);
                break;

            case Space  :
                newloc = new Space(locationname);
                break;

            case Segment :
            	newloc = new Segment(locationname);
            	break;
            default    :
                newloc = null;

        }

        if (newloc == null) {
            return null;
        }
        // addChildLocation sets the parent pointer too, so the new location ends up in the
        // parent's child list with its parent set.
        newloc.setParentLocation(parentlocation);
        parentlocation.addChildLocation(newloc);
        return newloc;
    }
}
