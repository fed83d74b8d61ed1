/*
 * Answers WS-Security password callbacks from two sources: one fixed key alias with its password
 * for decryption and signature requests, and a table of identifiers to passwords for
 * username-token requests. Identities can be added at any time through put and putAll.
 */
package de.dortario.commservices.cxfintegration.security;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;

/**
 * This class is used for callback implementations that can handle all types of 
 * {@link WSPasswordCallback.USAGE}.
 * 
 * @deprecated use {@link ModularSecurityCallbackHandler} instead
 */
@Deprecated
public class SecurityCallbackHandler implements CallbackHandler {
	/**
	 * A Hashtable rejects null keys and values, so put or putAll with a null throws.
	 */
	private final Map<String, String> knownIdentities = new Hashtable<>();
	
	private final String alias;
	private final String keyPassword;
	
	public SecurityCallbackHandler() {
		// With no alias, decryption and signature callbacks are left without a password.
		this.alias = null;
		this.keyPassword = null;
	}

	public SecurityCallbackHandler(String alias, String keyPassword) {
		this.alias = alias;
		this.keyPassword = keyPassword;
	}

	public String put(String key, String value) {
		return knownIdentities.put(key, value);
	}

	public void putAll(Map<String, String> identities) {
		this.knownIdentities.putAll(identities);
	}

	@Override
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
			// Every callback is cast, so any other callback type raises ClassCastException.
			WSPasswordCallback pwcb = (WSPasswordCallback) callbacks[i];
			String identifier = pwcb.getIdentifier();
			switch (pwcb.getUsage()) {
			case WSPasswordCallback.DECRYPT:
			case WSPasswordCallback.SIGNATURE:
				// A non-matching identifier leaves the password unset rather than failing.
				if(alias != null && alias.equals(identifier)) {
					pwcb.setPassword(this.keyPassword);
				}
				break;
			case WSPasswordCallback.USERNAME_TOKEN:
				if(knownIdentities.containsKey(identifier)) {
					String pwd = knownIdentities.get(identifier);
					pwcb.setPassword(pwd);
				}
				break;
			default:
				break;
			}
		}
	}

}
