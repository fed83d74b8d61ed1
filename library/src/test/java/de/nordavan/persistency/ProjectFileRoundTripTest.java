/*
 * Writes projects to a temporary file with JAXBProjectSerializer, reads them back and compares
 * what returns: a device's point position and a box zone, floor anchors, a window reached from a
 * facade and a room, a channel and its connector, feature conditions, and that a DeviceLibrary
 * error during reading comes out unchanged. The libraries are dynamic proxies; the empty ones
 * answer null to every call, so the serializer sees no known type or device unless a test hands it
 * its own DeviceLibrary. Read locations are reached by position: the project's first child is the
 * site, whose first child is the building.
 */
package de.nordavan.persistency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.FunctionalProfile.FPType;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;
import de.nordavan.model.deviceplacement.DevicePositionZone;
import de.nordavan.model.deviceplacement.DevicePositionZoneBox;
import de.nordavan.model.deviceplacement.Position;
import de.nordavan.model.deviceplacement.RealDeviceInstance;
import de.nordavan.model.extensions.topology.Channel;
import de.nordavan.model.extensions.topology.ChannelConnector;
import de.nordavan.model.extensions.topology.ChannelType;
import de.nordavan.model.extensions.topology.Network;
import de.nordavan.model.floor.Anchor;
import de.nordavan.model.floor.FloorTemplate;
import de.nordavan.model.location.Building;
import de.nordavan.model.location.BuildingStorey;
import de.nordavan.model.location.Facade;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Project;
import de.nordavan.model.location.Site;
import de.nordavan.model.location.Space;
import de.nordavan.model.location.Window;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A project file written by {@link JAXBProjectSerializer} and read back keeps the positions of its
 * real devices, their placement zones, the coordinates of its floor plans and the feature
 * conditions of its designs.
 */
public class ProjectFileRoundTripTest {

