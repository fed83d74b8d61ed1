/*
 * Puts a JAX-WS proxy for the component repository service behind the same ICRABoxEclipseGUI
 * interface, so callers use the remote service as if it were local. The constructor builds the
 * proxy with Apache CXF and a data binding made from the two model libraries. It then attaches
 * WS-Security settings, HTTP timeouts and optional message dumps to the proxy's endpoint before
 * any call is made. Security settings come from properties files found in the OSGi bundle, with
 * fallbacks and warnings when files are missing. Each interface method checks that the proxy
 * exists, forwards its arguments unchanged and converts WebServiceException into
 * ComponentRepositoryException.
 */
package de.nordavan.componentrepository.client;

import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.componentrepository.util.CRResult;
import de.nordavan.componentrepository.util.DatatypePropertyValues;
import de.nordavan.componentrepository.util.InteroperabilityLevel;
import de.nordavan.componentrepository.util.InteroperableBindings;
import de.nordavan.componentrepository.util.InteroperableFunctionalProfiles;
import de.nordavan.constants.SystemProperties;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.persistency.cxf.BASDataBinding;
import de.nordavan.platforms.PlatformEnum;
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

public class CRABoxEclipseGUI implements ICRABoxEclipseGUI {

    /**
     * Message for a call made while the proxy field is still null; checkProxy raises it.
     */
    private static final String ERROR_PROXY_NOT_SET = "Proxy not set.";
    /**
     * Message wrapped around every WebServiceException raised by a forwarded call, with the
     * original exception kept as the cause.
     */
    private static final String ERROR_WEBSERVICE = "Error while calling web service.";
    private static final int MAX_LOGGING_SIZE = 1024;
    
    /**
     * Remote stub created once by the constructor and shared by all forwarding methods; nothing
     * assigns it after construction.
     */
    private ICRABoxEclipseGUI proxy = null;

