package de.dortario.commservices.cxfintegration.interfaces;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;

/**
 * Interface for all WebService-wrappers 
 */
public interface IWebService {
	/**
	 * Register and start this webservice on the specified service interface
	 */
	public Server register();

	/**
	 * Get the corresponding configuration container that is used to configure
	 * this cxf webservice
	 */
	public IWebServiceConfig getConfig();
	
	/**
	 * Set the corresponding configuration container that is used to configure
	 * this cxf webservice
	 */
	public void setConfig(IWebServiceConfig config);
	
	/**
	 * Extends the given {@link JaxWsServerFactoryBean} with user defined
	 * SSL configurations for the given port.
	 */
	public JaxWsServerFactoryBean configureSSL(
			JaxWsServerFactoryBean factory, int port);
}
