/*
 * Checked exception that the generator service operations declare. Each constructor only forwards
 * its arguments to Exception, so message and cause behave exactly as in the standard class.
 */
package de.nordavan.detaileddesigngenerator;

/**
 * Custom generator exception class
 */
public class DetailedDesignGenerationException extends Exception {

	// ----------------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------------

	public DetailedDesignGenerationException() {
		super();
	}

	public DetailedDesignGenerationException(String message) {
		super(message);
	}

	public DetailedDesignGenerationException(String message, Throwable cause) {
		super(message, cause);
	}

	public DetailedDesignGenerationException(Throwable cause) {
		super(cause);
	}

	/**
	 * Protected so that only subclasses can turn off suppressed exceptions or skip filling the
	 * stack trace.
	 */
	protected DetailedDesignGenerationException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	// ----------------------------------------------------------------------------
	// Attributes
	// ----------------------------------------------------------------------------

	private static final long serialVersionUID = 2635099290476226859L;
}
