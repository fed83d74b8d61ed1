package de.nordavan.launcher;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts the program as its users run it: Equinox with every bundle of the given folder, then the
 * application named by -application: the workbench ("auteg.application"), the device search
 * ("auteg.creditor") or the device-description editor ("auteg.editor", given a description file
 * after the options: that file read-only). The JVM exits with the application's exit code.
 * <p>
 * Usage, with the JVM options of product/start.sh: {@code java -cp product.jar:org.eclipse.osgi.jar
 * de.nordavan.launcher.Launcher FOLDER [-application ID] [-data DIR]}, where FOLDER holds the
 * folder "plugins" with the bundles.
 */
public final class Launcher {

	/**
	 * The bundles that are started at once, and their start levels: the ones the workbench needs
	 * running (Declarative Services, the event admin, the runtime), then the program's two bundles
	 * that register services, which nothing else would start: the library (function block library,
	 * variables pool) before the clients of the repository.
	 */
	private static final Map<String, String> STARTED = Map.of(
			"org.eclipse.equinox.common", "@2:start",
			"org.apache.felix.scr", "@2:start",
			"org.eclipse.equinox.event", "@2:start",
			"org.eclipse.core.runtime", "@4:start",
			"de.auteras.cxfintegration.interfaces", "@5:start",
			"de.nordavan.componentrepository.client", "@6:start");

	private Launcher() {
	}

	/**
	 * Runs the application and exits.
	 * 
	 * @param args
	 *          the folder of the program, then the Eclipse arguments
	 * @throws Exception
	 *           if the framework or the application fails
	 */
	public static void main(String[] args) throws Exception {
		String[] eclipseArgs = new String[args.length - 1];
		System.arraycopy(args, 1, eclipseArgs, 0, eclipseArgs.length);
		EclipseStarter.setInitialProperties(configuration(new File(args[0])));
		Object result = EclipseStarter.run(eclipseArgs, null);
		System.exit(result instanceof Integer ? (Integer) result : 0);
	}

	/**
	 * Builds the framework's configuration for the program in the given folder: every bundle of its
	 * "plugins" folder is installed, the ones of {@link #STARTED} are started.
	 * 
	 * @param home
	 *          the folder that holds "plugins"
	 * @return the framework properties
	 * @throws IOException
	 *           if a jar can't be read
	 */
	public static Map<String, String> configuration(File home) throws IOException {
		File plugins = new File(home, "plugins");
		StringJoiner bundles = new StringJoiner(",");
		for (String name : new TreeSet<>(Arrays.asList(plugins.list()))) {
			String symbolicName;
			try (JarFile jar = new JarFile(new File(plugins, name))) {
				symbolicName = jar.getManifest() == null ? null
						: jar.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
			}
			String id = symbolicName == null ? null : symbolicName.split(";")[0].trim();
			// plain jars are no bundles; the framework is not installed into itself
			if (id == null || id.equals("org.eclipse.osgi")) {
				continue;
			}
			String start = STARTED.get(id);
			bundles.add("reference:file:" + new File(plugins, name).getAbsolutePath() + (start == null ? "" : start));
		}
		Map<String, String> properties = new HashMap<>();
		properties.put("osgi.bundles", bundles.toString());
		properties.put("osgi.bundles.defaultStartLevel", "4");
		properties.put("osgi.install.area", home.getAbsoluteFile().toURI().toString());
		properties.put("osgi.configuration.area", new File(home, "configuration").getAbsoluteFile().toURI().toString());
		properties.put("osgi.instance.area.default", new File(home, "workspace").getAbsoluteFile().toURI().toString());
		// the bundles of a new build replace those of the last one
		properties.put("osgi.clean", "true");
		properties.put("eclipse.consoleLog", "true");
		// the JDK's packages are found without being imported, as in every Eclipse program
		properties.put("osgi.compatibility.bootdelegation", "true");
		return properties;
	}
}
