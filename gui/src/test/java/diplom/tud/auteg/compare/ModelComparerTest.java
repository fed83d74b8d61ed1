/*
 * Tests which mapping ModelComparer picks between an abstract design and a detailed design. The
 * abstract design has three chained function blocks: sensor, controller and valve. The detailed
 * design has two profile instances joined by a datapoint binding. The component repository is an
 * ICRABoxEclipseGUI proxy registered in TestFramework's OSGi registry. It answers
 * getFPOpModesWithFunctions from the PROFILES map, which profile() fills. Each block type carries
 * a FunctionBlockLibrary proxy; its initBaseDeviceAndFPSearch gives a block a device search built
 * around the type's function mask. blocksOf turns a mapping into a map from profile instance to
 * block set, so each test can compare it with an expected map.
 */
package diplom.tud.auteg.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.constants.URIConstants;
import de.nordavan.eclipsegui.TestFramework;
import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.abstractdesign.FunctionBlockType;
import de.nordavan.model.abstractdesign.FunctionBlockType.FunctionBlockKind;
import de.nordavan.model.abstractdesign.InPort;
import de.nordavan.model.abstractdesign.OutPort;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.MultipleCRSearchProperty;
import de.nordavan.model.detaileddesign.Binding;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.FBCombination;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.FunctionalProfile.FPType;
import de.nordavan.model.detaileddesign.FunctionalProfileInstance;
import de.nordavan.model.detaileddesign.InputDatapoint;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;
import de.nordavan.model.detaileddesign.OutputDatapoint;

import diplom.tud.auteg.graphFramework.model.MappingSimilarityElement;
import diplom.tud.auteg.graphFramework.model.VertexPair;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Compares a detailed design with its abstract design, both built through the model classes as the
 * editors build them, while the component repository is an OSGi service as in the program.
 */
public class ModelComparerTest {

	/**
	 * Passed to every CRSearch this test creates.
	 */
	private static final String GUI_ID = "test";
	/**
	 * These function URIs serve both as the blocks' base concept masks and as the functions of the
	 * profiles' operation modes, so blocks and profiles meet through equal strings.
	 */
	private static final String MEASURE = "urn:test#MeasureTemperature";
	private static final String CONTROL = "urn:test#ControlTemperature";
	private static final String SWITCH = "urn:test#SwitchValve";

	/** The functional profiles the repository knows, by URI. */
	private static final Map<String, FunctionalProfile> PROFILES = new HashMap<String, FunctionalProfile>();

	@BeforeClass
	public static void startRegistry() throws Exception {
		// The repository proxy is registered with no service properties; stopRegistry stops the
		// framework again after the class.
		TestFramework.start().registerService(ICRABoxEclipseGUI.class, repository(), null);
	}

	@AfterClass
	public static void stopRegistry() throws Exception {
		TestFramework.stop();
	}

	/**
	 * A repository that answers which operation modes of a known profile offer all the functions
	 * asked for.
	 */
	private static ICRABoxEclipseGUI repository() {
		return (ICRABoxEclipseGUI) Proxy.newProxyInstance(ModelComparerTest.class.getClassLoader(),
				new Class<?>[] { ICRABoxEclipseGUI.class }, (proxy, method, args) -> {
					// Every other method returns null, except hashCode: its int return type cannot
					// take null, because unboxing the proxy's null result would throw a
					// NullPointerException.
					if (!method.getName().equals("getFPOpModesWithFunctions")) {
						return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null;
					}
					Set<String> wanted = new HashSet<String>();
					// The second argument is read as a set of CRSearch objects, and only their
					// URIs are compared.
					for (Object function : (Set<?>) args[1]) {
						wanted.add(((CRSearch) function).getURI());
					}
					Set<String> opModes = new HashSet<String>();
					// The first argument is the profile URI, looked up among the profiles built by
					// profile().
					for (Map.Entry<String, Set<String>> opMode : PROFILES.get(args[0]).getOpModesWithFunctions().entrySet()) {
						// Example: the Thermostat profile's mode urn:test#ControlValve holds
						// {CONTROL, SWITCH}. A query for {CONTROL} therefore returns
						// {urn:test#ControlValve}, while a query for {MEASURE} returns an empty
						// set. An empty query matches every mode, because containsAll of an empty
						// set is true.
						if (opMode.getValue().containsAll(wanted)) {
							opModes.add(opMode.getKey());
						}
					}
					return opModes;
				});
	}

