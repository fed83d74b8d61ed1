/*
 * Starts a generator server on a free local port and an OSGi framework that publishes the function
 * block and device libraries, then starts the plug-in's Activator through a proxied bundle context
 * so that ClientSerializer sends its calls to that server. Each test builds a project with
 * project() and drives a generation session by its UUID: initiate, set up components, generate,
 * read the individuals and prepare one as a detailed design. The other tests cover a project price
 * requirement, a design that ends in ERROR, and cancelling a session. The static server and fbLib
 * are set once in the class setup and shared by every test.
 */
package de.nordavan.detaileddesign.display.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.componentrepository.server.DeviceLibraryService;
import de.nordavan.componentrepository.server.DeviceRepository;
import de.nordavan.detaileddesigngenerator.DetailedDesignGenerationException;
import de.nordavan.detaileddesigngenerator.IndividualValues;
import de.nordavan.detaileddesigngenerator.OptimizationState;
import de.nordavan.detaileddesigngenerator.server.DDGServer;
import de.nordavan.eclipsegui.Activator;
import de.nordavan.eclipsegui.TestFramework;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.FloatProperty;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;
import de.nordavan.model.location.Building;
import de.nordavan.model.location.BuildingStorey;
import de.nordavan.model.location.Project;
import de.nordavan.model.location.Site;
import de.nordavan.model.location.Space;
import de.nordavan.persistency.OWLFunctionBlockLibrary;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * An order's path through ClientSerializer, signed and encrypted with WS-Security, to the stand-in
 * generator (stubs/ddg-server) on a free local port, with the libraries of the GUI as OSGi services
 * as in the program.
 */
public class ClientSerializerTest {

	/**
	 * The running server, kept so the class teardown can stop it.
	 */
	private static DDGServer server;
	/**
	 * The library whose types project() looks up by name; the same instance is registered as the
	 * framework's function block service.
	 */
	private static FunctionBlockLibrary fbLib;

	/**
	 * The order of the steps matters: the port and server come first, then the framework and its
	 * services, then the Activator, which needs those services, and last the ClientSerializer
	 * singleton.
	 */
	@BeforeClass
	public static void startServerAndPlugin() throws Exception {
		// A port of 0 lets the system pick a free port. The socket is closed at the end of the
		// block, so the server can bind that port number.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("de.nordavan.server.address", "127.0.0.1:" + socket.getLocalPort());
		}
		server = DDGServer.start(System.getProperty("de.nordavan.server.address"));

		// A fresh framework with its own temporary storage folder.
		BundleContext framework = TestFramework.start();
		fbLib = new OWLFunctionBlockLibrary("ontologies/componentmodel/FunctionBlocks.owl");
		// No service properties are given (null).
		framework.registerService(FunctionBlockLibrary.class, fbLib, null);
		// the device library the client bundle registers in the program
		framework.registerService(DeviceLibrary.class, new DeviceLibraryService(new DeviceRepository()), null);

