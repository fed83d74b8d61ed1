/*
 * Builds a detailed design with two local functional profile instances on two devices and wraps it
 * in a DDDiagramDomain. One instance holds an FBCombination in state FP_Assigned and the other
 * holds none. The test runs ResetADMappingCommand through execute, undo and redo, reading each
 * instance's combination and the mapped component's status between calls. It also collects the
 * FP_STATUS_PROPERTY values that component fires across all three calls.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.wizard.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.FBCombination;
import de.nordavan.model.detaileddesign.FBCombination.FPMappingState;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.FunctionalProfile.FPType;
import de.nordavan.model.detaileddesign.InputDatapoint;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;
import de.nordavan.model.detaileddesign.OutputDatapoint;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * The reset of the abstract design mapping on the detailed design model, with undo and redo.
 */
public class ResetADMappingCommandTest {

	private DDDiagramDomain domain;
	private LocalFunctionalProfileInstance mapped;
	private LocalFunctionalProfileInstance unmapped;
	private FBCombination combination;

	/**
	 * Gives the profile one mode with no values and empty input, output and mapping collections;
	 * the same profile object serves the device and both instances.
	 */
	private static FunctionalProfile profile() {
		FunctionalProfile profile = new FunctionalProfile();
		profile.setId("profile");
		profile.setName("profile");
		profile.setType(FPType.SENSOR);
		profile.setMultiplicity(1);
		profile.setOpModes(Collections.singletonMap("mode", (Set<String>) new HashSet<String>()));
		profile.setMandatoryInputs(new HashMap<String, Set<String>>());
		profile.setOptionalInputs(new HashMap<String, Set<String>>());
		profile.setRelevantOutputs(new HashMap<String, Set<String>>());
		profile.setInputDatapoints(new ArrayList<InputDatapoint>());
		profile.setOutputDatapoints(new ArrayList<OutputDatapoint>());
		return profile;
	}

	@Before
	public void createDiagram() {
		FunctionalProfile profile = profile();
		DetailedDesignTemplate design = new DetailedDesignTemplate("design");
		Device device = new Device();
		device.setFunctionalProfiles(Collections.singleton(profile));
		mapped = design.addLocalFunctionalProfileInstance("mapped", profile, design.addDeviceInstance("d1", device));
		unmapped = design.addLocalFunctionalProfileInstance("unmapped", profile, design.addDeviceInstance("d2", device));
		// An empty set of function blocks is enough, since the test looks only at the combination
		// object and its mapping state.
		combination = new FBCombination(new HashSet<FunctionBlock>());
		combination.setFPMappingState(FPMappingState.FP_Assigned);
		// Attached before the domain is built, so the diagram is made from an instance that is
		// already mapped.
		mapped.setFBCombination(combination);
		domain = new DDDiagramDomain(1, design);
	}

	private DDComponentBase component(LocalFunctionalProfileInstance instance) {
		for (Object component : domain.getAllComponents()) {
			// Identity comparison finds the component of that exact instance; both instances share
			// one profile, so matching by profile would not tell them apart.
			if (((DDComponentBase) component).getFuncProfileIns() == instance) {
				return (DDComponentBase) component;
			}
		}
		// An instance with no component fails the test, with the instance as message.
		throw new AssertionError(instance);
	}

	@Test
	public void resetADMappingUnassignsEveryProfileAndUndoGivesTheCombinationsBack() {
		DDComponentBase component = component(mapped);
		List<Object> states = new ArrayList<Object>();
		// Only FP_STATUS_PROPERTY events are kept, so other property changes during the command do
		// not enter the expected list.
		component.addPropertyChangeListener((PropertyChangeEvent evt) -> {
			if (DDComponentBase.FP_STATUS_PROPERTY.equals(evt.getPropertyName())) {
				states.add(evt.getNewValue());
			}
		});
		ResetADMappingCommand command = new ResetADMappingCommand(domain);

		command.execute();
		assertNull(mapped.getFBCombination());
		assertEquals(FPMappingState.FP_Not_Assigned, component.getFunctionalProfileStatus());

		command.undo();
		// Undo hands back the very combination object and leaves the instance that had none still
		// without one.
		assertSame(combination, mapped.getFBCombination());
		assertNull(unmapped.getFBCombination());
		assertEquals(FPMappingState.FP_Assigned, component.getFunctionalProfileStatus());

		command.redo();
		assertNull(mapped.getFBCombination());
		// the edit part learns each new state, so the halo of the component follows
		assertEquals(Arrays.asList(FPMappingState.FP_Not_Assigned, FPMappingState.FP_Assigned,
				FPMappingState.FP_Not_Assigned), states);
	}
}
