/*
 * Starts a component repository server on a free loopback port once for the whole class, builds
 * the device library client and the repository client against it, and runs the repository calls of
 * the GUI through them. Each test checks the returned URIs, names and levels against the server's
 * fixed data. The client Activator is started first with proxy Bundle and BundleContext objects,
 * so the clients can read their configuration resources from the class path. All tests share the
 * static server and clients, and only the server is stopped after the last test. The last test
 * posts a plain SOAP envelope over HttpURLConnection and expects it to be refused.
 */
package de.nordavan.componentrepository.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.nordavan.componentrepository.CRUtilitiesFactory;
import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.componentrepository.server.CRServer;
import de.nordavan.componentrepository.util.CRResult;
import de.nordavan.componentrepository.util.InteroperabilityLevel;
import de.nordavan.componentrepository.util.InteroperableFunctionalProfiles;
import de.nordavan.constants.URIConstants;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.componentrepository.CRBrowse;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.FloatProperty;
import de.nordavan.model.componentrepository.IndividualCounter;
import de.nordavan.model.componentrepository.MultipleCRSearchProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;
import de.nordavan.persistency.OWLFunctionBlockLibrary;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The component repository calls of the GUI, made through the clients (signed and encrypted
 * with WS-Security) against the stand-in server (stubs/cr-server) on a free local port.
 */
public class ComponentRepositoryClientsTest {

	/**
	 * Namespace prefixes that the tests join with local names to form individual and property
	 * URIs, while LON_DEVICE and LON_FP are full concept URIs used as a search concept and as a
	 * result column header.
	 */
	private static final String D = "http://www.devices-repo.example/repository/devices#";
	private static final String BA = "http://www.ga-entwurf.de/repository/baDevices#";
	private static final String LON_DEVICE = "http://www.ga-entwurf.de/repository/lonDevices#LONDevice";
	private static final String LON_FP = "http://www.ga-entwurf.de/repository/lonDevices#FunctionalProfile";

	/**
	 * Shared by every test: all are set once in startServerAndClients, and only the server is
	 * released again in stopServer.
	 */
	private static CRServer server;
	private static String address;
	private static OWLFunctionBlockLibrary fbLibrary;
	/**
	 * Built from the factory with both fbLibrary and devices, so those two must exist before it is
	 * created.
	 */
	private static ICRABoxEclipseGUI cr;
	private static DeviceLibraryClient devices;

	@BeforeClass
	public static void startServerAndClients() throws Exception {
		// Sets the default locale before anything is created, so locale-dependent behaviour is the
		// same on every machine that runs the tests.
		Locale.setDefault(Locale.ENGLISH);
		// the client bundle: its resources (config/) are those on the class path
		final Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
				(proxy, method, args) -> method.getName().startsWith("get") && args != null && args[0] instanceof String
						? ComponentRepositoryClientsTest.class.getClassLoader().getResource(((String) args[0]).substring(1)) : null);
		// The context proxy answers getBundle with the bundle proxy and null for every other
		// method. The bundle proxy answers any get method whose first argument is a String with
		// the class-path resource at that path minus its first character, e.g. "/config/x" becomes
		// "config/x", and null otherwise.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, (proxy, method, args) -> method.getName().equals("getBundle") ? bundle : null);
		// Runs before any client is built, so Activator.getInstance() hands out the proxy context
		// the clients read their configuration through. The services it registers on the proxy are
		// not kept anywhere.
		new Activator().start(context);

