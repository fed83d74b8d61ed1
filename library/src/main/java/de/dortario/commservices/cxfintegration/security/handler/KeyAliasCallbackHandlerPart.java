package de.dortario.commservices.cxfintegration.security.handler;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.ws.security.WSPasswordCallback;

/**
 * Handles the callbackusages {@link USAGE#DECRYPT} and {@link USAGE#SIGNATURE}.
 */
public class KeyAliasCallbackHandlerPart implements ISecurityCallbackHandlerPart {
	private static final Logger logger = Logger.getLogger(KeyAliasCallbackHandlerPart.class.getCanonicalName());
	
	private final String alias;
	private final String keyPassword;
	
	private Set<Integer> handledCallbackUsages = new HashSet<>();
	
	/**
	 * Initializes the handler.
	 * 
	 * @param alias - the alias under which the encryption- or signature-key is saved in the keystore
	 * @param keyPassword - the according password for the given key
	 */
	public KeyAliasCallbackHandlerPart(String alias, String keyPassword) {
		this.alias = alias;
		this.keyPassword = keyPassword;
		
		this.handledCallbackUsages.add(WSPasswordCallback.DECRYPT);
		this.handledCallbackUsages.add(WSPasswordCallback.SIGNATURE);
	}

	@Override
	public Set<Integer> getHandledCallbackUsages() {
		// This is the live set, so changes made through it alter what a later registration routes
		// here.
		return this.handledCallbackUsages;
	}

	@Override
	public String getPassword(Integer usage, String identifier) {
		String result;
		// The Integer is unboxed for the switch, so a null usage throws NullPointerException.
		switch(usage) {
		case WSPasswordCallback.DECRYPT:
		case WSPasswordCallback.SIGNATURE:
			// A null alias from the constructor makes this throw NullPointerException. A mismatch
			// returns null, which ModularSecurityCallbackHandler logs and leaves unset.
			if(this.alias.equals(identifier)) {
				result = this.keyPassword;
			} else {
				logger.warning("The alias '" + identifier + "' is not known to this callback! No key-password will be returned!");
				result = null;
			}
			break;
		default:
			result = null;
			break;
		}
		
		return result;
	}

}
