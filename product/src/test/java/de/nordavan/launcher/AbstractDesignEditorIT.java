/*
 * Starts the whole program inside the test's JVM from the folder named by the system property
 * auteg.home, with Launcher.configuration plus a temporary workspace and the workbench
 * application, runs it on a daemon thread and reaches into it through AbstractDesignEditorSteps,
 * loaded beside the GUI bundle's classes. Each test sends one job name to the steps and compares
 * the strings they return; closeProgram sends "close", waits up to a minute for the program thread
 * and shuts the framework down.
 */
package de.nordavan.launcher;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.wiring.BundleWiring;

/**
 * The abstract design editor in the running program: the workbench runs as the launcher starts
 * it, and {@link AbstractDesignEditorSteps}, loaded beside the GUI's classes, works the editor.
 */
public class AbstractDesignEditorIT {

	private static Thread program;
	private static Function<String, List<String>> steps;

	@BeforeClass
	@SuppressWarnings("unchecked")
	public static void startProgram() throws Exception {
		Map<String, String> properties = Launcher.configuration(new File(System.getProperty("auteg.home")));
		// A new instance area for each run overrides the default workspace, so no earlier
		// workspace is reused.
		properties.put("osgi.instance.area", Files.createTempDirectory("workspace").toUri().toString());
		properties.put("eclipse.application", "auteg.application");
		// With this false, run starts the workbench application instead of leaving it out.
		properties.put("eclipse.ignoreApp", "false");
		EclipseStarter.setInitialProperties(properties);
		// startup returns the framework's context before any application runs, so bundles can be
		// looked up while run blocks on its own thread.
		BundleContext context = EclipseStarter.startup(new String[0], null);
		program = new Thread(() -> {
			try {
				EclipseStarter.run(null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// A daemon thread doesn't keep the JVM alive if the application never returns.
		program.setDaemon(true);
		program.start();
		Bundle gui = null;
		for (Bundle bundle : context.getBundles()) {
			// The GUI bundle is found by its symbolic name "auteg"; without it gui stays null and
			// adapt fails.
			if ("auteg".equals(bundle.getSymbolicName())) {
				gui = bundle;
			}
		}
		// the steps' classes come from the tests, all else from the GUI bundle and what it wires to
		ClassLoader loader = new ClassLoader(gui.adapt(BundleWiring.class).getClassLoader()) {
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				// loadClass asks the GUI bundle's loader first and calls findClass only for what
				// it lacks; only the steps class and names beginning with it, such as its nested
				// classes, are defined here from the test's class files, so the steps link against
				// the GUI's own classes.
				if (!name.startsWith(AbstractDesignEditorSteps.class.getName())) {
					throw new ClassNotFoundException(name);
				}
				try (InputStream in = AbstractDesignEditorIT.class.getResourceAsStream("/" + name.replace('.', '/') + ".class")) {
					byte[] bytes = in.readAllBytes();
					return defineClass(name, bytes, 0, bytes.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		};
		// The cast is to Function, a JDK type both loaders share, since the loaded class is not
		// the test's own AbstractDesignEditorSteps class.
		steps = (Function<String, List<String>>) loader.loadClass(AbstractDesignEditorSteps.class.getName())
				.getConstructor().newInstance();
	}

	@AfterClass
	public static void closeProgram() throws Exception {
		steps.apply("close");
		// Waits at most 60 000 ms for the application to end after close.
		program.join(60000);
		EclipseStarter.shutdown();
	}

	/**
	 * Each test may take up to 300 000 ms, five minutes, which also covers the steps' wait for the
	 * workbench of up to 600 tries of 100 ms.
	 */
	@Test(timeout = 300000)
	public void twoCopiedBlocksPasteAsTwoNewBlocks() {
		assertEquals(Arrays.asList("Copy 1 of Lamp", "Copy 1 of LightControl", "Lamp", "LightControl"),
				steps.apply("paste"));
	}

	@Test(timeout = 300000)
	public void connectedBlocksCopiedInTheOutlinePasteWithTheirConnection() {
		assertEquals(Arrays.asList("before 1", "after 2"), steps.apply("outline"));
	}

	@Test(timeout = 300000)
	public void aNameSetInThePropertiesViewRunsOneCommandAndUndoShowsTheOldName() {
		assertEquals(Arrays.asList("1 command, name Desk", "undone: name Lamp, shown Lamp",
				"undone while typing: name Lamp, redo true"), steps.apply("properties"));
	}
}
