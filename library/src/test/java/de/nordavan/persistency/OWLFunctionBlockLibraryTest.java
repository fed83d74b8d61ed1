/*
 * Starts the persistency bundle's Activator once against a fake BundleContext, keeps the
 * FunctionBlockLibrary it registers and checks the types that library reads: every kind has types,
 * each name resolves to a type of its kind, and one type's industry, label, concept URI, ports and
 * flags are as shipped. The default locale is set to English for all tests of the class, since the
 * asserted labels are English, and put back when they are done.
 */
package de.nordavan.persistency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.abstractdesign.FunctionBlockType;
import de.nordavan.model.abstractdesign.FunctionBlockType.FunctionBlockIndustry;
import de.nordavan.model.abstractdesign.FunctionBlockType.FunctionBlockKind;
import de.nordavan.model.abstractdesign.InPort;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * The function-block library the persistency bundle publishes, read from the shipped
 * ontologies/componentmodel/FunctionBlocks.owl.
 */
public class OWLFunctionBlockLibraryTest {

	/**
	 * The locale from before the tests, restored by restoreLocale.
	 */
	private static Locale savedLocale;
	private static FunctionBlockLibrary library;

	@BeforeClass
	public static void startBundle() throws Exception {
		savedLocale = Locale.getDefault();
		Locale.setDefault(Locale.ENGLISH);
		Map<Object, Object> services = new HashMap<>();
		// The proxy records only registerService calls, keyed by their first argument, and answers
		// every call with null; the lookup by FunctionBlockLibrary.class below finds the library
		// only if the activator registers it under that Class object.
		BundleContext context = (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, (proxy, method, args) -> {
					if (method.getName().equals("registerService")) {
						services.put(args[0], args[1]);
					}
					return null;
				});
		new Activator().start(context);
		library = (FunctionBlockLibrary) services.get(FunctionBlockLibrary.class);
	}

	@AfterClass
	public static void restoreLocale() {
		Locale.setDefault(savedLocale);
	}

	@Test
	public void activatorPublishesTypesOfEveryKind() {
		for (FunctionBlockKind kind : FunctionBlockKind.values()) {
			// Each name listed for a kind must resolve, under that same kind, to a type that
			// reports that kind.
			assertFalse(kind + " has no types", library.getFunctionBlockTypeNames(kind).isEmpty());
			for (String name : library.getFunctionBlockTypeNames(kind)) {
				assertSame(kind, library.getFunctionBlockType(name, kind).getKind());
			}
		}
		assertEquals("Sensors", FunctionBlockKind.SENSOR.getBrowserName());
		// A name asked for under a kind it does not have gives null, not the type of its own kind.
		assertNull(library.getFunctionBlockType("LightActuator", FunctionBlockKind.SENSOR));
	}

	@Test
	public void typeCarriesIndustryLabelPortsAndFlags() {
		// Lookup by name alone, without a kind.
		FunctionBlockType control = library.getFunctionBlockType("LightControl");
		assertSame(FunctionBlockIndustry.LIGHT, control.getIndustry());
		assertEquals("Light control", control.getBrowserName());
		assertEquals("http://www.ga-entwurf.de/repository/commonSemantics#LightControl", control.getBaseConceptMask().getURI());

		// inports come sorted by their order numbers; only the first is mandatory
		List<InPort> inPorts = control.getInPorts();
		// The inports come as Switch, Presence, Brightness, the order of their order numbers, not
		// of their names.
		assertEquals("Switch", inPorts.get(0).getPortName());
		assertEquals("Presence", inPorts.get(1).getPortName());
		assertEquals("Brightness", inPorts.get(2).getPortName());
		assertTrue(inPorts.get(0).isMandatory());
		assertFalse(inPorts.get(1).isMandatory());
		assertEquals(2, inPorts.get(1).getPortType());
		// The correspondence between the Switch inport and the SwitchOut outport is checked from
		// both sides.
		assertTrue(inPorts.get(0).getCorrespondingPorts().contains(control.getOutPort("SwitchOut")));
		assertTrue(control.getOutPort("SwitchOut").getCorrespondingPorts().contains(inPorts.get(0)));

		assertEquals("Luminaire", library.getNeededPhysicalObjectType(library.getFunctionBlockType("LightActuator")));
		// Only some types need a physical object; a control type needs none and gives null.
		assertNull(library.getNeededPhysicalObjectType(control));
		assertTrue(library.getFunctionBlockType("WindSensor").isOutdoor());
		assertFalse(library.getFunctionBlockType("PresenceDetector").isOutdoor());
	}
}
