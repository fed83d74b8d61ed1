/*
 * Keeps a service address and the two model libraries, and hands out a new CRABoxEclipseGUI client
 * built from them on each request.
 */
package de.nordavan.componentrepository.client;

import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.componentrepository.IComponentRepositoryFactory;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.detaileddesign.DeviceLibrary;

public class ComponentRepositoryFactoryClient implements IComponentRepositoryFactory {

    private final FunctionBlockLibrary fbLib;
    private final DeviceLibrary devLib;
    private final String wsURL;


    public ComponentRepositoryFactoryClient(final String wsURL, final FunctionBlockLibrary fbLib, final DeviceLibrary devLib) {
        this.wsURL = wsURL;
        this.fbLib = fbLib;
        this.devLib = devLib;
    }

    /**
     * Every call builds a fresh CXF proxy with its own security setup; a
     * ComponentRepositoryException from construction reaches the caller unchanged.
     */
    @Override
    public ICRABoxEclipseGUI createCRABoxEclipseGUI() throws ComponentRepositoryException {
        return new CRABoxEclipseGUI(wsURL, fbLib, devLib);
    }

}
