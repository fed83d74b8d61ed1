package de.dortario.commservices.cxfintegration.security.handler;

import java.util.Set;

/**
 * Defines a part for an {@link ModularSecurityCallbackHandler}.<br/>
 * <br/>
 * The part itself defines for which {@link WSPasswordCallback.USAGE}s 
 * it is responsible. 
 */
public interface ISecurityCallbackHandlerPart {
	/**
	 * @return a set of usages which are handled by this part
	 */
	public Set<Integer> getHandledCallbackUsages();
	
	/**
	 * Gets the password that should be used for the given identifier
	 * 
	 * @see WSPasswordCallback#getIdentifier()
	 */
	public String getPassword(Integer usage, String identifier);
}
