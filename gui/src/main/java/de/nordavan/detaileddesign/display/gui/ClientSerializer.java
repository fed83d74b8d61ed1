package de.nordavan.detaileddesign.display.gui;

import de.nordavan.constants.SystemProperties;
import de.nordavan.detaileddesigngenerator.DesignCombinations;
import de.nordavan.detaileddesigngenerator.DetailedDesignGenerationException;
import de.nordavan.detaileddesigngenerator.IDetailedDesignGenerator;
import de.nordavan.detaileddesigngenerator.IndividualsValues;
import de.nordavan.detaileddesigngenerator.OptimizationState;
import de.nordavan.detaileddesigngenerator.Percentages;
import de.nordavan.detaileddesigngenerator.util.jaxb.OptIDResolver;
import de.nordavan.eclipsegui.Activator;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplates;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.location.Project;
import de.nordavan.persistency.cxf.BASDataBinding;
import de.dortario.commservices.cxfintegration.security.handler.KeyAliasCallbackHandlerPart;
import de.dortario.commservices.cxfintegration.security.handler.KnownIdentitiesCallbackHandlerPart;
import de.dortario.commservices.cxfintegration.security.handler.ModularSecurityCallbackHandler;
import de.dortario.commservices.cxfintegration.utils.DumpMessageInInterceptor;
import de.dortario.commservices.cxfintegration.utils.DumpMessageOutInterceptor;
import de.dortario.commservices.cxfintegration.utils.OSGiResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.cxf.BusFactory;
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
 * Implementation of the IDetailedDesignGenerator interface, for the
 * local Serialization of the IDetailedDesignGenerator's methods (as a CXF Client)
 *
 *
 */
public class ClientSerializer implements IDetailedDesignGenerator {

	/** Maximum allowed logging entries size. */
	private static final int MAX_LOGGING_SIZE = 1024;

	/** The instance. */
	private static ClientSerializer clientSerializer = null;
	
	/** Function block library. */
	private FunctionBlockLibrary fbLib;
	/** Device library. */
	private DeviceLibrary devLib;
	/** Resolver for OPT ids. */
	private OptIDResolver idResolver = new OptIDResolver();
	/**
	 * List of abstract design templates.
	 */
	private List<String> listADT;
	/**
	 * The web service caller.
	 */
	IDetailedDesignGenerator webServiceCaller;

	
	/**
	 * Singleton
	 */
	public synchronized static ClientSerializer getInstance() {
		if (clientSerializer == null) {
			clientSerializer = new ClientSerializer();
		}
		return clientSerializer;
	}
	
	/**
	 * Instantiates a new client serializer.
	 */
	
	private ClientSerializer() {
		// Instantiate a factory
		this.fbLib = AutegWorkbenchModelProvider.getInstance().getFunctionBlockLibrary();
		this.devLib = AutegWorkbenchModelProvider.getInstance().getDeviceLibrary();
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(IDetailedDesignGenerator.class);
		String wsURL = getWSURL("DetailedDesignGenerator");

		// Address of the webservice
		factory.setAddress(wsURL);
		BASDataBinding autegDB = new BASDataBinding(fbLib, devLib, idResolver);
		factory.setDataBinding(autegDB);
		factory.setBus(BusFactory.getDefaultBus());

		// Create a proxy for accessing the webservice.
		webServiceCaller = (IDetailedDesignGenerator) factory.create();
		setupOutSecurityPolicy(webServiceCaller);
	}

