package de.dortario.commservices.cxfintegration.security.handler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;

/**
 * This class is an implementation of a {@link CallbackHandler} which uses parts that define
 * which {@link USAGE} they're able to handle.<br/>
 * <br/>
 * A predefined sets of parts exists in this package.
 */
public class ModularSecurityCallbackHandler implements CallbackHandler {
	
	private static final Logger logger = Logger.getLogger(ModularSecurityCallbackHandler.class.getCanonicalName());
	
	/**
	 * At most one part per usage; the part registered last wins.
	 */
	private Map<Integer, ISecurityCallbackHandlerPart> callbackParts = new HashMap<>();
	
	/**
	 * Adds a part of a callbackhandler where it will be used for all usages it defines.
	 * 
	 * @return true if a former part was replaced by the given callbackHandlerPart for at least one usage.
	 */
	public boolean addSecurityCallbackHandlerPart(ISecurityCallbackHandlerPart handlerPart) {
		if(handlerPart == null) {
			logger.warning("Cannot add a null-CallbackHandlerPart!");
			return false;
		} else {
			boolean replacedPart = false;
			
			// The usage set is read only once, here. Changing a part's set after registration does
			// not move or remove its entries.
			Set<Integer> handledCallbackUsages = handlerPart.getHandledCallbackUsages();
			
			// Replacement is per usage. For example, registering a KeyAliasCallbackHandlerPart and
			// then a MultipleKeyAliasesCallbackHandlerPart replaces the first part for both
			// DECRYPT and SIGNATURE and returns true. A KnownIdentitiesCallbackHandlerPart shares
			// no usage with either, so it would return false.
			for(Integer handledUsage : handledCallbackUsages) {
				ISecurityCallbackHandlerPart oldAssignedPart = this.callbackParts.put(handledUsage, handlerPart);
				
				if(oldAssignedPart != null) {
					logger.warning("The ISecurityCallbackHandlerPart '" + handlerPart + "' replaced the old handlerPart '" + oldAssignedPart + "' for the usage " 
							+ handledUsage);
					replacedPart = true;
				}
			}
			
			return replacedPart;
		}
	}

	@Override
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
			// Any callback that is not a WSPasswordCallback throws ClassCastException.
			WSPasswordCallback pwcb = (WSPasswordCallback) callbacks[i];
			String identifier = pwcb.getIdentifier();
			int usage = pwcb.getUsage();
			
			// find the assigned part
			ISecurityCallbackHandlerPart assignedPart = this.callbackParts.get(usage);
			
			if(assignedPart != null) {
				String password = assignedPart.getPassword(usage, identifier);
				
				// A null password leaves the callback as it was instead of overwriting it.
				if(password != null) {
					pwcb.setPassword(password);
				} else {
					logger.warning("No password was determined by the ISecurityCallbackHandlerPart '" + assignedPart + "'.");
				}
			} else {
				// An unassigned usage is only logged; no UnsupportedCallbackException is thrown,
				// and the loop moves on to the next callback.
				logger.warning("No ISecurityCallbackHandlerPart is assigned to usage '" + usage + "'.");
			}
		}
	}
}
