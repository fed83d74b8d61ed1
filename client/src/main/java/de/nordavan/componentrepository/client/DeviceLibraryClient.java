package de.nordavan.componentrepository.client;

import de.nordavan.componentrepository.AbstractDeviceLibrary;
import de.nordavan.componentrepository.DeviceCache;
import de.nordavan.constants.SystemProperties;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;
import de.dortario.commservices.cxfintegration.security.handler.KeyAliasCallbackHandlerPart;
import de.dortario.commservices.cxfintegration.security.handler.KnownIdentitiesCallbackHandlerPart;
import de.dortario.commservices.cxfintegration.security.handler.ModularSecurityCallbackHandler;
import de.dortario.commservices.cxfintegration.utils.DumpMessageInInterceptor;
import de.dortario.commservices.cxfintegration.utils.DumpMessageOutInterceptor;
import de.dortario.commservices.cxfintegration.utils.OSGiResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.ws.WebServiceException;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;
import org.pmw.tinylog.Logger;

/**
 * This class represents a web service client for the
 * device library.
 * 
 */
public class DeviceLibraryClient extends AbstractDeviceLibrary {

	/** Constants. */
	private final static String ERROR_PROXY_NOT_SET = "Proxy not set.";
	private final static String ERROR_WEBSERVICE = "Error while calling web service.";
	private final static int MAX_LOGGING_SIZE = 1024;
	
	/** Internal cache. */
	private DeviceCache deviceCache = new DeviceCache();
	
	/** Proxy instance. */
	private DeviceLibrary proxy = null;