		// the plug-in, whose bundle holds its resources (config/) as the class path does
		final Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
				(proxy, method, args) -> method.getName().startsWith("get") && args != null && args[0] instanceof String
						? ClientSerializerTest.class.getClassLoader().getResource(((String) args[0]).substring(1)) : null);
		// The bundle proxy above answers any get method whose first argument is a String by
		// resolving that path, minus its first character (the leading slash), on the test class
		// path, and it returns null for everything else. This context returns that bundle for the
		// no-argument getBundle(), and it forwards every other call to the real framework context.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, (proxy, method, args) -> {
					// A proxy passes null args for a method without parameters, so getBundle(long)
					// and getBundle(String) still go to the framework.
					if (method.getName().equals("getBundle") && args == null) {
						return bundle;
					}
					try {
						return method.invoke(framework, args);
					} catch (InvocationTargetException e) {
						// The reflective wrapper is removed, so the plug-in sees the framework's
						// own exception.
						throw e.getCause();
					}
				});
		// The plug-in now finds the registered services and its config resources through the
		// proxied context.
		new Activator().start(context);

		// the workbench model (a data binding observable, as in the workbench) of another test
		// class would hold that test's libraries
		Field provider = AutegWorkbenchModelProvider.class.getDeclaredField("instance");
		provider.setAccessible(true);
		// The static field takes a null target; clearing it makes the next getInstance build a
		// provider on this class's services.
		provider.set(null, null);
		// The method reference runs as a Runnable, so its result is dropped. It only creates the
		// singleton while a realm is current, which the workbench model's observables need.
		TestFramework.inRealm(ClientSerializer::getInstance);
	}

	/**
	 * Stops the server before the framework, then clears the address so it does not carry over to
	 * later test classes in the same JVM.
	 */
	@AfterClass
	public static void stopServerAndPlugin() throws Exception {
		server.stop();
		TestFramework.stop();
		System.clearProperty("de.nordavan.server.address");
	}

	/** A project with a room design: a light button switching a light actuator, and a sensor. */
	private static Project project(String designName, String blockType) {
		Project project = new Project("House");
		AbstractDesignTemplate office = new AbstractDesignTemplate(designName);
		project.addAvailableAbstractDesignTemplate(office);
		FunctionBlockInstance button = new FunctionBlockInstance("Button", fbLib.getFunctionBlockType("LightButton"));
		FunctionBlockInstance lamp = new FunctionBlockInstance("Lamp", fbLib.getFunctionBlockType("LightActuator"));
		office.addFunctionBlock(button);
		office.addFunctionBlock(lamp);
		// The third block's type is the caller's choice, so designWithoutDevicesEndsInError can
		// pass WindSensor.
		office.addFunctionBlock(new FunctionBlockInstance("Sensor", fbLib.getFunctionBlockType(blockType)));
		// Joins the button's first out port to the lamp's first in port. This single connection is
		// the one binding the first test expects in the prepared design.
		office.addAbstractConnection(new AbstractConnection(button.getOutPorts().get(0), lamp.getInPorts().get(0)));
		Site site = new Site("Site");
		project.addSite(site);
		Building building = new Building("Building");
		site.addBuilding(building);
		BuildingStorey storey = new BuildingStorey("Ground floor");
		building.addBuildingStorey(storey);
		// The room takes the design's name, for example "Office room".
		Space room = new Space(designName + " room");
		storey.addSpace(room);
		// Places an instance of the template in the room; the generator works on designs named
		// this way.
		AbstractDesignTemplateInstance.createTemplateInstance(office, room);
		return project;
	}

	/** The device selection job: initiate, set up, generate, read the individuals, prepare the best. */
	@Test
	public void orderComesBackAsDetailedDesignOfTheProjectsBlocks() throws Exception {
		Project project = project("Office", "TemperatureSensor");
		// Index 0 is the office, because project() adds exactly one template.
		AbstractDesignTemplate office = (AbstractDesignTemplate) project.getAvailableAbstractDesignTemplates().get(0);
		// the feasibility check before the order: each block's search, within its design's, is a device search
		for (FunctionBlock block : office.getFunctionBlocks()) {
			assertNotNull(CRUtilitiesFactory.getInheritedDeviceSearchForFunctionBlock(block));
		}
		ClientSerializer generator = ClientSerializer.getInstance();
		// The list names the designs to generate; the returned UUID keys every later call of this
		// session.
		UUID uuid = generator.initiateDetailedDesignGeneration(project, Collections.singletonList("Office"));
		assertEquals(Collections.singletonList("Office"), generator.getAbstractDesignTemplateInstances(uuid));
		generator.setupComponents(uuid, "Office");
		assertEquals(100, generator.getProcessPercentages(uuid).getSetupComponentsPercentage("Office"));
		// The state is returned once generation has ended, so FINISHED can be checked right away
		// with no polling.
		assertEquals(OptimizationState.FINISHED, generator.startDetailedDesignGeneration(uuid, "Office"));
		assertEquals(OptimizationState.FINISHED, generator.getOptimizationState(uuid));
		assertEquals(100, generator.getProcessPercentages(uuid).getDeviceSelectionPercentage("Office"));

		List<IndividualValues> individuals = generator.getIndividualsValues(uuid, "Office").getIndividualValues();
		// The first individual is taken as the best; the following asserts check that it is best
		// on interoperability.
		IndividualValues best = individuals.get(0);
		// the switch reaches the actuator only on one platform, which the best individual finds
		assertEquals(100, best.getInterop(), 0);
		// Three devices, one for each of the three function blocks.
		assertEquals(3, best.getNoDevices());
		// The last individual stays below 100, so the list also holds worse solutions and not only
		// copies of the best.
		assertTrue(individuals.get(individuals.size() - 1).getInterop() < 100);

		// Prepares the chosen individual by its id.
		List<DetailedDesignTemplate> designs = generator.prepareIndividual(uuid, "Office", best.getId());
		DetailedDesignTemplate design = designs.get(0);
		// The design refers to the project's own template object, not to an equal copy.
		assertSame(office, design.getAbstractDesignTemplate());
		// The costs are doubles, so they are compared within 1e-6.
		assertEquals(best.getCosts(), design.getCosts(), 1e-6);
		assertEquals(3, design.getLocalFunctionalProfileInstances().size());
		for (LocalFunctionalProfileInstance profile : design.getLocalFunctionalProfileInstances()) {
			// Each profile's first block must be one of the office's blocks.
			assertTrue(office.getFunctionBlocks().contains(profile.getFBCombination().getFunctionBlocks().get(0)));
			assertNotNull(profile.getDeviceInstance().getDevice().getManufacturer());
		}
		assertEquals(1, design.getBindings().size());
	}

	/** The project's requirement "price at most 100" leaves the switch actuator SA-4 (120) out. */
	@Test
	public void generationMeetsTheProjectsRequirements() throws Exception {
		Project project = project("Kitchen", "TemperatureSensor");
		// A search over a device class with a named search in English. The resulting CRSearch
		// holds the project's requirements.
		CRSearch requirements = CRUtilitiesFactory.createCRSearch("http://www.ga-entwurf.de/repository/baDevices#CommunicationDevice",
				"DefaultRQSearch", "en");
		FloatProperty price = (FloatProperty) requirements.getProperty("http://www.ga-entwurf.de/repository/baDevices#devicePrice");
		price.setValue(100);
		// Together with the value, this sets the condition price <= 100.
		price.setLessOrEqualProperty();
		project.setDeviceSearch(requirements);
		ClientSerializer generator = ClientSerializer.getInstance();
		UUID uuid = generator.initiateDetailedDesignGeneration(project, Collections.singletonList("Kitchen"));
		assertEquals(OptimizationState.FINISHED, generator.startDetailedDesignGeneration(uuid, "Kitchen"));
		for (IndividualValues individual : generator.getIndividualsValues(uuid, "Kitchen").getIndividualValues()) {
			// Three devices at no more than 100 each give at most 3 × 100 = 300 in costs.
			assertTrue(individual.getCosts() <= 300);
			for (String device : individual.getDevices()) {
				// The device string is the assertion's message, so a failure names the device.
				assertFalse(device, device.contains("SA-4"));
			}
		}
	}

	/** A design with a block that no device realises ends in ERROR, which the order shows. */
	@Test
	public void designWithoutDevicesEndsInError() throws Exception {
		ClientSerializer generator = ClientSerializer.getInstance();
		UUID uuid = generator.initiateDetailedDesignGeneration(project("Terrace", "WindSensor"), Collections.singletonList("Terrace"));
		// The ERROR state is returned by the call and is also kept as the session's state.
		assertEquals(OptimizationState.ERROR, generator.startDetailedDesignGeneration(uuid, "Terrace"));
		assertEquals(OptimizationState.ERROR, generator.getOptimizationState(uuid));
	}

	/** Removing an order from the device selection view cancels its session. */
	@Test
	public void cancelledOrderIsGone() throws Exception {
		ClientSerializer generator = ClientSerializer.getInstance();
		UUID uuid = generator.initiateDetailedDesignGeneration(project("Hall", "TemperatureSensor"), Collections.singletonList("Hall"));
		assertTrue(generator.cancelSession(uuid));
		// The second cancel returns false because the session is already gone.
		assertFalse(generator.cancelSession(uuid));
		try {
			// A query on a cancelled session must throw; if it returns, fail() ends the test.
			generator.getOptimizationState(uuid);
			fail("cancelled session");
		} catch (DetailedDesignGenerationException e) {
			// the service's fault
		}
	}
}
