/*
 * Checked exception declared by every operation of IRequirementWs; its constructors only pass
 * message and cause on to Exception.
 */
package de.nordavan.requirementws.interfaces;

public class RequirementWsException extends Exception {

	private static final long serialVersionUID = 7286152027916527005L;

	public RequirementWsException() {
	}

	public RequirementWsException(String message) {
		super(message);
	}

	public RequirementWsException(String message, Throwable cause) {
		super(message, cause);
	}

	public RequirementWsException(Throwable cause) {
		super(cause);
	}
}
