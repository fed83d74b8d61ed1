/*
 * Wraps a CXF JAX-WS proxy for one RequirementWS endpoint behind the same IRequirementWs
 * interface. The constructor builds and configures the proxy once. Each interface method then
 * checks that the proxy exists, forwards its arguments unchanged and returns the remote result. A
 * WebServiceException from CXF is rethrown as the checked RequirementWsException, so callers
 * handle a single exception type.
 */
package de.nordavan.requirementws.test;

import de.nordavan.model.requirement.RequirementTemplateBase;
import de.nordavan.requirementws.interfaces.IRequirementWs;
import de.nordavan.requirementws.interfaces.RequirementWsException;
import de.nordavan.requirementws.model.WsFeatureModel;
import de.nordavan.requirementws.model.WsFeatureStateList;
import de.nordavan.requirementws.model.WsRequirementUpgradePossibilityList;

import javax.xml.ws.WebServiceException;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;

/**
 * Client class for accessing one instance of a RequirementWS.
 * 
 * 
 */
public class RequirementWsClient implements IRequirementWs {

	private static final String ERROR_PROXY_NOT_SET = "Proxy not set.";

	private static final String ERROR_WEBSERVICE = "Error while calling web service.";

	/**
	 * Set only by the constructor and used by every later call, so one proxy serves all requests
	 * of this instance.
	 */
	private IRequirementWs proxy = null;

	/**
	 * Creates the client and its proxy.
	 * 
	 * @param reqWSURL
	 *            URL of the RequirementWS instance that should be accessed.
	 * @throws RequirementWsException
	 *             When an error occurs.
	 */
	public RequirementWsClient(String reqWSURL) throws RequirementWsException {
		// Build up proxy
		try {
			// The factory creates a dynamic proxy implementing IRequirementWs that sends each call
			// to reqWSURL.
			final JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
			factory.setServiceClass(IRequirementWs.class);
			factory.setAddress(reqWSURL);
			proxy = (IRequirementWs) factory.create();
			// The CXF client behind the proxy exposes its HTTP conduit, whose policy sets the
			// timeouts for every later call.
			final Client client = ClientProxy.getClient(proxy);
			final HTTPConduit http = (HTTPConduit) client.getConduit();

			// no receive timeout, 5 second connection timeout
			final HTTPClientPolicy policy = http.getClient();
			// Zero means no limit on waiting for a response, so a slow reply is not cut off by
			// this client; 5000 ms limits only establishing the connection.
			policy.setReceiveTimeout(0);
			policy.setConnectionTimeout(5000);
		} catch (final WebServiceException e) {
			// The cause is wrapped without a message, unlike the per-call wrappers below.
			throw new RequirementWsException(e);
		}
	}

	/**
	 * Guards each delegating method, so a missing proxy yields a RequirementWsException with a
	 * fixed message instead of a NullPointerException.
	 */
	private void checkProxy() throws RequirementWsException {
		if (proxy == null) {
			throw new RequirementWsException(ERROR_PROXY_NOT_SET);
		}
	}

	@Override
	public WsFeatureModel getFeatureModel(RequirementTemplateBase requirementTemplate, String language)
			throws RequirementWsException {
		checkProxy();
		try {
			// Only WebServiceException is translated; other runtime exceptions from the proxy pass
			// through unchanged.
			return proxy.getFeatureModel(requirementTemplate, language);
		} catch (final WebServiceException e) {
			throw new RequirementWsException(ERROR_WEBSERVICE, e);
		}
	}

	@Override
	public WsFeatureStateList deductRequirementTemplate(RequirementTemplateBase requirementTemplate, String language)
			throws RequirementWsException {
		checkProxy();
		try {
			return proxy.deductRequirementTemplate(requirementTemplate, language);
		} catch (final WebServiceException e) {
			throw new RequirementWsException(ERROR_WEBSERVICE, e);
		}
	}

	@Override
	public String getDescriptionOfCurrentEEC(RequirementTemplateBase currentRequirementTemplate, String language)
			throws RequirementWsException {
		checkProxy();
		try {
			return proxy.getDescriptionOfCurrentEEC(currentRequirementTemplate, language);
		} catch (final WebServiceException e) {
			throw new RequirementWsException(ERROR_WEBSERVICE, e);
		}
	}

	@Override
	public WsRequirementUpgradePossibilityList getUpgradePosibilities(
			RequirementTemplateBase currentRequirementTemplate, char newClass, boolean allowChangingPrimeReq,
			String language) throws RequirementWsException {
		checkProxy();
		try {
			return proxy.getUpgradePosibilities(currentRequirementTemplate, newClass, allowChangingPrimeReq, language);
		} catch (final WebServiceException e) {
			throw new RequirementWsException(ERROR_WEBSERVICE, e);
		}
	}

	@Override
	public WsFeatureStateList applyUpgrade(RequirementTemplateBase currentRequirementTemplate, String language,
			String upgradeNumber, char newClass, boolean allowChangingPrimeReq) throws RequirementWsException {
		checkProxy();
		try {
			// The argument order differs from getUpgradePosibilities: language comes second here,
			// followed by upgradeNumber, newClass and allowChangingPrimeReq, matching the
			// interface signature.
			return proxy.applyUpgrade(currentRequirementTemplate, language, upgradeNumber, newClass, allowChangingPrimeReq);
		} catch (final WebServiceException e) {
			throw new RequirementWsException(ERROR_WEBSERVICE, e);
		}
	}

	@Override
	public WsFeatureStateList applyEECRestriction(RequirementTemplateBase currentRequirementTemplate, char newClass,
			String language) throws RequirementWsException {
		checkProxy();
		try {
			return proxy.applyEECRestriction(currentRequirementTemplate, newClass, language);
		} catch (final WebServiceException e) {
			throw new RequirementWsException(ERROR_WEBSERVICE, e);
		}
	}

}
