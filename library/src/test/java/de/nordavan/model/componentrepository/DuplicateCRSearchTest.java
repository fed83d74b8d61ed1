/*
 * Checks MultipleCRSearchProperty.copyAndAddCRSearch: copying an entry whose nested single search
 * property is still unset keeps it unset in the copy, and the copy of an entry gets an individual
 * URI different from the original's.
 */
package de.nordavan.model.componentrepository;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The creditor's duplicate of an entry of a multiple search property: the entry is copied with a
 * new individual URI and added beside the original.
 */
public class DuplicateCRSearchTest {

	private static final String ONTOLOGY = "http://www.devices-repo.example/repository/TestDevice";
	private static final String BA = "http://www.ga-entwurf.de/repository/baDevices#";
	private static final String PROFILE = "http://www.ga-entwurf.de/repository/lonDevices#FunctionalProfile";

	/**
	 * The counter is a shared singleton, so the index it hands out carries over between the tests
	 * and every search built here.
	 */
	private final IndividualCounter counter = IndividualCounter.getInstance();

	private MultipleCRSearchProperty profiles() {
		return new MultipleCRSearchProperty(BA + "deviceFunctionalProfile", "Functional profile", Collections.singleton(PROFILE),
				"DefaultDeviceSearch", "en", false, counter);
	}

	@Test
	public void anEntryWithAnUnsetSingleSearchIsDuplicated() {
		MultipleCRSearchProperty profiles = profiles();
		CRBrowse profile = new CRBrowse(ONTOLOGY + "#Functional_Profile_X1", PROFILE, "DefaultDeviceSearch", "en", counter, "Functional Profile");
		// as the loader makes it: a range of two classes starts without a search
		Set<String> range = new HashSet<String>();
		range.add(BA + "Input");
		range.add(BA + "Output");
		profile.addCRSearchProperty(BA + "profileDatapoint",
				new SingleCRSearchProperty(BA + "profileDatapoint", "Datapoint", range, "DefaultDeviceSearch", "en", false, null, counter));

		// addCRSearch returns the name of the entry it added, which copyAndAddCRSearch takes to
		// find the entry to copy and returns the copy's name.
		String copyName = profiles.copyAndAddCRSearch(profiles.addCRSearch(profile));

		assertNotNull(copyName);
		// The copy's nested property must still hold no search rather than fail or gain one.
		assertNull(((SingleCRSearchProperty) profiles.getCRSearch(copyName).getCRSearchProperty(BA + "profileDatapoint")).getCRSearch());
	}

	@Test
	public void theDuplicateOfAnEntryWhoseNameHoldsXGetsAnotherURI() {
		MultipleCRSearchProperty profiles = profiles();
		// The URI ends in the counter's next index, getIndex() + 1, so it looks like a name the
		// counter would generate; the copy must still get another URI.
		CRBrowse profile = new CRBrowse(ONTOLOGY + "#Lamp_Xenon_X" + (counter.getIndex() + 1), PROFILE, "DefaultDeviceSearch", "en", counter,
				"Lamp Xenon");

		String copyName = profiles.copyAndAddCRSearch(profiles.addCRSearch(profile));

		assertNotEquals(profile.getIndividualURI(), ((CRBrowse) profiles.getCRSearch(copyName)).getIndividualURI());
	}
}
