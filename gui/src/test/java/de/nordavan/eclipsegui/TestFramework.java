package de.nordavan.eclipsegui;

import java.nio.file.Files;
import java.util.Collections;
import java.util.Optional;
import java.util.ServiceLoader;

import org.eclipse.core.databinding.observable.Realm;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The OSGi framework of a test class, which publishes the services the plug-in looks up; it lets
 * {@link org.osgi.framework.FrameworkUtil} find it as the bundle of the plug-in classes, which run
 * outside a bundle here.
 */
public class TestFramework implements FrameworkUtilHelper {
	private static Framework framework;

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		return Optional.ofNullable(framework);
	}

	/**
	 * Starts a framework with a new storage folder.
	 *
	 * @return its context, to register the test's services with
	 */
	public static BundleContext start() throws Exception {
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Collections
				.singletonMap(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString()));
		framework.start();
		return framework.getBundleContext();
	}

	/** Stops the framework, which takes its services with it. */
	public static void stop() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
		framework = null;
	}

	/**
	 * Runs a job in a data binding realm, to which the workbench model's events belong, as in the
	 * workbench.
	 */
	public static void inRealm(Runnable job) {
		Realm.runWithDefault(new Realm() {
			@Override
			public boolean isCurrent() {
				return true;
			}
		}, job);
	}
}
