package de.dortario.commservices.cxfintegration.security.handler;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.ws.security.WSPasswordCallback;

/**
 * Handles the callbackusages {@link USAGE#DECRYPT} and {@link USAGE#SIGNATURE}.
 * 
 * @see KeyAliasCallbackHandlerPart
 */
public class MultipleKeyAliasesCallbackHandlerPart implements ISecurityCallbackHandlerPart {
	private static final Logger logger = Logger.getLogger(MultipleKeyAliasesCallbackHandlerPart.class.getCanonicalName());
	
	/**
	 * Hashtable rejects null keys and values, so adding a null alias or password throws
	 * NullPointerException.
	 */
	private final Map<String, String> keyAliases = new Hashtable<>();	
	private Set<Integer> handledCallbackUsages = new HashSet<>();
	
	/**
	 * Initializes the {@link MultipleKeyAliasesCallbackHandlerPart}
	 */
	public MultipleKeyAliasesCallbackHandlerPart() {
		// These are the same usages that KeyAliasCallbackHandlerPart claims. If both parts are
		// added to one ModularSecurityCallbackHandler, the one added later replaces the other for
		// both usages.
		this.handledCallbackUsages.add(WSPasswordCallback.DECRYPT);
		this.handledCallbackUsages.add(WSPasswordCallback.SIGNATURE);
	}

	/**
	 * Adds the pair alias/key-password to the handled key aliases.
	 * 
	 * @return the password that was assigned previously to this alias
	 */
	public String addKeyAlias(String identifier, String password) {
		// A repeated alias overwrites its password, and the previous password is returned.
		return this.keyAliases.put(identifier, password);
	}

	/**
	 * Adds all the pairs alias/key-password to the handled key aliases.
	 */
	public void addKeyAliases(Map<String, String> keyAliases) {
		this.keyAliases.putAll(keyAliases);
	}

	@Override
	public Set<Integer> getHandledCallbackUsages() {
		return this.handledCallbackUsages;
	}

	@Override
	public String getPassword(Integer usage, String identifier) {
		String result;
		switch(usage) {
		case WSPasswordCallback.DECRYPT:
		case WSPasswordCallback.SIGNATURE:
			// A null identifier throws NullPointerException, since Hashtable does not accept null
			// keys. An unknown alias is logged and yields null.
			if(this.keyAliases.containsKey(identifier)) {
				result = this.keyAliases.get(identifier);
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