	/**
	 * A function block library that gives each new block the device search of its function, as the
	 * library of the program does.
	 */
	private static FunctionBlockLibrary library() {
		return (FunctionBlockLibrary) Proxy.newProxyInstance(ModelComparerTest.class.getClassLoader(),
				new Class<?>[] { FunctionBlockLibrary.class }, (proxy, method, args) -> {
					// The block gets a three-level search. The outer level is an automation device
					// whose functional-profile property holds a functional-profile search. That
					// search's function property holds a deep clone of the block type's mask.
					if (method.getName().equals("initBaseDeviceAndFPSearch")) {
						FunctionBlockInstance block = (FunctionBlockInstance) args[0];
						CRSearch mask = block.getType().getBaseConceptMask().deepClone();
						CRSearch device = new CRSearch(URIConstants.AUTOMATION_DEVICE, GUI_ID, "en");
						MultipleCRSearchProperty fpProp = new MultipleCRSearchProperty(URIConstants.DEVICE_FUNCTIONAL_PROFILE,
								"FP", Collections.singleton(URIConstants.FUNCTIONAL_PROFILE), GUI_ID, "en", true, null);
						device.addCRSearchProperty(URIConstants.DEVICE_FUNCTIONAL_PROFILE, fpProp);
						CRSearch fp = new CRSearch(URIConstants.FUNCTIONAL_PROFILE, GUI_ID, "en");
						MultipleCRSearchProperty fpFunc = new MultipleCRSearchProperty(URIConstants.FUNCTIONAL_PROFILE_FUNCTION,
								"Function", Collections.singleton(mask.getURI()), GUI_ID, "en", true, null);
						fp.addCRSearchProperty(URIConstants.FUNCTIONAL_PROFILE_FUNCTION, fpFunc);
						fpFunc.addCRSearch(mask);
						fpProp.addCRSearch(fp);
						block.setBaseDeviceSearch(device);
					}
					// All methods, including initBaseDeviceAndFPSearch once it has set the block's
					// search, return null.
					return null;
				});
	}

	private static FunctionBlockInstance block(AbstractDesignTemplate design, String name, FunctionBlockKind kind,
			String function) {
		// Each block gets its own type named after it. The type has one in port and one out port
		// at index 0, its function URI as mask, and a fresh library proxy.
		FunctionBlockType type = new FunctionBlockType(name + "Type", kind, FunctionBlockType.FunctionBlockIndustry.HVAC);
		type.addInPort(new InPort("in", 0));
		type.addOutPort(new OutPort("out", 0));
		type.setBaseConceptMask(new CRSearch(function, GUI_ID, "en"));
		type.setFunctionBlockLibrary(library());
		FunctionBlockInstance block = new FunctionBlockInstance(name, type);
		design.addFunctionBlock(block);
		return block;
	}

	private static void connect(AbstractDesignTemplate design, FunctionBlock source, FunctionBlock target) {
		// Joins the source's first out port to the target's first in port; the blocks built by
		// block() have exactly one of each.
		design.addAbstractConnection(new AbstractConnection(source.getOutPorts().get(0), target.getInPorts().get(0)));
	}

	private static FunctionalProfile profile(String uri, FPType type, String opMode, String... functions) {
		FunctionalProfile profile = new FunctionalProfile();
		profile.setId(uri);
		profile.setName(uri);
		profile.setType(type);
		profile.setMultiplicity(1);
		// The profile has a single operation mode, whose function set is the given function URIs.
		profile.setOpModes(Collections.singletonMap(opMode, (Set<String>) new HashSet<String>(Arrays.asList(functions))));
		profile.setMandatoryInputs(new HashMap<String, Set<String>>());
		profile.setOptionalInputs(new HashMap<String, Set<String>>());
		profile.setRelevantOutputs(new HashMap<String, Set<String>>());
		InputDatapoint in = new InputDatapoint();
		// Each profile gets one input and one output datapoint, with the profile URI plus "_in" or
		// "_out" as their URIs.
		in.setUri(uri + "_in");
		in.setFunctionalProfile(profile);
		profile.setInputDatapoints(Collections.singletonList(in));
		OutputDatapoint out = new OutputDatapoint();
		out.setUri(uri + "_out");
		out.setFunctionalProfile(profile);
		profile.setOutputDatapoints(Collections.singletonList(out));
		// buildDesigns runs before each test, so the entry under the same URI is replaced by the
		// fresh profile each time.
		PROFILES.put(uri, profile);
		return profile;
	}

	private static LocalFunctionalProfileInstance instance(DetailedDesignTemplate design, String name,
			FunctionalProfile profile) {
		Device device = new Device();
		device.setFunctionalProfiles(Collections.singleton(profile));
		// Each instance sits on its own device instance, named after it with "Device" appended,
		// whose device offers only this profile.
		DeviceInstance deviceInstance = design.addDeviceInstance(name + "Device", device);
		LocalFunctionalProfileInstance instance = design.addLocalFunctionalProfileInstance(name, profile, deviceInstance);
		// The profile built by profile() has exactly one mode, so this sets the one given there.
		instance.setOperationMode(profile.getOpModes().iterator().next());
		return instance;
	}

