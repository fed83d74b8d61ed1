/*
 * Stand-in for the component repository server, which is not in this tree: publishes the
 * ICRABoxEclipseGUI and DeviceLibrary web services with CXF, signed and encrypted with
 * WS-Security as their policies ask, and answers from the device data set (crdata/devices.ttl).
 */
package de.nordavan.componentrepository.server;

import de.dortario.commservices.cxfintegration.security.handler.KeyAliasCallbackHandlerPart;
import de.dortario.commservices.cxfintegration.security.handler.ModularSecurityCallbackHandler;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.constants.SystemProperties;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.persistency.OWLFunctionBlockLibrary;
import de.nordavan.persistency.OWLFunctionBlockLibrary.OWLFbLibLoadException;
import de.nordavan.persistency.cxf.FBLibDataBinding;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.pmw.tinylog.Logger;

/**
 * Starts the two web services at http://&lt;address&gt;/craboxeclipsegui and
 * http://&lt;address&gt;/devicelibrary.
 */
public class CRServer {

	/** Path of the component repository web service. */
	public static final String CR_PATH = "/craboxeclipsegui";

	/** Path of the device library web service (the DeviceLibraryClient's default). */
	public static final String DEVICE_LIBRARY_PATH = "/devicelibrary";

	private final Server crServer;
	private final Server deviceLibraryServer;

	private CRServer(String address) throws OWLFbLibLoadException {
		PlatformURLHandler.install();
		DeviceRepository repository = new DeviceRepository();
		Map<String, Object> security = securityProperties();

		JaxWsServerFactoryBean cr = new JaxWsServerFactoryBean();
		cr.setServiceClass(ICRABoxEclipseGUI.class);
		cr.setServiceBean(new CRABoxEclipseGUIService(repository));
		cr.setAddress("http://" + address + CR_PATH);
		// searches arrive with their allowed values stripped; the library's data binding restores them
		cr.setDataBinding(new FBLibDataBinding(new OWLFunctionBlockLibrary("ontologies/componentmodel/FunctionBlocks.owl")));
		cr.setProperties(security);
		crServer = cr.create();

		JaxWsServerFactoryBean devices = new JaxWsServerFactoryBean();
		devices.setServiceClass(DeviceLibrary.class);
		devices.setServiceBean(new DeviceLibraryService(repository));
		devices.setAddress("http://" + address + DEVICE_LIBRARY_PATH);
		devices.setProperties(security);
		deviceLibraryServer = devices.create();
	}

	/**
	 * Starts the services.
	 * 
	 * @param address host:port to listen at
	 * @return the running server
	 * @throws OWLFbLibLoadException if the function block library cannot be set up
	 */
	public static CRServer start(String address) throws OWLFbLibLoadException {
		CRServer server = new CRServer(address);
		Logger.info("Component repository stand-in listens at http://{}{} and http://{}{}", address, CR_PATH, address, DEVICE_LIBRARY_PATH);
		return server;
	}

	/**
	 * Stops the services.
	 */
	public void stop() {
		crServer.destroy();
		deviceLibraryServer.destroy();
	}

	/**
	 * The server's side of the WS-Security setup: its own key signs the responses and decrypts
	 * the requests, the clients' certificate checks the requests' signature, and each response is
	 * encrypted for the certificate that signed its request. The generator stand-in
	 * (stubs/ddg-server) publishes its service with the same setup.
	 * 
	 * @return the WS-Security properties of a server endpoint
	 */
	public static Map<String, Object> securityProperties() {
		Properties credentials = load("config/CalcServer_credentials.properties");
		String alias = credentials.getProperty("server.key.alias");
		ModularSecurityCallbackHandler callbackHandler = new ModularSecurityCallbackHandler();
		callbackHandler.addSecurityCallbackHandlerPart(new KeyAliasCallbackHandlerPart(alias, credentials.getProperty("server.key.password")));
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("ws-security.callback-handler", callbackHandler);
		properties.put("ws-security.signature.properties", load("config/CalcServer_crypto_key.properties"));
		properties.put("ws-security.signature.username", alias);
		properties.put("ws-security.encryption.properties", load("config/CalcServer_crypto_trust.properties"));
		properties.put("ws-security.encryption.username", "useReqSigCert");
		return properties;
	}

	private static Properties load(String resource) {
		Properties properties = new Properties();
		try (InputStream in = CRServer.class.getClassLoader().getResourceAsStream(resource)) {
			properties.load(in);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("Cannot read " + resource, e);
		}
		return properties;
	}

	/**
	 * Starts the server at the address the clients use (system property de.nordavan.server.address,
	 * default localhost:9090) and runs until the process ends.
	 * 
	 * @param args not used
	 * @throws Exception if the services cannot be started
	 */
	public static void main(String[] args) throws Exception {
		start(SystemProperties.getServerAddress());
		Thread.currentThread().join();
	}
}
