/*
 * Builds a detailed design with one device and one local functional profile instance and takes the
 * first diagram component DDDiagramDomain makes for it. It records each property change the
 * component fires while doHighlight and undoHighlight run. The listener is attached before both
 * calls, so the list holds exactly their events, in order.
 */
package de.nordavan.eclipsegui.editor.common.model;

import static org.junit.Assert.assertEquals;

import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.FunctionalProfile.FPType;
import de.nordavan.model.detaileddesign.InputDatapoint;
import de.nordavan.model.detaileddesign.OutputDatapoint;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * The highlight that the troubleshooting view's inspect mode asks of a component.
 */
public class AbstractComponentHighlightTest {

	@Test
	public void highlightAndUndoReachTheEditPartAsPropertyChanges() {
		FunctionalProfile profile = new FunctionalProfile();
		profile.setId("profile");
		profile.setName("profile");
		profile.setType(FPType.SENSOR);
		profile.setMultiplicity(1);
		// Empty collections give a profile with a single mode, no datapoints and no mandatory
		// inputs.
		profile.setOpModes(Collections.singletonMap("mode", (Set<String>) new HashSet<String>()));
		profile.setInputDatapoints(new ArrayList<InputDatapoint>());
		profile.setOutputDatapoints(new ArrayList<OutputDatapoint>());
		profile.setMandatoryInputs(new HashMap<String, Set<String>>());
		DetailedDesignTemplate design = new DetailedDesignTemplate("design");
		Device device = new Device();
		device.setFunctionalProfiles(Collections.singleton(profile));
		design.addLocalFunctionalProfileInstance("sensor", profile, design.addDeviceInstance("d", device));
		// The same object is used as IForcedSelection for the highlight calls and as
		// AbstractComponent for the listener.
		IForcedSelection component = new DDDiagramDomain(1, design).getAllComponents().get(0);
		List<Object> changes = new ArrayList<Object>();
		((AbstractComponent) component).addPropertyChangeListener((PropertyChangeEvent evt) -> changes
				.add(evt.getPropertyName() + "=" + evt.getNewValue()));

		component.doHighlight();
		component.undoHighlight();

		// Exactly two events of the form name=value: the highlight set to true, then to false; any
		// other property change from these calls would break the list.
		assertEquals(Arrays.asList(AbstractComponent.HIGHLIGHT_PROPERTY + "=true",
				AbstractComponent.HIGHLIGHT_PROPERTY + "=false"), changes);
	}
}
