/*
 * Merging two CRSearch objects for the same concept, search name and language must give a non-null
 * result that keeps the concept URI.
 */
package de.nordavan.model.componentrepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Two searches for one concept merge into their intersection.
 */
public class CRSearchMergeTest {

	@Test
	public void searchesWithoutDisplayNameMerge() {
		String concept = "http://www.ga-entwurf.de/repository/baDevices#Device";
		CRSearch merged = new CRSearch(concept, "DefaultDeviceSearch", "en").merge(new CRSearch(concept, "DefaultDeviceSearch", "en"));
		assertNotNull(merged);
		assertEquals(concept, merged.getURI());
	}
}
