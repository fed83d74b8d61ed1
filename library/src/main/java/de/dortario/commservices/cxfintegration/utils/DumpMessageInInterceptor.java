package de.dortario.commservices.cxfintegration.utils;

import org.apache.cxf.interceptor.LoggingInInterceptor;

/**
 * Logs every incoming message of the endpoint it is added to (headers and payload) through the
 * CXF message logger of that endpoint.
 */
public class DumpMessageInInterceptor extends LoggingInInterceptor {

	/**
	 * Initializes the interceptor.
	 * 
	 * @param prettyLogging - true to log the XML payload indented
	 * @param limit - the maximum number of payload characters logged per message, -1 for no limit
	 */
	public DumpMessageInInterceptor(boolean prettyLogging, int limit) {
		super(limit);
		setPrettyLogging(prettyLogging);
	}
}