		// Port 0 lets the system choose a free port, and the socket is closed at the end of the
		// block so the server can bind the same port.
		try (ServerSocket socket = new ServerSocket(0)) {
			address = "127.0.0.1:" + socket.getLocalPort();
		}
		// The server serves both the device library path and the repository path at this address,
		// and the two clients below point at them.
		server = CRServer.start(address);
		devices = new DeviceLibraryClient("http://" + address + CRServer.DEVICE_LIBRARY_PATH);
		// The function block library is read from the OWL file, and the factory gets it together
		// with the device library client and the repository URL.
		fbLibrary = new OWLFunctionBlockLibrary("ontologies/componentmodel/FunctionBlocks.owl");
		cr = new ComponentRepositoryFactoryClient("http://" + address + CRServer.CR_PATH, fbLibrary, devices).createCRABoxEclipseGUI();
	}

	@AfterClass
	public static void stopServer() {
		// Stops only the server; the started Activator and the clients are left as they are.
		server.stop();
	}

	/**
	 * Collects one column into a sorted set, so the assertions compare contents regardless of row
	 * order and duplicate values.
	 */
	private static Set<String> column(CRResult result, int column) {
		return new TreeSet<String>(result.getColumnValues(column));
	}

	/** The palette's Add device tool and the creditor's SEARCH mode: a device search, with and without masks. */
	@Test
	public void retrieveFindsTheDevicesOfASearch() throws Exception {
		// A fresh default device search on the LON device concept in English returns all three LON
		// devices, and column 0 is headed by the concept URI.
		CRSearch search = CRUtilitiesFactory.createCRSearch(LON_DEVICE, "DefaultDeviceSearch", "en");
		CRResult all = cr.retrieve(search);
		assertEquals(LON_DEVICE, all.getColumnURI(0));
		assertEquals(new TreeSet<String>(Arrays.asList(D + "LON_LRC1", D + "LON_LSW2", D + "LON_LTS3")), column(all, 0));
		assertEquals("Wall switch LSW-2", all.getIndividualPrimaryProperty(D + "LON_LSW2"));

		// Setting the price to 50 with the less-or-equal comparison narrows the same search object
		// to the single device that passes that mask.
		FloatProperty price = (FloatProperty) search.getProperty(BA + "devicePrice");
		price.setValue(50);
		price.setLessOrEqualProperty();
		assertEquals(Set.of(D + "LON_LSW2"), column(cr.retrieve(search), 0));

		// A new search is built so the price mask does not carry over into the manufacturer
		// checks.
		search = CRUtilitiesFactory.createCRSearch(LON_DEVICE, "DefaultDeviceSearch", "en");
		MultipleEnumStringProperty manufacturer = (MultipleEnumStringProperty) search.getProperty(BA + "deviceManufacturer");
		// addValue reports true when the value is accepted. With the default operator, only that
		// manufacturer's device remains.
		assertTrue(manufacturer.addValue("Kessler Bus Systems"));
		assertEquals(Set.of(D + "LON_LTS3"), column(cr.retrieve(search), 0));
		// The NONE operator inverts the manufacturer mask, leaving the two devices of the other
		// manufacturers.
		manufacturer.setLogicalOperator(MultipleEnumStringProperty.LogicalOperator.NONE);
		assertEquals(Set.of(D + "LON_LRC1", D + "LON_LSW2"), column(cr.retrieve(search), 0));
	}

	/**
	 * The feasibility check of an abstract-design template: the device search of a function block;
	 * one that no device meets gives null, which the check reports as a missing device. The model
	 * comparison: the operation modes of a profile that offer the function searches of a block.
	 */
	@Test
	public void functionBlockDeviceSearches() throws Exception {
		// The base device search of a LightActuator block instance is met by three devices on
		// different platforms.
		CRSearch lightSearch = new FunctionBlockInstance("L1", fbLibrary.getFunctionBlockType("LightActuator")).getBaseDeviceSearch();
		CRResult lights = cr.retrieve(lightSearch);
		assertEquals(Set.of(D + "LON_LRC1", D + "KNX_SA4", D + "ENO_LA3"), column(lights, 0));
		// No device meets the SunblindActuator search, and retrieve gives null rather than an
		// empty result.
		assertNull(cr.retrieve(new FunctionBlockInstance("S1", fbLibrary.getFunctionBlockType("SunblindActuator")).getBaseDeviceSearch()));

		// The light search's nested function searches, asked against one profile URI, return the
		// operation modes of that profile that offer those functions.
		Set<CRSearch> functions = ((MultipleCRSearchProperty) lightSearch.findCRSearchProperty(URIConstants.FUNCTIONAL_PROFILE_FUNCTION)).getCRSearches();
		assertEquals(Set.of(D + "KNX_SA4_Switch", D + "KNX_SA4_SwitchLock"), cr.getFPOpModesWithFunctions(D + "KNX_SA4_Channel", functions));
	}

	/** The palette's Add functional profile tool: the device and its profile, then the device from the library. */
	@Test
	public void functionalProfileSearchAndDeviceLibrary() throws Exception {
		// Adding one nested search to the functional profile property makes the result carry a
		// second column of profile URIs, headed by the LON functional profile concept.
		CRSearch search = CRUtilitiesFactory.createCRSearch(LON_DEVICE, "DefaultDeviceSearch", "en");
		MultipleCRSearchProperty fps = (MultipleCRSearchProperty) search.getCRSearchProperty(BA + "deviceFunctionalProfile");
		fps.getCRSearch(CRUtilitiesFactory.addCRSearchToMultipleCRSearchProperty(fps));
		CRResult result = cr.retrieve(search);
		assertEquals(LON_FP, result.getColumnURI(1));
		// Rows come in no fixed order, so the row of LON_LRC1 is found by scanning, and row stays
		// -1 if no row matches.
		int row = -1;
		for (int r = 0; r < result.getNumberOfRows(); r++) {
			if (result.getRow(r).get(0).equals(D + "LON_LRC1")) {
				row = r;
			}
		}
		assertEquals(D + "LON_LRC1_Lamp", result.getRow(row).get(1));

		// The device library client returns a full Device from the server, with its platform,
		// manufacturer and functional profiles including their datapoints.
		Device device = devices.getDevice(D + "LON_LRC1");
		assertEquals("LON", device.getPlatform());
		assertEquals("Nordlicht Controls", device.getManufacturer());
		FunctionalProfile lamp = device.getFunctionalProfileByURI(D + "LON_LRC1_Lamp");
		// The lamp profile has multiplicity 2, and its mandatory inputs map the Lamp_Switch URI to
		// the one input it needs.
		assertEquals(2, lamp.getMultiplicity());
		assertEquals(Set.of(D + "LON_LRC1_nviLampValue"), lamp.getMandatoryInputs().get(D + "LON_LRC1_Lamp_Switch"));
		assertEquals("nvoLampValueFb", lamp.getOutputDatapointList().get(0).getName());
		// Two URIs from different platforms give two devices.
		assertEquals(2, devices.getDevices(new HashSet<String>(Arrays.asList(D + "KNX_SA4", D + "ENO_RS1"))).size());
		// An unknown URI must raise DeviceLibraryException; reaching fail means the client
		// returned normally.
		try {
			devices.getDevice(D + "NoSuchDevice");
			fail("unknown device");
		} catch (DeviceLibraryException e) {
			// the service's fault
		}
	}

	/** The creditor's BROWSE of a device: concept, datatype and object property values. */
	@Test
	public void browseOfAnIndividual() throws Exception {
		// The browse is filled from the server through the repository client, and its URI is the
		// individual's concept, not the individual itself.
		CRBrowse browse = CRUtilitiesFactory.createCRBrowse(D + "KNX_PB2", "DefaultDeviceSearch", "en", IndividualCounter.getInstance(), cr);
		assertEquals("http://www.ga-entwurf.de/repository/knxDevices#KNXDevice", browse.getURI());
		assertEquals("Push button PB-2", browse.getProperty(BA + "deviceName").getValueAsString("en"));
		// The language tag selects the literal, so the same profile name is asked for in German
		// here.
		assertEquals("Taster", cr.getDatatypePropertyValue(D + "KNX_PB2_Button", BA + "functionalProfileName", "de"));
		assertEquals(Set.of(D + "KNX_PB2_Button"), cr.getObjectPropertyValues(D + "KNX_PB2", BA + "deviceFunctionalProfile"));
		// An unknown individual reaches the caller as a ComponentRepositoryException.
		try {
			cr.getIndividualConcept(D + "NoSuchIndividual");
			fail("unknown individual");
		} catch (ComponentRepositoryException e) {
			// the service's fault
		}
	}

	/** The detailed-design editor's interoperability check of a connection. */
	@Test
	public void isFittingComparesDatatypesAndSemantics() throws Exception {
		// The last argument is 0 in all three calls. A switch output into a lamp input with
		// matching modes gives LEVEL_2. A temperature output into the same input gives LEVEL_0,
		// and so does the switch output when it is paired with the temperature mode.
		assertEquals(InteroperabilityLevel.LEVEL_2, cr.isFitting(D + "LON_LSW2_nvoSwitch", D + "LON_LSW2_Switch_Mode",
				D + "LON_LRC1_nviLampValue", D + "LON_LRC1_Lamp_Switch", 0));
		assertEquals(InteroperabilityLevel.LEVEL_0, cr.isFitting(D + "LON_LTS3_nvoTemp", D + "LON_LTS3_Temp_Mode",
				D + "LON_LRC1_nviLampValue", D + "LON_LRC1_Lamp_Switch", 0));
		assertEquals(InteroperabilityLevel.LEVEL_0, cr.isFitting(D + "LON_LSW2_nvoSwitch", D + "LON_LTS3_Temp_Mode",
				D + "LON_LRC1_nviLampValue", D + "LON_LRC1_Lamp_Switch", 0));
	}

	/** The Add interoperable profile dialog: profiles whose outputs fit an input, their devices and names. */
	@Test
	public void interoperableProfilesOfAnInput() throws Exception {
		// The arguments are the profile, the input and the operation mode. The result map goes
		// from profile URI to a further URI to the set of fitting outputs, and the asking profile
		// is itself among the keys.
		InteroperableFunctionalProfiles fps = cr.retrieveInteroperableFPs(D + "KNX_SA4_Channel", D + "KNX_SA4_Switch_In", D + "KNX_SA4_Switch");
		assertEquals(Set.of(D + "KNX_PB2_Button", D + "KNX_SA4_Channel"), fps.getInteroperableFunctionalProfileMap().keySet());
		assertEquals(Set.of(D + "KNX_PB2_Switch_Out"), fps.getInteroperableFunctionalProfileMap().get(D + "KNX_PB2_Button").get(D + "KNX_PB2_Toggle"));
		assertEquals(Set.of(D + "KNX_PB2"), cr.getFPDevices(D + "KNX_PB2_Button"));
		assertEquals("Push button", cr.getPrimaryPropertyValue(D + "KNX_PB2_Button", "en"));
		assertEquals("light switching, locking", cr.getOpModeFunctionsExplanation(D + "KNX_SA4_SwitchLock"));
		assertEquals("Switch", cr.getDatatypePropertyValue(D + "KNX_PB2_Switch_Out", BA + "outputName", "en"));
		// no output has the lock input's datatype
		InteroperableFunctionalProfiles none = cr.retrieveInteroperableFPs(D + "KNX_SA4_Channel", D + "KNX_SA4_Lock_In", D + "KNX_SA4_SwitchLock");
		// When no output fits, the result is accepted either as null or as an object with a null
		// map.
		assertTrue(none == null || none.getInteroperableFunctionalProfileMap() == null);
	}

	/** The policies of the interfaces are enforced: a request that is not signed and encrypted is refused. */
	@Test
	public void unsecuredRequestIsRefused() throws Exception {
		// A raw HTTP POST to the repository path, sent without the client's WS-Security handling.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + CRServer.CR_PATH).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			// The body names an operation with an argument the secured client gets an answer for,
			// so the refusal comes from the missing security rather than from the call itself.
			out.write(("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<ns:getFPDevices xmlns:ns=\"http://ga-entwurf.de/craboxeclipsegui\"><arg0>" + D + "KNX_PB2_Button</arg0></ns:getFPDevices>"
					+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
		}
		// The server answers with HTTP 500, the status SOAP 1.1 uses for a fault, and
		// getResponseCode returns it without throwing.
		assertEquals(500, connection.getResponseCode());
	}
}
