package de.nordavan.model.deviceplacement;

import de.nordavan.model.deviceplacement.test.DevicePositionZoneBoxTest;
import de.nordavan.model.deviceplacement.test.DevicePositionZoneRectPlaneTest;
import de.nordavan.model.deviceplacement.test.PositionTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Runs the JUnit classes that stand among the main sources of the model, where the test run does
 * not look for them.
 */
@RunWith(Suite.class)
@SuiteClasses({ PositionTest.class, DevicePositionZoneBoxTest.class, DevicePositionZoneRectPlaneTest.class })
public class MainTreeTests {
}
