/*
 * Holds one public constant, the URI prefix for policy resources.
 */
package de.dortario.commservices.cxfintegration.interfaces;

public class WSSecurityPoliciesUtil {	
	
	private final static String POLICY_LOCAL_DIR = "wspolicies";
	private final static String POLICY_URI_SCHEME_AND_TYPE = "platform:/plugin";
	private final static String PLUGIN_NAME = "de.auteras.cxfintegration.interfaces";
	
	/**
	 * Each of the three pieces is followed by a slash, so a file name can be appended directly.
	 */
	public final static String POLICY_URI_PREFIX = POLICY_URI_SCHEME_AND_TYPE + "/" + PLUGIN_NAME + "/"
		+ POLICY_LOCAL_DIR + "/";
}
