/*
 * Stand-in for the requirement web service, which is not in this tree: publishes IRequirementWs
 * with CXF and answers from the requirement template each call is given (RequirementWsService).
 */
package de.nordavan.requirementws.server;

import de.nordavan.requirementws.interfaces.IRequirementWs;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.pmw.tinylog.Logger;

/**
 * Starts the requirement web service at http://&lt;address&gt;/requirementws.
 */
public class RequirementWsServer {

	/** Path of the requirement web service. */
	public static final String PATH = "/requirementws";

	private final Server server;

	private RequirementWsServer(String address) {
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setServiceClass(IRequirementWs.class);
		factory.setServiceBean(new RequirementWsService());
		factory.setAddress("http://" + address + PATH);
		server = factory.create();
	}

	/**
	 * Starts the service.
	 * 
	 * @param address host:port to listen at
	 * @return the running server
	 */
	public static RequirementWsServer start(String address) {
		RequirementWsServer server = new RequirementWsServer(address);
		Logger.info("Requirement service stand-in listens at http://{}{}", address, PATH);
		return server;
	}

	/**
	 * Stops the service.
	 */
	public void stop() {
		server.destroy();
	}

	/**
	 * Starts the server and runs until the process ends.
	 * 
	 * @param args host:port to listen at (default localhost:9091)
	 * @throws InterruptedException if the waiting thread is interrupted
	 */
	public static void main(String[] args) throws InterruptedException {
		start(args.length > 0 ? args[0] : "localhost:9091");
		Thread.currentThread().join();
	}
}
