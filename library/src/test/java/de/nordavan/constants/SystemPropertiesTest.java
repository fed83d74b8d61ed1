package de.nordavan.constants;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/**
 * The server port as set by the user through the JVM settings.
 */
public class SystemPropertiesTest {

	@After
	public void clearPort() {
		System.clearProperty(SystemProperties.serverPortPropertyName);
	}

	@Test
	public void aHighPortIsReadAndAMissingOneIsMinusOne() {
		assertEquals(-1, SystemProperties.getServerPort());
		System.setProperty(SystemProperties.serverPortPropertyName, "49152");
		assertEquals(49152, SystemProperties.getServerPort());
	}
}
