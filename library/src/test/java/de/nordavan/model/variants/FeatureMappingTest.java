/*
 * Checks FeatureMapping with two string keys: a condition is set, a malformed one is refused, one
 * is replaced and one cleared, and getFeatures gathers the feature names of all entries that are
 * left.
 */
package de.nordavan.model.variants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * A feature mapping keeps one entry per model object, whose condition can be changed or cleared.
 */
public class FeatureMappingTest {

	@Test
	public void conditionsAreSetChangedAndCleared() {
		FeatureMapping mapping = new FeatureMapping();
		Object lamp = "lamp";
		Object blind = "blind";
		assertTrue(mapping.setMappingCondition(lamp, "Comfort, Eco"));
		assertTrue(mapping.setMappingCondition(blind, "Sun"));
		// A condition with an empty item between commas is refused and keeps "Sun", which is why
		// blind stays inactive for Eco below.
		assertFalse(mapping.setMappingCondition(blind, "Sun,,Eco"));
		assertEquals("Comfort, Eco", mapping.getConditionString(lamp));
		assertTrue(mapping.isActive(lamp, "Eco"));
		assertFalse(mapping.isActive(blind, "Eco"));

		// Replacing lamp's condition keeps one entry per object, two in all, and Comfort drops out
		// of the features.
		assertTrue(mapping.setMappingCondition(lamp, "Eco"));
		assertEquals(2, mapping.getFeatureMappingEntries().size());
		assertEquals(new HashSet<String>(Arrays.asList("Eco", "Sun")), mapping.getFeatures());

		// An empty condition clears blind: it is then active for any feature, Comfort here, and
		// adds no feature, leaving only Eco.
		assertTrue(mapping.setMappingCondition(blind, ""));
		assertEquals("", mapping.getConditionString(blind));
		assertTrue(mapping.isActive(blind, "Comfort"));
		assertEquals(new HashSet<String>(Arrays.asList("Eco")), mapping.getFeatures());
	}
}
