/*
 * Builds a requirement template with one feature, sends it through the requirement client to a
 * requirement server on a free loopback port, and checks the feature states that come back. A
 * second test points the client at a port where nothing listens and expects a
 * RequirementWsException with a fixed message. Only the first test starts a server, and it stops
 * that server itself.
 */
package de.nordavan.requirementws.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.nordavan.model.requirement.FeatureConfiguration;
import de.nordavan.model.requirement.RequiredFeature;
import de.nordavan.model.requirement.RequirementTemplate;
import de.nordavan.requirementws.interfaces.RequirementWsException;
import de.nordavan.requirementws.model.WsFeatureState;
import de.nordavan.requirementws.model.WsFeatureStateList;
import de.nordavan.requirementws.server.RequirementWsServer;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The requirement client against the stand-in requirement service (stubs/requirement-ws) on a
 * free local port.
 */
public class RequirementWsClientTest {

	private static String freeAddress() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "127.0.0.1:" + socket.getLocalPort();
		}
	}

	@Test
	public void deductsTheTemplateThroughTheService() throws Exception {
		RequirementTemplate template = new RequirementTemplate("Office");
		FeatureConfiguration configuration = template.getRootConfiguration();
		configuration.setRootFeatureName("Room");
		RequiredFeature lighting = new RequiredFeature();
		lighting.setName("light1");
		lighting.setFeatureName("Lighting");
		// A count of 2 and a user selection are set so the returned state can be checked for both.
		lighting.setCount(2);
		lighting.setUserSelected(true);
		configuration.addRequiredFeature(lighting);

		String address = freeAddress();
		// Stopped in the finally block even when an assertion fails.
		RequirementWsServer server = RequirementWsServer.start(address);
		try {
			RequirementWsClient client = new RequirementWsClient("http://" + address + RequirementWsServer.PATH);
			WsFeatureStateList states = client.deductRequirementTemplate(template, "en");

			// The list holds the root feature first, then one state for the required feature
			// carrying its name, id, count and both selection flags.
			assertEquals(2, states.getFeatureStateList().size());
			assertEquals("Room", states.getFeatureStateList().get(0).getFeatureId());
			WsFeatureState state = states.getFeatureStateList().get(1);
			assertEquals("Lighting", state.getFeatureId());
			assertEquals("light1", state.getId());
			assertEquals(2, state.getCount());
			assertTrue(state.isSelected() && state.isUserSelected());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aServiceThatDoesNotAnswerGivesARequirementWsException() throws Exception {
		// The probe socket is closed again before the call, so nothing listens on that port.
		RequirementWsClient client = new RequirementWsClient("http://" + freeAddress() + RequirementWsServer.PATH);
		try {
			client.getFeatureModel(new RequirementTemplate("Office"), "en");
			fail("no service listens");
		} catch (RequirementWsException e) {
			// The exception carries the client's fixed message for a failed call.
			assertEquals("Error while calling web service.", e.getMessage());
		}
	}
}
