package de.dortario.commservices.cxfintegration.interfaces;

import org.apache.cxf.Bus;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;

/**
 * Interface for all parts (e.g. a logger, a custom interceptor, etc.) to add 
 * custom configuration to a webservice
 * 
 */
public interface IApplicableConfigurationPart {
	/**
	 * Applies this configuration-part to the given server-bean. 
	 */
	public void applyOnServerFactory(JaxWsServerFactoryBean factory);
	
	/**
	 * Applies this configuration-part to the given server.
	 */
	public void applyOnServer(Server server);
	
	/**
	 * Applies this configuration-part to the given endpoint.
	 */
	public void applyOnEndpoint(Endpoint endpoint);
	
	/**
	 * Applies this configuration-part to the given bus.
	 */
	public void applyOnBus(Bus bus);
}
