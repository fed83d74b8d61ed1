/*
 * Checks that deepCopy of a detailed design leaves the original unchanged when the copy's
 * collections change, and that the copy's abstract design holds the same function block objects
 * while each block still points to the original abstract design.
 */
package de.nordavan.model.detaileddesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.detaileddesign.FunctionalProfile.FPType;

import java.util.Collections;

import org.junit.Test;

/**
 * A detailed design's deep copy, with the copy of its abstract design, leaves the original as it
 * was.
 */
public class DesignDeepCopyTest {

	@Test
	public void changingTheCopyLeavesTheOriginal() {
		DetailedDesignTemplate design = new DetailedDesignTemplate("Design");
		AbstractDesignTemplate abstractDesign = new AbstractDesignTemplate("Office");
		FunctionBlockInstance block = new FunctionBlockInstance("block");
		abstractDesign.addFunctionBlock(block);
		design.setAbstractDesignTemplate(abstractDesign);
		FunctionalProfile profile = new FunctionalProfile();
		profile.setId("profile");
		profile.setName("profile");
		profile.setType(FPType.SENSOR);
		profile.setMultiplicity(1);
		Device device = new Device();
		device.setFunctionalProfiles(Collections.singleton(profile));
		// The profile instance is tied to the device instance that addDeviceInstance returns,
		// giving the design one sensor profile instance.
		design.addLocalFunctionalProfileInstance("dimmer", profile, design.addDeviceInstance("d1", device));

		DetailedDesignTemplate copy = design.deepCopy();
		// Copying must not move the block over to the copied abstract design.
		assertSame(abstractDesign, block.getAbstractDesignTemplate());
		assertTrue(copy.getAbstractDesignTemplate().getFunctionBlocks().contains(block));

		// Clearing the copy's sensor list must leave the original with its one instance, so the
		// lists are separate objects.
		copy.getAllFunctionalProfileInstances().get(FPType.SENSOR).clear();
		assertEquals(1, design.getAllFunctionalProfileInstances().get(FPType.SENSOR).size());
	}
}
