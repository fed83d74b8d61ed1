/*
 * Stand-in for the detailed-design generator server, which is not in this tree: publishes the
 * IDetailedDesignGenerator web service with CXF, signed and encrypted with WS-Security like the
 * component repository stand-in (stubs/cr-server), which it starts on the same address.
 */
package de.nordavan.detaileddesigngenerator.server;

import de.nordavan.componentrepository.server.CRServer;
import de.nordavan.componentrepository.server.DeviceLibraryService;
import de.nordavan.componentrepository.server.DeviceRepository;
import de.nordavan.constants.SystemProperties;
import de.nordavan.detaileddesigngenerator.IDetailedDesignGenerator;
import de.nordavan.persistency.OWLFunctionBlockLibrary;
import de.nordavan.persistency.OWLFunctionBlockLibrary.OWLFbLibLoadException;
import de.nordavan.persistency.cxf.BASDataBinding;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.pmw.tinylog.Logger;

/**
 * Starts the component repository stand-in and the generator at
 * http://&lt;address&gt;/DetailedDesignGenerator, the address ClientSerializer calls.
 */
public class DDGServer {

	/** Path of the generator web service. */
	public static final String PATH = "/DetailedDesignGenerator";

	private final CRServer crServer;
	private final Server server;

	private DDGServer(String address) throws OWLFbLibLoadException {
		crServer = CRServer.start(address);
		DeviceRepository repository = new DeviceRepository();
		DeviceLibraryService devices = new DeviceLibraryService(repository);
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setServiceClass(IDetailedDesignGenerator.class);
		factory.setServiceBean(new DetailedDesignGeneratorService(repository, devices));
		factory.setAddress("http://" + address + PATH);
		// projects arrive with function block types and devices as ids; the server's libraries restore them
		factory.setDataBinding(new BASDataBinding(new OWLFunctionBlockLibrary("ontologies/componentmodel/FunctionBlocks.owl"), devices));
		factory.setProperties(CRServer.securityProperties());
		server = factory.create();
	}

	/**
	 * Starts the services.
	 * 
	 * @param address host:port to listen at
	 * @return the running server
	 * @throws OWLFbLibLoadException if the function block library cannot be set up
	 */
	public static DDGServer start(String address) throws OWLFbLibLoadException {
		DDGServer ddgServer = new DDGServer(address);
		Logger.info("Detailed-design generator stand-in listens at http://{}{}", address, PATH);
		return ddgServer;
	}

	/**
	 * Stops the services.
	 */
	public void stop() {
		server.destroy();
		crServer.stop();
	}

	/**
	 * Starts the servers at the address the clients use (system property
	 * de.nordavan.server.address, default localhost:9090) and runs until the process ends.
	 * 
	 * @param args not used
	 * @throws Exception if the services cannot be started
	 */
	public static void main(String[] args) throws Exception {
		start(SystemProperties.getServerAddress());
		Thread.currentThread().join();
	}
}
