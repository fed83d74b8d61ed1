package de.nordavan.eclipsegui.workbench.views;

import static org.junit.Assert.assertEquals;

import de.nordavan.eclipsegui.AutegResourceManager;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.LocationFactory;
import de.nordavan.model.location.LocationFactory.LocationTypes;
import de.nordavan.model.location.Project;

import org.eclipse.swt.widgets.Display;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The properties view shows a navigator location's model attributes through its
 * {@link ViewLocationObject}.
 */
public class ViewLocationObjectTest {

	@BeforeClass
	public static void loadStyle() {
		// each navigator object takes its icon, which SWT makes on the display, from the style
		// scheme that the application loads first
		Display.getDefault();
		AutegResourceManager.getInstance();
	}

	/** An attribute whose name starts like a window or door id is still read as an attribute. */
	@Test
	public void locationsShowAttributesNamedLikeWindowsOrDoors() {
		Project project = new Project("House");
		Location site = LocationFactory.createLocation(project, LocationTypes.Site, "Site");
		Location building = LocationFactory.createLocation(site, LocationTypes.Building, "Building");
		Location storey = LocationFactory.createLocation(building, LocationTypes.BuildingStorey, "Ground floor");
		storey.addAttribute("width", "12 m");
		Location room = LocationFactory.createLocation(storey, LocationTypes.Space, "Room");
		room.addAttribute("depth", "4 m");

		ViewLocationObject storeyObject = new ViewLocationObject(storey, new ViewLocationObject());
		ViewLocationObject roomObject = new ViewLocationObject(room, storeyObject);

		assertEquals("12 m", storeyObject.getPropertyValue("width"));
		assertEquals("4 m", roomObject.getPropertyValue("depth"));
	}
}
