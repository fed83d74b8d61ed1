/*
 * Lists the kinds of location, each with a numeric index spaced in steps of 100 and a localized
 * display name from Messages. UNKNOWN uses Integer.MAX_VALUE, so its index is larger than that of
 * every other kind.
 */
package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.eclipsegui.Messages;

/**
 * The LocationType enum identifies a location type.
 */
public enum LocationType {
	
	PROJECT(100, Messages.LocationType_PROJECT_NAME),
	SITE(200, Messages.LocationType_SITE_NAME),
	BUILDING(300, Messages.LocationType_BUILDING_NAME),
	BUILDING_SECTION(400, Messages.LocationType_BUILDING_SECTION_NAME),
	FACADE(500, Messages.LocationType_FACADE_NAME),
	BUILDING_STOREY(600, Messages.LocationType_BUILDING_STOREY_NAME),
	AREA(700,Messages.LocationType_AREA_NAME),
	SPACE(800, Messages.LocationType_SPACE_NAME),
	SEGMENT(900, Messages.LocationType_SEGMENT_NAME),
	UNKNOWN(Integer.MAX_VALUE, Messages.LocationType_UNKNOWN_NAME);
	
	private final int index;
	/**
	 * Holds the localized text returned by prettyName; the constant's own identifier is still
	 * available through name().
	 */
	private final String name;
	
	private LocationType(final int index, final String name) {
		this.index = index;
		this.name = name;
	}
	
	/**
	 * Returns a pretty version of the LocationType's name.
	 * @return the pretty name
	 */
	public String prettyName() {
		return this.name;
	}
	
	public int index() {
		return this.index;
	}
	
}
