package de.nordavan.abstractdesign.generator.interfaces;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class AbstractDesignGeneratorProvider {

	/**
	 * Returns an instance of an implementation of <code>IAbstractDesignGenerator</code>.
	 * 
	 * <p>Note: in order to be found, an implementation must be registered as a service in OSGi.</p>
	 * 
	 * @return A valid instance of <code>IAbstractDesignGenerator</code> if one has been registered,
	 * <code>null</code> otherwise.
	 * 
	 */
	public static IAbstractDesignGenerator getAbstractDesignGeneratorImplementation() {
		// Works only if this class was loaded by an OSGi bundle that has a bundle context; outside
		// OSGi, getBundle returns null.
		BundleContext bundleContext = FrameworkUtil.getBundle(
				AbstractDesignGeneratorProvider.class).getBundleContext();
		// If several implementations are registered, OSGi picks the highest ranking, then the
		// lowest service id.
		ServiceReference<IAbstractDesignGenerator> serviceReference =
				bundleContext.getServiceReference(IAbstractDesignGenerator.class);
		
		if (serviceReference != null) {
			return bundleContext.getService(serviceReference);
		}
		
		return null;
	}

}
