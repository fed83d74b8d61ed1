package de.dortario.commservices.cxfintegration.interfaces;

import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.interceptor.InterceptorProvider;
import org.apache.cxf.message.Message;

/**
 * Interface for all parts (e.g. a logger, a custom interceptor, etc.) to add 
 * custom configuration-elements to a IWebServiceConfig.
 * 
 */
public interface IWebServiceConfigurationPart extends InterceptorProvider, IApplicableConfigurationPart {
	/**
	 * Add an icoming interceptor
	 * @return false if the interceptor is already added or null
	 */
	public boolean addInInterceptor(Interceptor<? extends Message> inInterceptor);

	/**
	 * Add an outgoing interceptor
	 * @return false if the interceptor is already added or null
	 */
	public boolean addOutInterceptor(Interceptor<? extends Message> outInterceptor);
	
	/**
	 * Add an icoming-fault interceptor
	 * @return false if the interceptor is already added or null
	 */
	public boolean addInFaultInterceptor(Interceptor<? extends Message> inInterceptor);
	
	/**
	 * Add an outgoing-fault interceptor
	 * @return false if the interceptor is already added or null
	 */
	public boolean addOutFaultInterceptor(Interceptor<? extends Message> outInterceptor);
}
