/*
 * Checks that getReferences ignores a reference property whose target is not in the shown device's
 * tree: the device refers to "Elsewhere_1", which is never created, so no reference to the device
 * is reported.
 */
package de.nordavan.creditor;

import static org.junit.Assert.assertTrue;

import de.nordavan.model.componentrepository.CRBrowse;
import de.nordavan.model.componentrepository.IndividualCounter;
import de.nordavan.model.componentrepository.SingleEnumStringReferenceProperty;

import org.junit.Test;

/**
 * The references the creditor lists before it removes an entry of the shown device description.
 */
public class MainModelReferencesTest {

	@Test
	public void aReferenceToAnIndividualOutsideTheShownTreeDoesNotReferToTheEntry() {
		CRBrowse device = new CRBrowse("urn:test#Device_1", "http://www.ga-entwurf.de/repository/lonDevices#LONDevice",
				"DefaultDeviceSearch", "en", IndividualCounter.getInstance(), "Device");
		SingleEnumStringReferenceProperty reference = new SingleEnumStringReferenceProperty("urn:test#refersTo", "Refers to", device);
		// This id matches no individual of the search, the only one set on the model.
		reference.setReferencedIndividualURI("Elsewhere_1");
		device.addProperty("urn:test#refersTo", reference);
		MainModel model = new MainModel(false);
		model.setCRSearch(device);

		assertTrue(model.getReferences(device).isEmpty());
	}
}
