package de.nordavan.componentrepository;

/**
 * Checked exception of the component repository services. The clients wrap the web service
 * failures of a call in it, so callers only have to handle this exception.
 */
public class ComponentRepositoryException extends Exception {

	private static final long serialVersionUID = -1416862431958217416L;

	/**
	 * Creates an exception without detail message.
	 */
	public ComponentRepositoryException() {
		super();
	}

	/**
	 * Creates an exception with the given detail message.
	 * 
	 * @param message the detail message
	 */
	public ComponentRepositoryException(String message) {
		super(message);
	}

	/**
	 * Creates an exception with the given detail message and cause.
	 * 
	 * @param message the detail message
	 * @param cause the underlying failure
	 */
	public ComponentRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates an exception that wraps the given cause.
	 * 
	 * @param cause the underlying failure
	 */
	public ComponentRepositoryException(Throwable cause) {
		super(cause);
	}

}