	/**
	 * Reads a mapping as the function blocks that each profile instance is mapped to.
	 */
	private static Map<FunctionalProfileInstance, Set<FunctionBlock>> blocksOf(MappingSimilarityElement mapping) {
		Map<FunctionalProfileInstance, Set<FunctionBlock>> blocks = new HashMap<FunctionalProfileInstance, Set<FunctionBlock>>();
		// The instance of the detailed vertex is the key, and the abstract vertex's block list
		// becomes the value set; a second pair with the same instance would overwrite the first.
		for (VertexPair pair : mapping.getMapping()) {
			blocks.put(pair.getDetailedVertex().getData(),
					new HashSet<FunctionBlock>(pair.getAbstractVertex().getData().getFunctionBlockList()));
		}
		return blocks;
	}

	private AbstractDesignTemplate abstractDesign;
	private FunctionBlockInstance sensor;
	private FunctionBlockInstance controller;
	private FunctionBlockInstance valve;
	private DetailedDesignTemplate detailedDesign;
	private LocalFunctionalProfileInstance sensorProfile;
	private LocalFunctionalProfileInstance valveProfile;

	/**
	 * Temperature sensor, controller and valve actuator in a row in the abstract design; in the
	 * detailed design a sensor profile feeds an actuator profile whose operation mode also
	 * controls.
	 */
	@Before
	public void buildDesigns() {
		abstractDesign = new AbstractDesignTemplate("Room");
		sensor = block(abstractDesign, "Sensor", FunctionBlockKind.SENSOR, MEASURE);
		controller = block(abstractDesign, "Controller", FunctionBlockKind.APPLICATION, CONTROL);
		valve = block(abstractDesign, "Valve", FunctionBlockKind.ACTUATOR, SWITCH);
		// The abstract chain runs sensor to controller to valve.
		connect(abstractDesign, sensor, controller);
		connect(abstractDesign, controller, valve);

		detailedDesign = new DetailedDesignTemplate("Room devices");
		// Links the detailed design to the abstract design it realizes.
		detailedDesign.setAbstractDesignTemplate(abstractDesign);
		sensorProfile = instance(detailedDesign, "Thermometer",
				profile("urn:test#ThermometerFP", FPType.SENSOR, "urn:test#Measure", MEASURE));
		valveProfile = instance(detailedDesign, "Thermostat",
				profile("urn:test#ThermostatFP", FPType.ACTUATOR, "urn:test#ControlValve", CONTROL, SWITCH));
		// Binds the Thermometer's only output datapoint instance to the Thermostat's only input
		// datapoint instance, the detailed counterpart of the sensor-to-controller connection. The
		// Binding object is not kept; only its construction matters here.
		new Binding(sensorProfile.getOutputDatapointInstanceList().get(0), valveProfile.getInputDatapointInstanceList().get(0));
	}

	/**
	 * The best mapping gives the controller and the actuator block together to the actuator
	 * profile, which realizes both.
	 */
	@Test
	public void mapsConnectedBlocksThatOneProfileRealizesToThatProfile() throws Exception {
		// Each test builds a new comparer on the designs prepared by buildDesigns.
		MappingSimilarityElement best = new ModelComparer(abstractDesign, detailedDesign).getFinalBestMapping();

		assertNotNull(best);
		Map<FunctionalProfileInstance, Set<FunctionBlock>> expected = new HashMap<FunctionalProfileInstance, Set<FunctionBlock>>();
		expected.put(sensorProfile, Collections.<FunctionBlock> singleton(sensor));
		// The Thermostat's mode covers both CONTROL and SWITCH, so the controller and the valve go
		// to it together.
		expected.put(valveProfile, new HashSet<FunctionBlock>(Arrays.<FunctionBlock> asList(controller, valve)));
		assertEquals(expected, blocksOf(best));
		// The similarity is compared with a tolerance of 1e-9.
		assertEquals(1.0, best.getSimilarity(), 1e-9);
	}

	/**
	 * A combination assigned definitely beforehand is kept, although merging the controller into
	 * it would fit better.
	 */
	@Test
	public void keepsADefiniteAssignment() throws Exception {
		// Fixes the Thermostat's combination to the valve alone before the comparer runs.
		valveProfile.setFBCombination(new FBCombination(Collections.<FunctionBlock> singleton(valve)));

		MappingSimilarityElement best = new ModelComparer(abstractDesign, detailedDesign).getFinalBestMapping();

		Map<FunctionalProfileInstance, Set<FunctionBlock>> expected = new HashMap<FunctionalProfileInstance, Set<FunctionBlock>>();
		expected.put(sensorProfile, Collections.<FunctionBlock> singleton(sensor));
		expected.put(valveProfile, Collections.<FunctionBlock> singleton(valve));
		// The controller appears in neither set; only the assignment is checked here, not the
		// similarity.
		assertEquals(expected, blocksOf(best));
	}
}
