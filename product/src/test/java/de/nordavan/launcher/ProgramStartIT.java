package de.nordavan.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
 * program registers the services its GUI looks up, and the classes that plugin.xml names (the
 * applications, perspective, views, editors and wizards) load from the GUI's bundle.
 */
public class ProgramStartIT {

	private static final String[] SERVICES = { "de.nordavan.model.abstractdesign.FunctionBlockLibrary",
			"de.nordavan.model.detaileddesign.DeviceLibrary", "de.nordavan.componentrepository.ICRABoxEclipseGUI",
			"de.dortario.commservices.basis.interfaces.IBasisFramework", "org.osgi.service.event.EventAdmin" };

	@Test
	public void theBundlesResolveAndWhatPluginXmlNamesLoads() throws Exception {
		Map<String, String> properties = Launcher.configuration(new File(System.getProperty("auteg.home")));
		properties.put("eclipse.ignoreApp", "true");
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			List<String> unresolved = new ArrayList<String>();
			Bundle gui = null;
			for (Bundle bundle : context.getBundles()) {
				if (bundle.getState() == Bundle.INSTALLED) {
					unresolved.add(bundle.getSymbolicName());
				}
				if ("auteg".equals(bundle.getSymbolicName())) {
					gui = bundle;
				}
			}
			assertEquals(Collections.emptyList(), unresolved);

			for (String service : SERVICES) {
				ServiceTracker<Object, Object> tracker = new ServiceTracker<Object, Object>(context, service, null);
				// all services: the framework's own context sees none of the program's classes
				tracker.open(true);
				assertNotNull(service, tracker.waitForService(20000));
				tracker.close();
			}

			List<String> notLoaded = new ArrayList<String>();
			try (InputStream pluginXml = gui.getEntry("plugin.xml").openStream()) {
				NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pluginXml)
						.getElementsByTagName("*");
				for (int i = 0; i < elements.getLength(); i++) {
					for (String attribute : new String[] { "class", "contributorClass" }) {
						String name = ((Element) elements.item(i)).getAttribute(attribute);
						try {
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
		} finally {
			EclipseStarter.shutdown();
		}
	}
}
