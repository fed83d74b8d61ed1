/*
 * Runs a CXF web service end to end with BASDataBinding on both sides. It checks that a device
 * inside a returned detailed design arrives as the receiving side's own Device object, found by
 * its id. A proxy generator serves one fixed design whose device instance refers to a server-side
 * device. The server's library is empty, while the client's library holds a different device with
 * the same id. The function block libraries are proxies that throw on any call, and each test's
 * server is destroyed afterwards.
 */
package de.nordavan.persistency.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.nordavan.componentrepository.AbstractDeviceLibrary;
import de.nordavan.detaileddesigngenerator.IDetailedDesignGenerator;
import de.nordavan.detaileddesigngenerator.util.jaxb.OptIDResolver;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplates;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceInstance;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.junit.After;
import org.junit.Test;

/**
 * Model objects cross a CXF web service through {@link BASDataBinding}: devices are written as
 * their ids and read back from the receiving side's device library.
 */
public class BASDataBindingTest {

	/**
	 * Kept in a field so stopServer can destroy it even when the test fails midway, and null if
	 * create was never reached.
	 */
	private Server server;

	@After
	public void stopServer() {
		if (server != null) {
			server.destroy();
		}
	}

	/** A device library holding the given devices. */
	private static AbstractDeviceLibrary library(final Device... devices) {
		// Devices keyed by their id, so a duplicate id keeps the last device given.
		final Map<String, Device> byUri = new TreeMap<>();
		for (Device device : devices) {
			byUri.put(device.getId(), device);
		}
		return new AbstractDeviceLibrary() {
			@Override
			public Device getDevice(String uri) {
				return byUri.get(uri);
			}

			@Override
			public Set<Device> getDevices(Set<String> uris) {
				// An unknown URI adds null to the result set.
				Set<Device> result = new HashSet<>();
				for (String uri : uris) {
					result.add(byUri.get(uri));
				}
				return result;
			}
		};
	}

	private static Device device(String uri, String name) {
		Device device = new Device();
		device.setId(uri);
		device.setName(name);
		return device;
	}

	private static FunctionBlockLibrary noFunctionBlocks() {
		// Any call on this library throws UnsupportedOperationException naming the method.
		return (FunctionBlockLibrary) Proxy.newProxyInstance(FunctionBlockLibrary.class.getClassLoader(),
				new Class<?>[] { FunctionBlockLibrary.class }, (proxy, method, args) -> {
					throw new UnsupportedOperationException(method.getName());
				});
	}

	/**
	 * The socket is closed on return so the server can bind the port it reported.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void detailedDesignsComeBackWithTheClientsDevices() throws Exception {
		final DetailedDesignTemplate design = new DetailedDesignTemplate("room 1");
		design.addDeviceInstance("dimmer", device("urn:dev:dimmer", "server's dimmer"));
		final DetailedDesignTemplates designs = new DetailedDesignTemplates(Collections.singleton(design));
		// Answers only getDetailedDesignTemplates, returning the fixed designs for any arguments;
		// every other method throws.
		IDetailedDesignGenerator generator = (IDetailedDesignGenerator) Proxy.newProxyInstance(
				IDetailedDesignGenerator.class.getClassLoader(), new Class<?>[] { IDetailedDesignGenerator.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getDetailedDesignTemplates")) {
						return designs;
					}
					throw new UnsupportedOperationException(method.getName());
				});
		String address = "http://127.0.0.1:" + freePort() + "/DetailedDesignGenerator";
		JaxWsServerFactoryBean serverFactory = new JaxWsServerFactoryBean();
		serverFactory.setServiceClass(IDetailedDesignGenerator.class);
		serverFactory.setServiceBean(generator);
		serverFactory.setAddress(address);
		// The server's binding gets an empty device library, so it holds no device of its own for
		// the id.
		serverFactory.setDataBinding(new BASDataBinding(noFunctionBlocks(), library()));
		server = serverFactory.create();

		// The client is built as ClientSerializer builds it.
		Device clientDimmer = device("urn:dev:dimmer", "client's dimmer");
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(IDetailedDesignGenerator.class);
		factory.setAddress(address);
		// The client's binding adds an OptIDResolver and a library holding a different Device
		// object under the same id.
		factory.setDataBinding(new BASDataBinding(noFunctionBlocks(), library(clientDimmer), new OptIDResolver()));
		IDetailedDesignGenerator client = (IDetailedDesignGenerator) factory.create();

		// The UUID and the name are passed but ignored by the generator proxy.
		DetailedDesignTemplates received = client.getDetailedDesignTemplates(UUID.randomUUID(), "room");

		assertEquals(1, received.getDetailedDesignTemplates().size());
		DetailedDesignTemplate receivedDesign = received.getDetailedDesignTemplates().iterator().next();
		assertEquals("room 1", receivedDesign.getName());
		assertEquals(1, receivedDesign.getDeviceInstances().size());
		DeviceInstance dimmer = receivedDesign.getDeviceInstances().iterator().next();
		assertEquals("dimmer", dimmer.getLocalName());
		// The device must be the very instance from the client's library, not a copy carrying the
		// server's name.
		assertSame(clientDimmer, dimmer.getDevice());
	}
}
