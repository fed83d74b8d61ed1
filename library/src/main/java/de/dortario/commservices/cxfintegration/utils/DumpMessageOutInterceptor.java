package de.dortario.commservices.cxfintegration.utils;

import org.apache.cxf.interceptor.LoggingOutInterceptor;

/**
 * Logs every outgoing message of the endpoint it is added to (headers and payload) through the
 * CXF message logger of that endpoint.
 */
public class DumpMessageOutInterceptor extends LoggingOutInterceptor {

	/**
	 * Initializes the interceptor.
	 * 
	 * @param prettyLogging - true to log the XML payload indented
	 * @param limit - the maximum number of payload characters logged per message, -1 for no limit
	 */
	public DumpMessageOutInterceptor(boolean prettyLogging, int limit) {
		super(limit);
		setPrettyLogging(prettyLogging);
	}
}
