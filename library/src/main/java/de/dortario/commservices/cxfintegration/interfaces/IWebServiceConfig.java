package de.dortario.commservices.cxfintegration.interfaces;

import de.dortario.commservices.cxfintegration.security.transport.TransportProtocolType;

import java.util.Map;
import java.util.Set;

import javax.security.auth.callback.CallbackHandler;

import org.apache.cxf.databinding.DataBinding;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.message.Message;

/**
 * This interface is used to store all properties of an IWebService and to
 * independently configure an IWebConfiguratorPart.
 * 
 * @see CXFWebServiceConfig
 */
public interface IWebServiceConfig {
	/**
	 * The IPv4 wildcard address: a listener bound to it accepts connections on every local IPv4
	 * interface rather than on one. As an interface field it is implicitly public, static and
	 * final.
	 */
	public final static String DEFAULT_HOST_NAME = "0.0.0.0";

	/**
	 * Get the interfaze that correlates with the underlaying implementation
	 */
	public Class<?> getInterfaze();

	/**
	 * Set the interfaze that correlates with the underlaying implementation
	 */
	public void setInterfaze(Class<?> interfaze);

	/**
	 * Get the corresponding implementation that is used in this CXF web service
	 */
	public Object getServiceImplementation();

	/**
	 * Set the corresponding implementation that is used in this CXF web service
	 */
	public void setServiceImplementation(Object serviceImplementation);

	/**
	 * Get the identifying name of the hosted CXF webservice
	 */
	public String getName();

	/**
	 * Set the identifying name of the hosted CXF webservice
	 */
	public void setName(String name);

	/**
	 * Get the hostname where the CXF webservice should be hosted
	 */
	public String getHostName();

	/**
	 * Set the hostname where the CXF webservice should be hosted
	 */
	public void setHostName(String hostname);

	/**
	 * Sets the path and password of the trust-store.
	 */
	public void setTrustStore(String trustStorePath, String trustStorePassword);

	/**
	 * Sets the path and password of the key-store.
	 */
	public void setKeyStore(String keyStorePath, String keyStorePassword);

	/**
	 * Sets a property-map which contains properties to configure the WS-Security
	 * Inbound interceptor.
	 */
	public void setWSSecInOptions(Map<String, Object> inOptions);

	/**
	 * Sets a property-map which contains properties to configure the WS-Security
	 * Outbound interceptor.
	 */
	public void setWSSecOutOptions(Map<String, Object> outOptions);

	/**
	 * @return the path of the defined trust-store
	 */
	public String getTrustStore();

	/**
	 * @return the password for the defined trust-store
	 */
	public String getTrustStorePassword();
	
	/**
	 * Returns the the path to the key-store
	 */
	public String getKeyStore();

	/**
	 * Returns the password for the defined key-store
	 */
	public String getKeyStorePassword();

	/**
	 * @return a properties-map which contains properties to configure the
	 *         WS-Security Inbound interceptor.
	 */
	public Map<String, Object> getWSSecInOptions();

	/**
	 * @return a properties-map which contains properties to configure the
	 *         WS-Security Outbound interceptor.
	 */
	public Map<String, Object> getWSSecOutOptions();
	
	/**
	 * Gets all interceptors that should be used for outbound communication (e.g. for
	 * more advanced security encryption mechanisms like XMLSec).
	 */
	public Set<Interceptor<? extends Message>> getAdditionalOutInterceptors();
	
	/**
	 * Gets all interceptors that should be used for inbound communication (e.g. for
	 * more advanced security encryption mechanisms like XMLSec).
	 */
	public Set<Interceptor<? extends Message>> getAdditionalInInterceptors();
	
	/**
	 * Get the databinding to be used.
	 */
	public DataBinding getDataBinding();
	
	/**
	 * Set the databinding to be used.
	 */
	public void setDataBinding(DataBinding dataBinding);
	
	/**
	 * @return the corresponding {@link TransportProtocolType} to use
	 */
	public TransportProtocolType getTransportProtocolType();

	/**
	 * Set the corresponding {@link TransportProtocolType} to use
	 */
	public void setTransportProtocolType(TransportProtocolType transportProtocolType);

	
	/**
	 * Get the used callbackhandler for UsernameToken-Profil security
	 */
	public CallbackHandler getCallbackHandler();
	
	/**
	 * Set the used callbackhandler for UsernameToken-Profil security
	 */
	public void setCallbackHandler(CallbackHandler callbackHandler);
}
