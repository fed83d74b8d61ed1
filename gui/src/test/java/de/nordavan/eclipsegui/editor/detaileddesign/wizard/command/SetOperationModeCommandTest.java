/*
 * Checks that a SetOperationModeCommand, whose dialog is closed without a choice, still leaves the
 * profile instance in mode "mode" after execute, undo and redo. The test builds a minimal detailed
 * design: one sensor profile with a single operation mode, one device instance, and one local
 * profile instance already set to that mode. The command then works on the diagram component that
 * a DDDiagramDomain builds from that design.
 */
package de.nordavan.eclipsegui.editor.detaileddesign.wizard.command;

import static org.junit.Assert.assertEquals;

import de.nordavan.eclipsegui.editor.detaileddesign.editpart.DDComponentBaseEditPart;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponent;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.FunctionalProfile.FPType;
import de.nordavan.model.detaileddesign.InputDatapoint;
import de.nordavan.model.detaileddesign.LocalFunctionalProfileInstance;
import de.nordavan.model.detaileddesign.OutputDatapoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Setting the operation mode of a profile instance through its dialog, with undo and redo.
 */
public class SetOperationModeCommandTest {

	@Test
	public void redoAfterACancelledDialogKeepsTheOperationMode() {
		FunctionalProfile profile = new FunctionalProfile();
		profile.setId("profile");
		profile.setName("profile");
		profile.setType(FPType.SENSOR);
		profile.setMultiplicity(1);
		// The profile offers exactly one operation mode, "mode", with an empty function set, so
		// the value set on the instance below is one the profile knows.
		profile.setOpModes(Collections.singletonMap("mode", (Set<String>) new HashSet<String>()));
		profile.setMandatoryInputs(new HashMap<String, Set<String>>());
		profile.setOptionalInputs(new HashMap<String, Set<String>>());
		profile.setRelevantOutputs(new HashMap<String, Set<String>>());
		profile.setInputDatapoints(new ArrayList<InputDatapoint>());
		profile.setOutputDatapoints(new ArrayList<OutputDatapoint>());
		DetailedDesignTemplate design = new DetailedDesignTemplate("design");
		Device device = new Device();
		device.setFunctionalProfiles(Collections.singleton(profile));
		LocalFunctionalProfileInstance instance = design.addLocalFunctionalProfileInstance("instance", profile,
				design.addDeviceInstance("d1", device));
		instance.setOperationMode("mode");
		// The cast relies on the first component the domain lists being a DDComponent.
		DDComponent component = (DDComponent) new DDDiagramDomain(1, design).getAllComponents().get(0);

		final Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		try {
			// the user closes the dialog without choosing a mode
			display.asyncExec(() -> {
				for (Shell open : display.getShells()) {
					// The test's own shell is spared: it is the parent handed to the command and
					// is disposed in the finally block.
					if (open != shell) {
						open.close();
					}
				}
			});
			SetOperationModeCommand command = new SetOperationModeCommand(component, new DDComponentBaseEditPart(), shell);
			command.execute();
			// The three calls run in this order so that redo follows an undo of an execute whose
			// dialog gave no mode.
			command.undo();
			command.redo();

			// The instance must still report the mode it was given before the command ran.
			assertEquals("mode", instance.getOpModeURI());
		} finally {
			// Disposing in finally removes the shell even when the assertion fails, so later tests
			// on the same display don't find it open.
			shell.dispose();
		}
	}
}
