package de.nordavan.sessions.interfaces;

/**
 * Checked exception of the session management service. Its operations throw it when a session
 * cannot be initialised, checked or closed, or its project cannot be stored or loaded.
 */
public class SessionManagementException extends Exception {

	private static final long serialVersionUID = 4702813962471905330L;

	/**
	 * Creates an exception without detail message.
	 */
	public SessionManagementException() {
		super();
	}

	/**
	 * Creates an exception with the given detail message.
	 * 
	 * @param message the detail message
	 */
	public SessionManagementException(String message) {
		super(message);
	}

	/**
	 * Creates an exception with the given detail message and cause.
	 * 
	 * @param message the detail message
	 * @param cause the underlying failure
	 */
	public SessionManagementException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates an exception that wraps the given cause.
	 * 
	 * @param cause the underlying failure
	 */
	public SessionManagementException(Throwable cause) {
		super(cause);
	}

}
