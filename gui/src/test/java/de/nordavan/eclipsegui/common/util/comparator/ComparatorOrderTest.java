/*
 * Loads the function block library once and builds named references of chosen kinds, each with the
 * library's first type of that kind. The tests then sort the references with
 * FunctionBlockComparator and a list of functional profiles with FunctionalProfileComparator, and
 * compare the resulting name orders with fixed lists.
 */
package de.nordavan.eclipsegui.common.util.comparator;

import static org.junit.Assert.assertEquals;

import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.abstractdesign.FunctionBlockType;
import de.nordavan.model.abstractdesign.FunctionBlockType.FunctionBlockKind;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.persistency.OWLFunctionBlockLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ComparatorOrderTest {

	/**
	 * Loaded once for all tests; block() reads its types.
	 */
	private static FunctionBlockLibrary library;

	/**
	 * The function block library the program publishes, read from the shipped ontology.
	 */
	@BeforeClass
	public static void loadLibrary() throws Exception {
		library = new OWLFunctionBlockLibrary("ontologies/componentmodel/FunctionBlocks.owl");
	}

	private static FunctionBlock block(String name, FunctionBlockKind kind) {
		// Takes the first type name the library lists for the kind, so each block gets a real type
		// of the kind wanted.
		FunctionBlockType type = library.getFunctionBlockType(library.getFunctionBlockTypeNames(kind).first(), kind);
		// The reference carries the test's own name, which the sorted lists are checked by.
		return new FunctionBlockReference(name, type);
	}

	private static List<String> names(List<FunctionBlock> blocks) {
		List<String> names = new ArrayList<String>();
		for (FunctionBlock fb : blocks) {
			names.add(fb.getName());
		}
		return names;
	}

	/**
	 * Blocks go sensor, operating, application, actuator, and by name within one kind; without
	 * kind sorting only the names count.
	 */
	@Test
	public void functionBlocksFollowTheSignalFlowKindsThenTheirNames() {
		List<FunctionBlock> blocks = new ArrayList<FunctionBlock>(Arrays.asList(
				block("valve", FunctionBlockKind.ACTUATOR), block("control", FunctionBlockKind.APPLICATION),
				block("switch", FunctionBlockKind.OPERATING), block("temp", FunctionBlockKind.SENSOR),
				block("brightness", FunctionBlockKind.SENSOR), block("blind", FunctionBlockKind.ACTUATOR)));

		// The kind comes first and the name second: the sensors brightness and temp, then switch,
		// control, and last the actuators blind and valve.
		Collections.sort(blocks, new FunctionBlockComparator());
		assertEquals(Arrays.asList("brightness", "temp", "switch", "control", "blind", "valve"), names(blocks));

		// Passing false turns the kind ordering off, so the order is alphabetical only.
		Collections.sort(blocks, new FunctionBlockComparator(false));
		assertEquals(Arrays.asList("blind", "brightness", "control", "switch", "temp", "valve"), names(blocks));
	}

	/**
	 * Profiles are ordered by name, case-sensitive: capitals first.
	 */
	@Test
	public void functionalProfilesAreOrderedByNameCaseSensitive() {
		List<FunctionalProfile> profiles = new ArrayList<FunctionalProfile>();
		// A mix of capital and small first letters.
		for (String name : new String[] { "switch", "Dimmer", "actuator", "Blind" }) {
			FunctionalProfile profile = new FunctionalProfile();
			profile.setName(name);
			profiles.add(profile);
		}
		Collections.sort(profiles, new FunctionalProfileComparator());

		List<String> names = new ArrayList<String>();
		for (FunctionalProfile profile : profiles) {
			names.add(profile.getName());
		}
		// Capitals come first because 'B' (66) and 'D' (68) are below 'a' (97) and 's' (115).
		assertEquals(Arrays.asList("Blind", "Dimmer", "actuator", "switch"), names);
	}
}
