package auteg.componentrepository;

import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Access to the component repository that the model comparison asks: the
 * {@link ICRABoxEclipseGUI} service, which the plug-in finds in the OSGi service registry as the
 * GUI does.
 */
public final class ComponentRepositoryImpl {

	/**
	 * Only the static access is offered.
	 */
	private ComponentRepositoryImpl() {
	}

	/**
	 * Looks the component repository service up through the bundle that holds this class.
	 * 
	 * @return the registered component repository service
	 * @throws ComponentRepositoryException
	 *             if no component repository service is registered
	 */
	public static ICRABoxEclipseGUI getInstance() throws ComponentRepositoryException {
		Bundle bundle = FrameworkUtil.getBundle(ComponentRepositoryImpl.class);
		BundleContext context = (bundle != null) ? bundle.getBundleContext() : null;
		ServiceReference<ICRABoxEclipseGUI> serviceRef = (context != null)
				? context.getServiceReference(ICRABoxEclipseGUI.class) : null;
		if (serviceRef == null) {
			throw new ComponentRepositoryException("No component repository service is registered.");
		}
		return context.getService(serviceRef);
	}
}