	/**
	 * Loads the key credentials.
	 * 
	 * @param credentialsPropsURL
	 *            location of credentials properties .
	 * @return {@link Properties}
	 */
	private Properties loadKeyCredentials(String credentialsPropsURL) {
		boolean initialized = false;
		Properties keyCredentials = new Properties();

		// Initialize security credentials
		Bundle bundle = Activator.getDefault().getBundle();

		try {
			// get credentials file location.
			URL propCredURL = OSGiResourceUtils.getBundleResourceURL(bundle, "/", credentialsPropsURL);

			if (propCredURL != null) {
				InputStream isCred = propCredURL.openStream();
				try {
					keyCredentials.load(isCred);
					initialized = true;
				} finally {
					isCred.close();
				}
			}

		} catch (IOException e) {
			Logger.warn("The configuration file '" + credentialsPropsURL
					+ "' for the client credentials could not be initialized properly.", e);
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
	 * Sets up the out security policy.
	 * 
	 * @param clientObject
	 *            the client proxy object.
	 */
	private void setupOutSecurityPolicy(Object clientObject) {
		String propSigPath = "config/CalcClient_crypto_key.properties";
		String propEncPath = "config/CalcClient_crypto_trust.properties";
		String keyAlias;
		String keyPass;

		// Define config file for the loading the key credentials.
		String keyCredentialsProperties = "config/CalcClient_credentials.properties";
		Properties keyCredentials = loadKeyCredentials(keyCredentialsProperties);

		keyAlias = keyCredentials.getProperty("client.key.alias");

		keyPass = keyCredentials.getProperty("client.key.password");
 
		String username = "TestUser";
		String encUsername = "calc_server";

		// Setup the endpoint security.
		Client clientObj = ClientProxy.getClient(clientObject);
		Endpoint endpoint = clientObj.getEndpoint();
		HTTPConduit httpConduit = (HTTPConduit) clientObj.getConduit();
		HTTPClientPolicy httpClientPolicy = httpConduit.getClient();
		// specifies the period of inactivity after which the send call will
		// timeout
		httpClientPolicy.setReceiveTimeout(0);
		// specifies the amount of time to wait before timing out while
		// establishing an HTTP connection with a remote HTTP server.
		// 0 would mean wait forever
		httpClientPolicy.setConnectionTimeout(30000L);

		// Create a map for setting the out properties.
		Map<String, Object> outProps = new HashMap<String, Object>();

		// Create a callback handler.
		ModularSecurityCallbackHandler secCallbackHandler = new ModularSecurityCallbackHandler();
		secCallbackHandler.addSecurityCallbackHandlerPart(new KeyAliasCallbackHandlerPart(keyAlias, keyPass));
		KnownIdentitiesCallbackHandlerPart knownIdentitiesCallbackHandlerPart = new KnownIdentitiesCallbackHandlerPart();

		// Allow the caller to use the username and password.
		// The user's password comes from the credentials file; without one no identity is known.
		String userPassword = keyCredentials.getProperty("client.user.password");
		if (userPassword != null) {
			knownIdentitiesCallbackHandlerPart.addKnownIdentity(username, userPassword);
		}

		secCallbackHandler.addSecurityCallbackHandlerPart(knownIdentitiesCallbackHandlerPart);

		// get keystore
		Bundle bundle = Activator.getDefault().getBundle();
		Properties propsSig = new Properties();
		Properties propsEnc = new Properties();

		try {
			URL propSigURL = OSGiResourceUtils.getBundleResourceURL(bundle, "/", propSigPath);
			if (propSigURL == null) {
				throw new IOException("The file '" + propSigPath + "' was not found in the bundle.");
			}
			InputStream isSig = propSigURL.openStream();
			try {
				propsSig.load(isSig);
			} finally {
				isSig.close();
			}
			URL propEncURL = OSGiResourceUtils.getBundleResourceURL(bundle, "/", propEncPath);
			if (propEncURL == null) {
				throw new IOException("The file '" + propEncPath + "' was not found in the bundle.");
			}
			InputStream isEnc = propEncURL.openStream();
			try {
				propsEnc.load(isEnc);
			} finally {
				isEnc.close();
			}
			String storeSigPath = propsSig.getProperty("org.apache.ws.security.crypto.merlin.keystore.file");
			String storeEncPath = propsEnc.getProperty("org.apache.ws.security.crypto.merlin.truststore.file");
			URL sigKeystoreURL = OSGiResourceUtils.getBundleResourceURL(bundle, "/", storeSigPath);
			URL encTruststoreURL = OSGiResourceUtils.getBundleResourceURL(bundle, "/", storeEncPath);

			if (sigKeystoreURL != null)
				propsSig.setProperty("org.apache.ws.security.crypto.merlin.keystore.file", FileLocator.toFileURL(sigKeystoreURL).getPath());
			else
				Logger.warn("Could not access the keystore. WS-Security features might not be working correctly.");

			if (encTruststoreURL != null)
				propsEnc.setProperty("org.apache.ws.security.crypto.merlin.truststore.file",
						FileLocator.toFileURL(encTruststoreURL).getPath());
			else
				Logger.warn("Could not access the truststore. WS-Security features might not be working correctly.");
		} catch (IOException e) {
			Logger.warn(
					"The configuration files for the security stores could not be initialized properly. WS-Security features might not be working correctly.",
					e);
		}

		outProps.put("ws-security.username", username);
		outProps.put("ws-security.callback-handler", secCallbackHandler);
		outProps.put("ws-security.signature.properties", propsSig);
		outProps.put("ws-security.signature.username", keyAlias);
		outProps.put("ws-security.encryption.properties", propsEnc);
		outProps.put("ws-security.encryption.username", encUsername);
		// accept any subject of the signature certificate
		outProps.put("sigSubjectCertConstraints", ".*");

		// Set out properties.
		endpoint.putAll(outProps);

		// Set In and Out interceptors for service communication logging.
		if (isLoggingEnabled()) {
			// Check if logging has been enabled and which data it is allowed to
			// include.
			endpoint.getInInterceptors().add(new DumpMessageInInterceptor(true, getMaxLoggingEntrySize()));
			endpoint.getOutInterceptors().add(new DumpMessageOutInterceptor(true, getMaxLoggingEntrySize()));
		}
	}

	/**
	 * Checks if is logging enabled.
	 *
	 * @return true, if is logging enabled
	 */
	private boolean isLoggingEnabled() {
		boolean loggingEnabled = SystemProperties.getEnableLogging();
		return loggingEnabled;
	}

	/**
	 * Gets the max logging entry size.
	 *
	 * @return the max logging entry size
	 */
	private int getMaxLoggingEntrySize() {
		int loggingEntrySize = SystemProperties.getMaxLogEntrySize();
		return loggingEntrySize;
	}

	/**
	 * Returns the WebService URL.
	 *
	 * @param wsName
	 *            the ws name
	 * @return String
	 */
	private String getWSURL(String wsName) {
		String serverAddress = SystemProperties.getServerAddress();
		String wsURL = "http://" + serverAddress + "/" + wsName;

		return wsURL;
	}

	@Override
	public UUID initiateDetailedDesignGeneration(Project project,
			List<String> abstractDesignTemplateNames) {
		listADT = abstractDesignTemplateNames;
		//set the list of abstract design templates in the id resolver
		idResolver.setBindedAbstractDesignTemplates(project,abstractDesignTemplateNames);
		return webServiceCaller.initiateDetailedDesignGeneration(project,abstractDesignTemplateNames);
	}
	
	/**
	 * Clear the idResolver.
	 */
	public void clearIDResolver(){
		idResolver.clear();
	}

	@Override
	public void setupComponents(UUID uuid, String abstractDesignName) throws DetailedDesignGenerationException {
		webServiceCaller.setupComponents(uuid, abstractDesignName);
	}

	@Override
	public Percentages getProcessPercentages(UUID uuid) throws DetailedDesignGenerationException {
		return webServiceCaller.getProcessPercentages(uuid);
	}

	@Override
	public OptimizationState startDetailedDesignGeneration(UUID uuid, String abstractDesignName) throws DetailedDesignGenerationException {
		return webServiceCaller.startDetailedDesignGeneration(uuid, abstractDesignName);
	}

	@Override
	public OptimizationState getOptimizationState(UUID uuid) throws DetailedDesignGenerationException {
		return webServiceCaller.getOptimizationState(uuid);
	}

	@Override
	public IndividualsValues getIndividualsValues(UUID uuid, String abstractDesignName) throws DetailedDesignGenerationException {
		return webServiceCaller.getIndividualsValues(uuid, abstractDesignName);
	}

	@Override
	public boolean isRoomSpanningDesign(UUID uuid, String abstractDesignName) {
		return webServiceCaller.isRoomSpanningDesign(uuid, abstractDesignName);
	}

	@Override
	public DetailedDesignTemplates getDetailedDesignTemplates(UUID uuid, String abstractDesignName) {
		return webServiceCaller.getDetailedDesignTemplates(uuid, abstractDesignName);
	}

	@Override
	public String getCurrentLocation(UUID uuid, String abstractDesignName) {
		return webServiceCaller.getCurrentLocation(uuid, abstractDesignName);
	}

	@Override
	public List<DetailedDesignTemplate> prepareIndividual(UUID uuid, String abstractDesignName, int choosedIndividual) {
		return webServiceCaller.prepareIndividual(uuid, abstractDesignName, choosedIndividual);
	}

	@Override
	public List<String> getAbstractDesignTemplateInstances(UUID uuid) {
		List<String> result = webServiceCaller.getAbstractDesignTemplateInstances(uuid);
		if(result == null ){ result = new ArrayList<String>();}
		return result;
	}
	
	/**
	 * Reset the idResolver.
	 */
	public void resetIDResolver(){
		idResolver.removeBindedAbstractDesignTemplates(listADT);
	}
	
	@Override
	public boolean cancelSession(UUID uuid) {
		return webServiceCaller.cancelSession(uuid);
	}
	
	@Override
	public DesignCombinations getDesignCombinations(UUID uuid) throws DetailedDesignGenerationException {
		return webServiceCaller.getDesignCombinations(uuid);
	}

}