    /**
     * Creates the CXF client for the service at wsURL and configures its security before
     * returning. The two libraries are handed to the data binding that CXF uses to marshal message
     * contents. A WebServiceException from proxy creation or from the security setup is rethrown
     * as ComponentRepositoryException, so the caller never receives a half-built instance.
     */
    public CRABoxEclipseGUI(final String wsURL, final FunctionBlockLibrary fbLib, final DeviceLibrary devLib) throws ComponentRepositoryException {
        try {
            final JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
            factory.setServiceClass(ICRABoxEclipseGUI.class);
            factory.setAddress(wsURL);
            factory.setDataBinding(new BASDataBinding(fbLib, devLib));

            // create() returns a dynamic proxy that implements the service class set above, which
            // is why this cast holds.
            proxy = (ICRABoxEclipseGUI) factory.create();

            // Must run after create(): the security setup works on the CXF client that sits behind
            // this proxy.
            setupOutSecurityPolicy(proxy);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ex);
        }
    }
    
    /**
     * Reads the client credentials properties from the given bundle path and returns them. If the
     * file is absent (null URL) or reading it throws IOException, a fresh Properties holding only
     * client.key.alias is returned instead, so client.key.password and client.user.password are
     * null for the caller. A read that fails part-way discards whatever was already loaded,
     * because initialized becomes true only after load completes.
     */
    private Properties loadKeyCredentials(String credentialsPropsURL) {
        boolean initialized = false;
        Properties keyCredentials = new Properties();
        
        Bundle bundle = Activator.getInstance().getContext().getBundle();
        
		try {
			
			// load client credentials
			URL propCredURL = OSGiResourceUtils.getBundleResourceURL(bundle,"/",credentialsPropsURL);
			if (propCredURL != null) {
				// The stream is closed in finally, so a failing load does not leave it open; the
				// IOException still reaches the outer catch.
				InputStream isCred = propCredURL.openStream();
				try {
					keyCredentials.load(isCred);
				} finally {
					isCred.close();
				}
				initialized = true;
			} 

		} catch (IOException e) {
			// After this warning the default branch below runs, because initialized is still
			// false.
			Logger.warn("The configuration file '"+credentialsPropsURL+"' for the client credentials could not be initialized properly.", e);
		}
		
		if (!initialized) {
			Properties defaultKeyCredentials = new Properties();
			defaultKeyCredentials.setProperty("client.key.alias", "calc_client");

			Logger.warn("Using default client credentials - WS-Security features might not be working correctly.");

			return defaultKeyCredentials;
		} else {
			return keyCredentials;
		}
    }

    /**
     * Configures the CXF endpoint behind clientObject with HTTP timeouts, WS-Security properties
     * for signing, encryption and the username token, and optional dump interceptors. Missing or
     * unreadable configuration does not abort setup. The affected Properties stay empty or partly
     * filled, a warning is logged, and they are still installed on the endpoint.
     */
    private void setupOutSecurityPolicy(final Object clientObject) {
        
        // Bundle-relative paths of the crypto configuration; the keystore and truststore entries
        // read from them are rewritten below to absolute file paths.
        String propSigPath = "config/CalcClient_crypto_key.properties";
        String propEncPath = "config/CalcClient_crypto_trust.properties";
        
        // load client credentials from properties file
        Properties keyCredentials = loadKeyCredentials("config/CalcClient_credentials.properties");
        
        // Both values may be null. When the default credentials were used, keyPass is always null,
        // since the default set holds only the alias.
        String keyAlias = keyCredentials.getProperty("client.key.alias");
        String keyPass = keyCredentials.getProperty("client.key.password");
        
        // username is sent as the WS-Security user and is also the only identity registered with
        // the known-identities part; encUsername is passed as the encryption user.
        String username = "TestUser";
        String encUsername = "calc_server";
        

        final Client clientObj = ClientProxy.getClient(clientObject);
        final Endpoint endpoint = clientObj.getEndpoint();
        
        // The cast relies on the proxy using the HTTP transport, which the service address
        // selects.
        HTTPConduit httpConduit = (HTTPConduit) clientObj.getConduit();

        HTTPClientPolicy httpClientPolicy = httpConduit.getClient();
        // A receive timeout of 0 lets a call wait for its response without limit, while opening
        // the connection may take at most 30000 ms, that is 30 seconds.
        httpClientPolicy.setReceiveTimeout(0);
        httpClientPolicy.setConnectionTimeout(30000);

        // Collected here and copied onto the endpoint in one putAll at the end, after the store
        // paths have been resolved.
        final Map<String, Object> outProps = new HashMap<String, Object>();
                
        
        /* *** Setup security policies *** */
        
        /* callback handler */
        ModularSecurityCallbackHandler secCallbackHandler = new ModularSecurityCallbackHandler();
        // The modular handler consults each part added to it; this part receives the alias and
        // password taken from the credentials.
        secCallbackHandler.addSecurityCallbackHandlerPart(new KeyAliasCallbackHandlerPart(keyAlias,keyPass));
        
         // configure known identities username/passw pairs
        KnownIdentitiesCallbackHandlerPart knownIdentitiesCallbackHandlerPart = 
					new KnownIdentitiesCallbackHandlerPart();
		// The user's password comes from the credentials file; without one no identity is known.
		String userPassword = keyCredentials.getProperty("client.user.password");
		if (userPassword != null) {
			knownIdentitiesCallbackHandlerPart.addKnownIdentity(username, userPassword);
		}
		// Added even when empty, so the handler carries this part whether or not a user password
		// was configured.
		secCallbackHandler.addSecurityCallbackHandlerPart(knownIdentitiesCallbackHandlerPart);

        
        /**
         * try to retrieve the properties for signature creation and encryption from
         * the bundle
         */
        Bundle bundle = Activator.getInstance().getContext().getBundle();
        
        // Created before the try so that, on failure, the empty or partly filled sets still reach
        // outProps.
        Properties propsSig = new Properties();
        Properties propsEnc = new Properties();
        
		try {
			
			// load properties for signature creation
			URL propSigURL = OSGiResourceUtils.getBundleResourceURL(bundle,"/",propSigPath);
			if (propSigURL == null) {
				// Jumps to the shared catch, which also skips loading the encryption file, so a
				// missing signature file leaves propsEnc empty as well.
				throw new IOException("The file '" + propSigPath + "' was not found in the bundle.");
			}
			InputStream isSig = propSigURL.openStream();
			try {
				propsSig.load(isSig);
			} finally {
				isSig.close();
			}

			// load properties for encryption
			URL propEncURL = OSGiResourceUtils.getBundleResourceURL(bundle,"/",propEncPath);
			if (propEncURL == null) {
				throw new IOException("The file '" + propEncPath + "' was not found in the bundle.");
			}
			InputStream isEnc = propEncURL.openStream();
			try {
				propsEnc.load(isEnc);
			} finally {
				isEnc.close();
			}
			
			// extract store paths
	        String storeSigPath = propsSig.getProperty("org.apache.ws.security.crypto.merlin.keystore.file");
	        // The entries hold paths as written in the files, relative to the bundle root; a
	        // missing entry yields null.
	        String storeEncPath = propsEnc.getProperty("org.apache.ws.security.crypto.merlin.truststore.file");
	        
	        // adjust path to bundle-relative path
	        URL sigKeystoreURL = OSGiResourceUtils.getBundleResourceURL(bundle,"/",storeSigPath);
	        URL encTruststoreURL = OSGiResourceUtils.getBundleResourceURL(bundle,"/",storeEncPath);
		
			// overwrite paths in properties, as file paths: WSS4J opens no URLs
			if (sigKeystoreURL != null) {
				// FileLocator.toFileURL turns the bundle URL into a file: URL, extracting the
				// entry to disk if needed, and getPath keeps only the filesystem path.
				propsSig.setProperty("org.apache.ws.security.crypto.merlin.keystore.file",FileLocator.toFileURL(sigKeystoreURL).getPath());
			} else {
				// In this case the keystore entry keeps the path exactly as read from the file.
				Logger.warn("Could not access the keystore. " +
						"WS-Security features might not be working correctly.");
			}
			if (encTruststoreURL != null) {
				propsEnc.setProperty("org.apache.ws.security.crypto.merlin.truststore.file",FileLocator.toFileURL(encTruststoreURL).getPath());
			} else {
				Logger.warn("Could not access the truststore. " +
						"WS-Security features might not be working correctly.");
			}
        } catch(IOException e) {
        	Logger.warn("The configuration files for the security stores could not be initialized properly. " +
        			"WS-Security features might not be working correctly.",e);
        }
		
        // username for password
        outProps.put("ws-security.username", username);
        // add callback handler
        outProps.put("ws-security.callback-handler", secCallbackHandler);
        // set properties for signature creation
        outProps.put("ws-security.signature.properties", propsSig);
        // user for signature creation
        outProps.put("ws-security.signature.username",keyAlias);
        // set properties for encryption
        outProps.put("ws-security.encryption.properties", propsEnc);
        // use user for encryption
        outProps.put("ws-security.encryption.username",encUsername);      
        // regular expression the subject CN has to match in the received response
      	outProps.put("sigSubjectCertConstraints",".*");


        // The endpoint is a property map that CXF's WS-Security interceptors read for each
        // message, so these settings apply to every later call through this proxy.
        endpoint.putAll(outProps);
        
        // The dump interceptors are added only when logging is switched on in SystemProperties,
        // and both take their maximum entry size from there as well.
        if (this.isLoggingEnabled()) {
                endpoint.getInInterceptors().add(
                        new DumpMessageInInterceptor(true, getMaxLoggingEntrySize()));
                endpoint.getOutInterceptors().add(
                        new DumpMessageOutInterceptor(true, getMaxLoggingEntrySize()));
        }

    }
    
    /**
     * Delegates to SystemProperties; consulted once per client, during the security setup.
     */
    private boolean isLoggingEnabled() {
        return SystemProperties.getEnableLogging();
    }
    
    /**
     * Size limit handed to both dump interceptors, read from SystemProperties at setup time.
     */
    private int getMaxLoggingEntrySize() {
        return SystemProperties.getMaxLogEntrySize();
    }

    /**
     * Guard run first by every forwarding method; it reports a null proxy through the same checked
     * exception that the interface declares.
     */
    private void checkProxy() throws ComponentRepositoryException {
        if (proxy == null) {
            throw new ComponentRepositoryException(ERROR_PROXY_NOT_SET);
        }
    }
    
    /**
     * Each method below follows this pattern: guard, forward the arguments unchanged to the remote
     * service, and return its result as is. Only WebServiceException is converted; other runtime
     * exceptions from the proxy propagate unchanged.
     */
    @Override
    public CRResult retrieve(CRSearch crSearch) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.retrieve(crSearch);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public String getIndividualConcept(String individualID) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getIndividualConcept(individualID);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public String getPrimaryPropertyValue(String individualID, String languageID) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getPrimaryPropertyValue(individualID,languageID);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public String getDatatypePropertyValue(String individualID, String propertyURI, String languageID) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getDatatypePropertyValue(individualID,propertyURI,languageID);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public Set<String> getDatatypePropertyValues(String individualID, String propertyURI, String languageID) throws ComponentRepositoryException {
        checkProxy();
        try {
            // The Set is returned exactly as the data binding produced it; this wrapper makes no
            // copy.
            return proxy.getDatatypePropertyValues(individualID,propertyURI,languageID);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public DatatypePropertyValues getAllDatatypePropertyValues(String individualID, String guiID, String languageID) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getAllDatatypePropertyValues(individualID,guiID,languageID);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public Set<String> getObjectPropertyValues(String individualID, String propertyURI) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getObjectPropertyValues(individualID,propertyURI);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public Set<String> getAllIndividuals(String conceptURI) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getAllIndividuals(conceptURI);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public Set<String> getFPMandatoryInputs(String opMode) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getFPMandatoryInputs(opMode);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public Set<String> getOpModeRelevantInputs(String opMode) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getOpModeRelevantInputs(opMode);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public Set<String> getOpModeRelevantOutputs(String opMode) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getOpModeRelevantOutputs(opMode);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public Set<String> getFPOptionalInputs(String opMode) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getFPOptionalInputs(opMode);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    /**
     * The int is returned as received from the service; this wrapper adds no range check.
     */
    @Override
    public int getFPMultiplicity(String deviceURI, String fpURI) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getFPMultiplicity(deviceURI,fpURI);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    /**
     * abstractSemType is passed through as a plain int; any interpretation of it happens in the
     * service.
     */
    @Override
    public InteroperableBindings estimateBindings(String opMode1URI, String opMode2URI, int abstractSemType) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.estimateBindings(opMode1URI,opMode2URI,abstractSemType);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public InteroperableFunctionalProfiles retrieveInteroperableFPs(String fpURI, String inputURI, String opModeURI) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.retrieveInteroperableFPs(fpURI,inputURI,opModeURI);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public PlatformEnum getIndividualPlatform(String individualURI) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getIndividualPlatform(individualURI);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public int getInputCardinality(String inputURI) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getInputCardinality(inputURI);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public Set<String> getFPDevices(String fpID) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getFPDevices(fpID);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    @Override
    public String getOpModeFunctionsExplanation(String opMode) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getOpModeFunctionsExplanation(opMode);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    /**
     * The arguments keep their order: outputURI with opMode1URI first, then inputURI with
     * opMode2URI, followed by abstractSemType.
     */
    @Override
    public InteroperabilityLevel isFitting(String outputURI, String opMode1URI, String inputURI, String opMode2URI, int abstractSemType) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.isFitting(outputURI, opMode1URI, inputURI, opMode2URI, abstractSemType);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    /**
     * The CRSearch set is marshalled through the data binding set up in the constructor, like
     * every other model object sent.
     */
    @Override
    public Set<String> getFPOpModesWithFunctions(String fpURI, Set<CRSearch> functions) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getFPOpModesWithFunctions(fpURI, functions);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

    /**
     * Takes the same arguments as getFPOpModesWithFunctions; choosing the minimal modes happens in
     * the service, not in this wrapper.
     */
    @Override
    public Set<String> getFPMinimalOpModesWithFunctions(String fpURI, Set<CRSearch> functions) throws ComponentRepositoryException {
        checkProxy();
        try {
            return proxy.getFPMinimalOpModesWithFunctions(fpURI, functions);
        } catch (WebServiceException ex) {
            throw new ComponentRepositoryException(ERROR_WEBSERVICE, ex);
        }
    }

}
