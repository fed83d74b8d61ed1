/*
 * Checks PlatformEnum's lookups and its XML form: lookup ignoring case finds KNX for "knx" and
 * gives null for an unknown name, while fromString throws for a wrong case; a device-object URI
 * maps back to its platform, the default one to none; one constant survives JAXB marshalling and
 * unmarshalling.
 */
package de.nordavan.platforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

/**
 * The platform lookups the device repository and the creditor rely on, and the platform as it is
 * written into a project file.
 */
public class PlatformEnumTest {

	@Test
	public void lookupsByNameAndDeviceObjectUri() {
		assertSame(PlatformEnum.KNX, PlatformEnum.fromStringIgnoreCase("knx"));
		assertNull(PlatformEnum.fromStringIgnoreCase("bacnet"));
		assertSame(PlatformEnum.ENOCEAN, PlatformEnum.fromDeviceObjectURI(PlatformEnum.ENOCEAN.getDeviceObjectURI()));
		// The default URI belongs to no platform yet still counts as a device ontology type; null
		// does not.
		assertNull(PlatformEnum.fromDeviceObjectURI(PlatformEnum.DEFAULT_DEVICE_OBJECT_URI));
		assertTrue(PlatformEnum.isDeviceOntologyType(PlatformEnum.DEFAULT_DEVICE_OBJECT_URI));
		assertTrue(PlatformEnum.isDeviceOntologyType(PlatformEnum.LON.getDeviceObjectURI()));
		assertFalse(PlatformEnum.isDeviceOntologyType(null));
	}

	/**
	 * Passes only if fromString throws IllegalArgumentException for "lon", a constant's name in
	 * the wrong case.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void fromStringIsCaseSensitive() {
		PlatformEnum.fromString("lon");
	}

	@Test
	public void jaxbRoundTrip() throws Exception {
		JAXBContext context = JAXBContext.newInstance(PlatformEnum.class);
		StringWriter out = new StringWriter();
		context.createMarshaller().marshal(PlatformEnum.ENOCEANLON, out);
		// The written XML must carry the name "crPlatform".
		assertTrue(out.toString().contains("crPlatform"));
		// Unmarshalling must give the enum constant itself back.
		assertEquals(PlatformEnum.ENOCEANLON, context.createUnmarshaller().unmarshal(new StringReader(out.toString())));
	}
}
