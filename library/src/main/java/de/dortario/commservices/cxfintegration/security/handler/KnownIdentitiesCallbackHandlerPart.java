/*
 * Supplies passwords for username-token callbacks from an identifier-to-password table, and
 * reports that usage as its only one. ModularSecurityCallbackHandler reads
 * getHandledCallbackUsages to route callbacks here and then calls getPassword. Identities may be
 * added before or between calls.
 */
package de.dortario.commservices.cxfintegration.security.handler;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.ws.security.WSPasswordCallback;

public class KnownIdentitiesCallbackHandlerPart implements ISecurityCallbackHandlerPart {
	private static final Logger logger = Logger.getLogger(KnownIdentitiesCallbackHandlerPart.class.getCanonicalName());
	
	/**
	 * A Hashtable means a null identifier or password makes addKnownIdentity and
	 * addKnownIdentities throw NullPointerException.
	 */
	private final Map<String, String> knownIdentities = new Hashtable<>();
	private Set<Integer> handledCallbackUsages = new HashSet<>();
	
	/**
	 * Initializes the {@link KnownIdentitiesCallbackHandlerPart}.
	 */
	public KnownIdentitiesCallbackHandlerPart() {
		this.handledCallbackUsages.add(WSPasswordCallback.USERNAME_TOKEN);
	}
	
	/**
	 * Adds the pair identifier/password to the handled
	 * username-token-profile-settings.
	 * 
	 * @return the password that was assigned previously to this identifier
	 * @see WSPasswordCallback#getIdentifier()
	 */
	public String addKnownIdentity(String identifier, String password) {
		// Returns null when the identifier was new.
		return this.knownIdentities.put(identifier, password);
	}

	/**
	 * Adds all the pairs identifier/password to the handled
	 * username-token-profile-settings.
	 */
	public void addKnownIdentities(Map<String, String> identities) {
		this.knownIdentities.putAll(identities);
	}

	@Override
	public Set<Integer> getHandledCallbackUsages() {
		// The live set is returned, so callers can change it.
		return this.handledCallbackUsages;
	}

	@Override
	public String getPassword(Integer usage, String identifier) {
		String result;
		switch(usage) {
		case WSPasswordCallback.USERNAME_TOKEN:
			// An unknown identifier logs a warning and yields null, which
			// ModularSecurityCallbackHandler treats as no password.
			if(this.knownIdentities.containsKey(identifier)) {
				result = this.knownIdentities.get(identifier);
			} else {
				logger.warning("No identity was defined for the id '" + identifier + "'! No password will be returned!");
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