	/**
	 * Each test gets a fresh folder, removed after it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Libraries that know no function block type and no device.
	 */
	private static <T> T empty(Class<T> type) {
		// Every method of such a proxy returns null; one with a primitive return type would throw
		// NullPointerException when called.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method,
				args) -> null));
	}

	private Project saveAndRead(Project project) throws Exception {
		// Reading with a device library that knows no device.
		return saveAndRead(project, empty(DeviceLibrary.class));
	}

	private Project saveAndRead(Project project, DeviceLibrary devices) throws Exception {
		JAXBProjectSerializer serializer = new JAXBProjectSerializer(empty(FunctionBlockLibrary.class), devices);
		File file = folder.newFile();
		// serializeProject reports success as a boolean; false fails the test before any reading.
		assertTrue(serializer.serializeProject(project, file));
		return serializer.deserializeProject(file);
	}

	@Test
	public void savedProjectKeepsPositionsZonesAndFloorCoordinates() throws Exception {
		Project project = new Project("Project");
		Site site = new Site("Site");
		project.addSite(site);
		Building building = new Building("Building");
		site.addBuilding(building);
		// One device has a plain position, the other a placement zone.
		building.addRealDeviceInstance(new RealDeviceInstance("sensor", null, new Position(1.5, -2.0, 3.25)));
		// The corners span a box 2 by 1 by 3: the bottom face at z = 0, then the top face at z =
		// 3, passed in this order; assertArrayEquals below needs getEdgePoints of the read zone to
		// give them back in the same order.
		Position[] corners = { new Position(0, 0, 0), new Position(2, 0, 0), new Position(2, 1, 0),
				new Position(0, 1, 0), new Position(0, 0, 3), new Position(2, 0, 3), new Position(2, 1, 3),
				new Position(0, 1, 3) };
		building.addRealDeviceInstance(new RealDeviceInstance("lamp", null, new DevicePositionZoneBox(corners[0],
				corners[1], corners[2], corners[3], corners[4], corners[5], corners[6], corners[7])));
		// The template gets no anchors from the test; anchorLocations compares whatever anchors it
		// has before and after saving.
		FloorTemplate floorTemplate = new FloorTemplate("Floor");
		project.addAvailableFloorTemplate(floorTemplate);

		Project read = saveAndRead(project);

		Location readBuilding = read.getChildLocationSet().get(0).getChildLocationSet().get(0);
		assertEquals(2, readBuilding.getRealDeviceInstances().size());
		// Devices are matched by id, so the order they are read in doesn't matter.
		for (RealDeviceInstance device : readBuilding.getRealDeviceInstances()) {
			if (device.getId().equals("sensor")) {
				assertEquals(new Position(1.5, -2.0, 3.25), device.getPosition());
			} else {
				DevicePositionZone zone = device.getZone().iterator().next();
				assertTrue(zone instanceof DevicePositionZoneBox);
				assertArrayEquals(corners, zone.getEdgePoints());
			}
		}
		FloorTemplate readTemplate = read.getAvailableFloorTemplates().get(0);
		// Anchors are compared as sorted "x y" strings, which ignores their order.
		assertEquals(anchorLocations(floorTemplate), anchorLocations(readTemplate));
	}

	@Test
	public void savedBuildingKeepsTheWindowsOfItsRooms() throws Exception {
		Project project = new Project("Project");
		Site site = new Site("Site");
		project.addSite(site);
		Building building = new Building("Building");
		site.addBuilding(building);
		Facade facade = new Facade("East");
		building.addFacade(facade);
		BuildingStorey storey = new BuildingStorey("Storey");
		building.addBuildingStorey(storey);
		Space room = new Space("Room");
		storey.addSpace(room);
		Window window = new Window("101.1");
		// The same window belongs to the facade and the room; the read building is expected to
		// list it once.
		facade.addWindow(window);
		room.addWindow(window);

		Location readBuilding = saveAndRead(project).getChildLocationSet().get(0).getChildLocationSet().get(0);
		assertEquals(1, readBuilding.getWindows().size());
		assertEquals("101.1", readBuilding.getWindows().iterator().next().getName());
	}

	@Test
	public void savedNetworkKeepsTheChannelsOfItsConnectors() throws Exception {
		Project project = new Project("Project");
		Site site = new Site("Site");
		project.addSite(site);
		Building building = new Building("Building");
		site.addBuilding(building);
		// The channel is put into nothing else; it is found again through the read building's
		// network set.
		Channel channel = new Channel(new Network("Bus", building, null), new ChannelType("TP", building), "A1");
		ChannelConnector router = new ChannelConnector();
		// The link is set by hand on both sides.
		router.getConnectedChannels().add(channel);
		channel.getConnectedConnectors().add(router);

		Location readBuilding = saveAndRead(project).getChildLocationSet().get(0).getChildLocationSet().get(0);
		Channel readChannel = readBuilding.getNetworkSet().iterator().next().getChannelSet().iterator().next();
		ChannelConnector readRouter = readChannel.getConnectedConnectors().iterator().next();
		// The connector read back must lead to the channel that was read, and to it alone.
		assertEquals(Collections.singleton(readChannel), readRouter.getConnectedChannels());
	}

	/**
	 * A device library that fails for a device of the project fails the reading with its own error.
	 */
	@Test
	public void aDeviceLibraryErrorWhileReadingReachesTheCaller() throws Exception {
		// The project holds a detailed design whose device instance refers to a device by id, so
		// reading it asks the device library.
		Project project = new Project("Project");
		DetailedDesignTemplate design = new DetailedDesignTemplate("Design");
		project.addAvailableDetailedDesignTemplate(design);
		FunctionalProfile profile = new FunctionalProfile();
		profile.setId("profile");
		profile.setName("profile");
		profile.setType(FPType.SENSOR);
		profile.setMultiplicity(1);
		Device device = new Device();
		device.setId("device");
		profile.setDevice(device);
		device.setFunctionalProfiles(Collections.singleton(profile));
		design.addLocalFunctionalProfileInstance("dimmer", profile, design.addDeviceInstance("d1", device));

		DeviceLibraryException refusal = new DeviceLibraryException("repository unreachable");
		// Every call on this library throws the same exception object; assertSame then shows the
		// serializer hands that very object on, not a wrapper.
		DeviceLibrary failing = (DeviceLibrary) Proxy.newProxyInstance(DeviceLibrary.class.getClassLoader(),
				new Class<?>[] { DeviceLibrary.class }, (proxy, method, args) -> {
					throw refusal;
				});
		try {
			// The failing library serves both writing and reading; the test only requires the
			// error to reach the caller unchanged.
			saveAndRead(project, failing);
			fail();
		} catch (DeviceLibraryException e) {
			assertSame(refusal, e);
		}
	}

	@Test
	public void savedDesignKeepsTheConditionsOfItsFunctionBlocks() throws Exception {
		Project project = new Project("Project");
		AbstractDesignTemplate design = new AbstractDesignTemplate("Design");
		project.addAvailableAbstractDesignTemplate(design);
		FunctionBlockInstance block = new FunctionBlockInstance("block");
		design.addFunctionBlock(block);
		// The condition uses a semicolon; the read mapping must give the string back verbatim and
		// still yield Comfort and Eco as features.
		design.getFeatureMapping().setMappingCondition(block, "Comfort; Eco");

		AbstractDesignTemplateBase read = saveAndRead(project).getAvailableAbstractDesignTemplates().get(0);
		// The written block object doesn't come back; the design's one read block is looked up
		// instead.
		FunctionBlock readBlock = read.getFunctionBlocks().iterator().next();
		assertEquals("Comfort; Eco", read.getFeatureMapping().getConditionString(readBlock));
		assertEquals(new HashSet<String>(Arrays.asList("Comfort", "Eco")), read.getFeatureMapping().getFeatures());
	}

	/**
	 * The anchors' locations as "x y" strings, sorted so two templates compare whatever their
	 * anchor order.
	 */
	private static List<String> anchorLocations(FloorTemplate template) {
		List<String> locations = new ArrayList<String>();
		for (Anchor anchor : template.getAnchors()) {
			locations.add(anchor.getLocation().x() + " " + anchor.getLocation().y());
		}
		Collections.sort(locations);
		return locations;
	}
}
