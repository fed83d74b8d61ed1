package de.nordavan.persistency.cxf;

import com.sun.xml.bind.IDResolver;

import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.util.jaxb.DeviceAdapter;
import de.nordavan.model.util.jaxb.FunctionalProfileAdapter;

import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Data binding of the web service clients: besides the function block library adapters of
 * {@link FBLibDataBinding} it installs the adapters that write devices and functional profiles as
 * their ids and read them back from a {@link DeviceLibrary}.
 */
public class BASDataBinding extends FBLibDataBinding {

	/**
	 * Creates the binding; every read uses a new CustomIDResolver.
	 * 
	 * @param fbLib function block library the model objects are read against
	 * @param devLib device library the devices and functional profiles are read from
	 */
	public BASDataBinding(FunctionBlockLibrary fbLib, DeviceLibrary devLib) {
		super(fbLib);
		addDeviceLibraryAdapters(devLib);
	}

	/**
	 * Creates the binding; every read uses the given IDResolver.
	 * 
	 * @param fbLib function block library the model objects are read against
	 * @param devLib device library the devices and functional profiles are read from
	 * @param idResolver resolver of the ids, e.g. one that already knows the referenced objects
	 */
	public BASDataBinding(FunctionBlockLibrary fbLib, DeviceLibrary devLib, IDResolver idResolver) {
		super(fbLib, idResolver);
		addDeviceLibraryAdapters(devLib);
	}

	private void addDeviceLibraryAdapters(DeviceLibrary devLib) {
		// FBLibDataBinding uses one set for both directions.
		final Set<XmlAdapter> xmlAdapters = getMarshallerXmlAdapters();
		xmlAdapters.add(new DeviceAdapter(devLib));
		xmlAdapters.add(new FunctionalProfileAdapter(devLib));
	}
}
