/*
 * Checks that DeviceDescriptionLoader, given a file path and a class loader, loads a device
 * ontology with the ontologies it imports and answers lookups of individuals, concepts, datatype
 * and object property values and SPARQL queries over all of them. A second test checks that a path
 * with no file behind it leaves the loader without a model instead of throwing.
 */
package de.nordavan.componentrepository.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;

import de.nordavan.platforms.ontologies.OntologyType;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

/**
 * A device description opened as the creditor opens one: by its file path, with its imports found
 * beside it and in the class path's component-repository folder.
 */
public class DeviceDescriptionLoaderTest {

	/**
	 * Namespace of the individuals in the test device file; full URIs are built by concatenation,
	 * e.g. DEVICES + "Dimmer1".
	 */
	private static final String DEVICES = "http://www.nordlicht.example/repository/TestLonDevice#";
	private static final String PROFILES = "http://www.nordlicht.example/repository/TestLonProfiles#";
	private static final String BA = "http://www.ga-entwurf.de/repository/baDevices#";

	@Test
	public void loadsDeviceWithItsImports() throws Exception {
		// The resource URL goes through toURI and File so the loader gets a plain file path with
		// escaped characters such as spaces decoded, which URL.getPath would leave escaped.
		String fileName = new File(getClass().getResource("/devicedescriptions/TestLonDevice.owl").toURI()).getPath();
		// The class loader is what lets the loader find imports on the class path as well as
		// beside the file.
		DeviceDescriptionLoader loader = new DeviceDescriptionLoader(fileName, getClass().getClassLoader());

		assertEquals(Collections.singleton(DEVICES + "Dimmer1"), loader.getAllIndividuals("http://www.ga-entwurf.de/repository/lonDevices#LONDevice"));
		assertEquals("http://www.ga-entwurf.de/repository/lonDevices#LONDevice", loader.getIndividualConcept(DEVICES + "Dimmer1"));
		// The price is compared as the string "49.5", so the loader is expected to return the
		// literal's lexical form, while a property the device does not carry gives null.
		assertEquals("49.5", loader.getDatatypePropertyValue(DEVICES + "Dimmer1", BA + "devicePrice", "en"));
		assertNull(loader.getDatatypePropertyValue(DEVICES + "Dimmer1", BA + "deviceTransmissionMedium", "en"));
		assertEquals(Collections.singleton(PROFILES + "DimmerProfile"), loader.getObjectPropertyValues(DEVICES + "Dimmer1", BA + "deviceFunctionalProfile"));

		// from the import beside the file, and from ontologies/componentrepository/ on the class path
		assertEquals("http://www.ga-entwurf.de/repository/lonDevices#FunctionalProfile", loader.getIndividualConcept(PROFILES + "DimmerProfile"));
		assertEquals(BA + "Manufacturer", loader.getIndividualConcept("http://www.devices-repo.example/repository/devices#Nordlicht"));
		// Exactly two imported ontologies are expected: the one beside the file and the one found
		// on the class path.
		assertEquals(2, loader.getImportedOntologyURIs().size());

		// the query file of the LON device ontology type
		String query;
		// The query file is looked up relative to OntologyType's class, and try-with-resources
		// closes the stream before the query runs.
		try (InputStream in = OntologyType.class.getResourceAsStream(OntologyType.LONDEV.getQueryFileName())) {
			query = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		ResultSet result = loader.executeQuery(query);
		// The query must give exactly one row for the single device, which the hasNext check below
		// confirms.
		QuerySolution row = result.next();
		assertEquals(DEVICES + "Dimmer1", row.getResource("device").getURI());
		assertEquals("Dimmer", row.getLiteral("profileName").getString());
		assertFalse(result.hasNext());
	}

	@Test
	public void missingFileLeavesNothingLoaded() {
		// A missing file must not make the constructor throw; the model stays null and lookups
		// return null.
		DeviceDescriptionLoader loader = new DeviceDescriptionLoader("no/such/device.owl", getClass().getClassLoader());
		assertNull(loader.getOntologyModel());
		assertNull(loader.getIndividualConcept(DEVICES + "Dimmer1"));
	}
}
