package de.nordavan.componentrepository.client;

import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.constants.SystemProperties;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.detaileddesign.DeviceLibrary;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.pmw.tinylog.Logger;

/**
 * Activator of the component repository client bundle. The web service clients read their
 * security configuration from this bundle through {@link #getContext()}. It registers the clients
 * of the repository (at the system property de.nordavan.server.address, as the generator's client
 * finds its server) as the DeviceLibrary and ICRABoxEclipseGUI services of the program.
 */
public class Activator implements BundleActivator {

	private static Activator instance;

	private BundleContext context;

	/** Waits for the function block library, which the repository client needs. */
	private ServiceTracker<FunctionBlockLibrary, FunctionBlockLibrary> fbLibraryTracker;

	/**
	 * Returns the started activator of this bundle, or null while the bundle is not active.
	 * 
	 * @return the activator instance
	 */
	public static Activator getInstance() {
		return instance;
	}

	/**
	 * Returns the context of this bundle.
	 * 
	 * @return the bundle context, null while the bundle is not active
	 */
	public BundleContext getContext() {
		return context;
	}

	/**
	 * Keeps the bundle context for the clients and registers them: the device library at once, the
	 * repository client as soon as the library bundle has registered the function block library.
	 */
	public void start(final BundleContext context) throws Exception {
		this.context = context;
		instance = this;
		final String url = "http://" + SystemProperties.getServerAddress();
		final DeviceLibrary deviceLibrary = new DeviceLibraryClient(url + "/devicelibrary");
		context.registerService(DeviceLibrary.class, deviceLibrary, null);
		fbLibraryTracker = new ServiceTracker<FunctionBlockLibrary, FunctionBlockLibrary>(context, FunctionBlockLibrary.class, null) {
			@Override
			public FunctionBlockLibrary addingService(ServiceReference<FunctionBlockLibrary> reference) {
				FunctionBlockLibrary fbLibrary = super.addingService(reference);
				try {
					ICRABoxEclipseGUI crABoxEclipseGUI = new ComponentRepositoryFactoryClient(url + "/craboxeclipsegui", fbLibrary,
							deviceLibrary).createCRABoxEclipseGUI();
					context.registerService(ICRABoxEclipseGUI.class, crABoxEclipseGUI, null);
				} catch (ComponentRepositoryException e) {
					Logger.error(e, "The component repository client could not be created.");
				}
				return fbLibrary;
			}
		};
		fbLibraryTracker.open();
	}

	/**
	 * Drops the bundle context.
	 */
	public void stop(BundleContext context) throws Exception {
		fbLibraryTracker.close();
		instance = null;
		this.context = null;
	}

}
