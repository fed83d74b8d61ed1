/*
 * Starts Equinox in this JVM with the launcher's configuration for the auteg.home directory, then
 * checks the running framework in four steps that share one system BundleContext and the GUI
 * bundle found first. Test classes and framework classes come from different class loaders, so
 * services and events are reached only by reflection and a dynamic proxy. The finally block shuts
 * the framework down even when an assertion fails.
 */
package de.nordavan.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The built program starts as the launcher starts it: Equinox resolves all its bundles, the
 * program registers the services its GUI looks up, the classes that plugin.xml names (the
 * applications, perspective, views, editors and wizards) load from the GUI's bundle, and its
 * variables pool hands orders on to their event handlers.
 */
public class ProgramStartIT {

	/**
	 * Index 3 is reused below to fetch the variables pool, so reordering this array changes which
	 * service that step calls.
	 */
	private static final String[] SERVICES = { "de.nordavan.model.abstractdesign.FunctionBlockLibrary",
			"de.nordavan.model.detaileddesign.DeviceLibrary", "de.nordavan.componentrepository.ICRABoxEclipseGUI",
			"de.dortario.commservices.basis.interfaces.IBasisFramework", "org.osgi.service.event.EventAdmin" };

	@Test
	public void theProgramStartsAndJoinsItsParts() throws Exception {
		Map<String, String> properties = Launcher.configuration(new File(System.getProperty("auteg.home")));
		// Keeps Equinox from launching the program's application, so only the bundles start and
		// the test drives them.
		properties.put("eclipse.ignoreApp", "true");
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			List<String> unresolved = new ArrayList<String>();
			Bundle gui = null;
			for (Bundle bundle : context.getBundles()) {
				// A bundle still INSTALLED after startup could not be resolved. The names are
				// collected so that one failure lists them all.
				if (bundle.getState() == Bundle.INSTALLED) {
					unresolved.add(bundle.getSymbolicName());
				}
				// If no bundle has this name, gui stays null and reading plugin.xml below throws
				// NullPointerException.
				if ("auteg".equals(bundle.getSymbolicName())) {
					gui = bundle;
				}
			}
			assertEquals(Collections.emptyList(), unresolved);

			for (String service : SERVICES) {
				ServiceTracker<Object, Object> tracker = new ServiceTracker<Object, Object>(context, service, null);
				// all services: the framework's own context sees none of the program's classes
				tracker.open(true);
				// waitForService returns null after 20000 ms, which fails with the service name as
				// message.
				assertNotNull(service, tracker.waitForService(20000));
				tracker.close();
			}

			List<String> notLoaded = new ArrayList<String>();
			try (InputStream pluginXml = gui.getEntry("plugin.xml").openStream()) {
				// The "*" pattern yields every element at any depth, in document order.
				NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pluginXml)
						.getElementsByTagName("*");
				for (int i = 0; i < elements.getLength(); i++) {
					for (String attribute : new String[] { "class", "contributorClass" }) {
						String name = ((Element) elements.item(i)).getAttribute(attribute);
						try {
							// DOM gives an empty string for an absent attribute, so elements
							// without one are skipped.
							if (!name.isEmpty()) {
								gui.loadClass(name);
							}
						} catch (ClassNotFoundException | LinkageError e) {
							notLoaded.add(name + ": " + e);
						}
					}
				}
			}
			assertEquals(Collections.emptyList(), notLoaded);

			// an optimization order set in the variables pool reaches the handlers of its topic, as
			// the GUI's order view receives it
			Class<?> handlerType = gui.loadClass("org.osgi.service.event.EventHandler");
			BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
			Object handler = Proxy.newProxyInstance(handlerType.getClassLoader(), new Class<?>[] { handlerType },
					(proxy, method, args) -> {
						switch (method.getName()) {
						case "handleEvent":
							// The event's class also belongs to the framework's loader, so its
							// DATA property is read reflectively.
							return received.add(args[0].getClass().getMethod("getProperty", String.class).invoke(args[0], "DATA"));
						case "hashCode":
							return System.identityHashCode(proxy);
						case "equals":
							return proxy == args[0];
						default:
							return "order handler";
						}
					});
			Dictionary<String, Object> topics = new Hashtable<String, Object>();
			topics.put("event.topics", "de/nordavan/gui/optimization/orders/*");
			gui.getBundleContext().registerService(handlerType.getName(), handler, topics);
			ServiceTracker<Object, Object> basis = new ServiceTracker<Object, Object>(context, SERVICES[3], null);
			basis.open(true);
			Object pool = basis.getService();
			pool.getClass().getMethod("setVariable", String.class, Object.class, boolean.class, boolean.class).invoke(pool,
					"de/nordavan/gui/optimization/orders/1", "order", false, true);
			// Delivery may be asynchronous. poll waits up to 20 seconds and gives null on timeout.
			assertEquals("order", received.poll(20, TimeUnit.SECONDS));
			assertEquals("order", pool.getClass().getMethod("getVariable", String.class).invoke(pool,
					"de/nordavan/gui/optimization/orders/1"));
			basis.close();
		} finally {
			EclipseStarter.shutdown();
		}
	}
}