	/**
	 * Creates a new instance.
	 * 
	 * @throws DeviceLibraryException
	 */
	public DeviceLibraryClient() throws DeviceLibraryException {
		// Default address of a local service on port 9090.
		this("http://localhost:9090/devicelibrary");
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param wsURL
	 *            The webservice URL.
	 * @throws DeviceLibraryException 
	 */
	public DeviceLibraryClient(String wsURL) throws DeviceLibraryException {

		try {
			JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
			factory.setServiceClass(DeviceLibrary.class);
			factory.setAddress(wsURL);
			this.proxy = (DeviceLibrary) factory.create();
			
			// Setup WS-Security.
			setupOutSecurityPolicy(proxy);
		} catch (WebServiceException e) {
			// A failure while creating the proxy surfaces as a DeviceLibraryException, so no
			// instance is returned without a proxy.
			throw new DeviceLibraryException(e);
		}
		

	}
	
	/**
	 * Loads the credentials information (e.g., key alias and key password)
	 * to access the keystore.
	 * @param credentialsPropsURL the URL to the configuration file
	 * @return The properties, which hold the actual credentials to be used.
	 */
	private Properties loadKeyCredentials(String credentialsPropsURL) {
		
		boolean initialized = false;
		Properties keyCredentials = new Properties();
		Bundle bundle = Activator.getInstance().getContext().getBundle();
		
		
		try {
			
			// If the credentials cannot be loaded, a default pair of credentials
			// is used instead, with which WS-Security features might not work.
			URL propCredURL = OSGiResourceUtils.getBundleResourceURL(bundle, "/", credentialsPropsURL);
			if (propCredURL != null) {
				try (InputStream isCred = propCredURL.openStream()) {
					keyCredentials.load(isCred);
				}
				initialized = true;
			}

		} catch (IOException e) {
			Logger.warn("The configuration file '" + credentialsPropsURL + "' for the client credentials " +
					"could not be initialized properly.", e);
		}
		
		// Defaults are used both when the file is not found and when reading it fails; a partly
		// loaded set is then discarded.
		if (!initialized) {
			Properties defaultKeyCredentials = new Properties();
			defaultKeyCredentials.setProperty("client.key.alias", "calc_client");
			Logger.warn("Using default client credentials - WS-Security features might not be working correctly.");
			
			return defaultKeyCredentials;
		}
		
		return keyCredentials;
		
	}
	
	/**
	 * Sets up WS-Security for this client.
	 * @param clientObject the client object
	 */
	private void setupOutSecurityPolicy(Object clientObject) {
		
		// Configuration files of the signature key store and the encryption trust store.
		final String propSigPath = "config/CalcClient_crypto_key.properties";
		final String propEncPath = "config/CalcClient_crypto_trust.properties";
		
		// Credentials used to access the keystore.
		Properties keyCredentials = loadKeyCredentials("config/CalcClient_credentials.properties");
		final String keyAlias = keyCredentials.getProperty("client.key.alias");
		final String keyPass = keyCredentials.getProperty("client.key.password");
		
		
		// The following user name will be embedded into the SOAP header.
		final String username = "TestUser";
		
		// This is the alias of the server certificate inside of the client's trust store.
		final String encUsername = "calc_server";
	
		Client clientObj = ClientProxy.getClient(clientObject);
		
		Endpoint endpoint = clientObj.getEndpoint();
		// The cast relies on the HTTP transport chosen by the http address.
		HTTPConduit httpConduit = (HTTPConduit) clientObj.getConduit();
		HTTPClientPolicy httpClientPolicy = httpConduit.getClient();
		
		// A setting of 0 means, that an unlimited amount of time is available to respond.
		httpClientPolicy.setReceiveTimeout(0);
		
		// Connection timeout of 30s.
		httpClientPolicy.setConnectionTimeout(30 * 1000);
		
		// These properties will be set to the properties map of the client instance.
		Map<String, Object> outProps = new HashMap<String, Object>();
		

		ModularSecurityCallbackHandler secCallbackHandler = new ModularSecurityCallbackHandler();
		// Supplies the key password for the alias that is also used as the signature user below.
		secCallbackHandler.addSecurityCallbackHandlerPart(new KeyAliasCallbackHandlerPart(keyAlias, keyPass));
		
		// Identity passed to the server for authentication.
		KnownIdentitiesCallbackHandlerPart knownIdentitiesCallbackHandlerPart = new KnownIdentitiesCallbackHandlerPart();
		// This name must match the user name placed in the header above, so the handler can answer
		// the password request for it.
		// The user's password comes from the credentials file; without one no identity is known.
		String userPassword = keyCredentials.getProperty("client.user.password");
		if (userPassword != null) {
			knownIdentitiesCallbackHandlerPart.addKnownIdentity(username, userPassword);
		}
		secCallbackHandler.addSecurityCallbackHandlerPart(knownIdentitiesCallbackHandlerPart);
		
		// Resolve the store locations to their respective bundle resource URLs.
		Bundle bundle = Activator.getInstance().getContext().getBundle();
		Properties propsSig = new Properties();
		Properties propsEnc = new Properties();
		
		try {
			
			URL propSigURL = OSGiResourceUtils.getBundleResourceURL(bundle, "/", propSigPath);
			if (propSigURL == null) {
				throw new IOException("The file '" + propSigPath + "' was not found in the bundle.");
			}
			try (InputStream isSig = propSigURL.openStream()) {
				propsSig.load(isSig);
			}
			
			URL propEncURL = OSGiResourceUtils.getBundleResourceURL(bundle, "/", propEncPath);
			if (propEncURL == null) {
				throw new IOException("The file '" + propEncPath + "' was not found in the bundle.");
			}
			try (InputStream isEnc = propEncURL.openStream()) {
				propsEnc.load(isEnc);
			}
			
			// 1. Obtain the corresponding paths and convert them to URLs
			String storeSigPath = propsSig.getProperty("org.apache.ws.security.crypto.merlin.keystore.file");
			String storeEncPath = propsEnc.getProperty("org.apache.ws.security.crypto.merlin.truststore.file");
			
			// Paths in the crypto files are relative to the bundle; when one cannot be resolved,
			// the original path stays in the properties.
			URL sigKeystoreURL = OSGiResourceUtils.getBundleResourceURL(bundle, "/", storeSigPath);
			URL encTruststoreURL = OSGiResourceUtils.getBundleResourceURL(bundle, "/", storeEncPath);
		
			// 2. Set their file paths to the properties object (WSS4J opens no URLs).
			if (sigKeystoreURL != null) {
				propsSig.setProperty("org.apache.ws.security.crypto.merlin.keystore.file", FileLocator.toFileURL(sigKeystoreURL).getPath());
			} else { 
				Logger.warn("Could not access the keystore. WS-Security features might not be working correctly.");
			}
			
			if (encTruststoreURL != null) {
				propsEnc.setProperty("org.apache.ws.security.crypto.merlin.truststore.file", FileLocator.toFileURL(encTruststoreURL).getPath());
			} else {
				Logger.warn("Could not access the truststore. WS-Security features might not be working correctly.");
			}
			
		} catch (IOException e) {
			// The properties are still placed on the endpoint below, possibly empty or partly
			// loaded.
			Logger.warn("The configuration files for the security stores could not be initialized properly. " +
					"WS-Security features might not be working correctly.", e);
		}
		
		// User name and callback handler providing the passwords.
		outProps.put("ws-security.username", username);
		outProps.put("ws-security.callback-handler", secCallbackHandler);
		
		// Configuration of the merlin key data / trust data store.
		outProps.put("ws-security.signature.properties", propsSig);
		// Signing uses the same alias the callback handler answers for.
		outProps.put("ws-security.signature.username", keyAlias);
		
		outProps.put("ws-security.encryption.properties", propsEnc);
		// Encryption uses the server certificate alias from the trust store.
		outProps.put("ws-security.encryption.username", encUsername);
		
		// Regular expression that may be used for validation
		outProps.put("sigSubjectCertConstraints", ".*");
	
		// Update the endpoint with the properties
		endpoint.putAll(outProps);
	
		// Enable the logging of incoming and outgoing messages, if it is enabled in the system.
		if (isLoggingEnabled()) {
	
			endpoint.getInInterceptors().add(
					new DumpMessageInInterceptor(true, getMaxLoggingEntrySize()));
	
			endpoint.getOutInterceptors().add(
					new DumpMessageOutInterceptor(true,
							getMaxLoggingEntrySize()));
		}
	}
	
	/**
	 * Returns, if logging is enabled or not.
	 * @return true, if logging is enabled, otherwise false
	 */
	private boolean isLoggingEnabled() {
		return (SystemProperties.getEnableLogging());
	}
	
	/**
	 * Returns the maximum size of a logging entry.
	 * @return the maximum logging entry size
	 */
	private int getMaxLoggingEntrySize() {
		return(SystemProperties.getMaxLogEntrySize());
	}

	/**
	 * Checks the proxy. Throws an exception if the proxy is not
	 * set.
	 * 
	 * @throws DeviceLibraryException
	 *             Proxy not set.
	 */
	private void checkProxy() throws DeviceLibraryException {
		if (this.proxy == null) {
			throw new DeviceLibraryException(ERROR_PROXY_NOT_SET);
		}
	}

	@Override
	public Device getDevice(String deviceUri) throws DeviceLibraryException {
		
		/*
		 * If the device is already in cache, get it from cache and avoid
		 * communication.
		 */
		if(deviceCache.containsCachedDevice(deviceUri)) {
			return deviceCache.getCachedDevice(deviceUri);
		}
		
		checkProxy();
		
		Device device;
		try {
			// The call is timed and reported only at trace level.
			long t1 = System.currentTimeMillis();
			device = this.proxy.getDevice(deviceUri);
			long t2 = System.currentTimeMillis();
			Logger.trace("buildDevice (Client) takes " + (t2-t1) + " ms");
		} catch (WebServiceException e) {
			e.printStackTrace();
			throw new DeviceLibraryException(ERROR_WEBSERVICE, e);
		}
		
		/*
		 * Add the device to the cache.
		 */
		deviceCache.addCachedDevice(deviceUri, device);
		
		return device;
	}

	@Override
	public Set<Device> getDevices(Set<String> deviceUris) throws DeviceLibraryException {
		
		Set<Device> resultSet = new HashSet<Device>();
		Set<String> missingDevices = new HashSet<String>();
		
		/*
		 * Iterate all devices to check whether they are already cached
		 * or they have to be requested over the proxy.
		 */
		for(String deviceUri : deviceUris) {
			if(deviceCache.containsCachedDevice(deviceUri)) {
				Device device = deviceCache.getCachedDevice(deviceUri);
				resultSet.add(device);
			} else {
				missingDevices.add(deviceUri);
			}
		}
		
		/*
		 * If all requested devices are in cache, return them.
		 */
		if(missingDevices.isEmpty()) {
			// An empty input set ends here with an empty result, so the proxy is neither checked
			// nor called.
			return resultSet;
		}
		
		checkProxy();

		Set<Device> wsResultSet;
		try {
			// Only the uncached URIs go out, in a single remote call.
			wsResultSet = this.proxy.getDevices(missingDevices);
		} catch (WebServiceException e) {
			e.printStackTrace();
			throw new DeviceLibraryException(ERROR_WEBSERVICE, e);
		}
		
		/*
		 * Add the new devices to the cache.
		 */
		for(Device device : wsResultSet) {
			// Fetched devices are cached under their own id, not the requested URI, so a later
			// lookup by URI hits the cache only when the two are equal.
			deviceCache.addCachedDevice(device.getId(), device);
		}
		
		// Cached and fetched devices are merged; a requested URI the service returns nothing for
		// is simply absent from the result, without an error.
		resultSet.addAll(wsResultSet);
		
		return resultSet;
		
	}

}
