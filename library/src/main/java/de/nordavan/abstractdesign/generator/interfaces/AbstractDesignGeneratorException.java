package de.nordavan.abstractdesign.generator.interfaces;

/**
 * Checked exception declared by generateAbstractDesignTemplate when a requirement template cannot
 * be transformed. Callers must handle it.
 */
public class AbstractDesignGeneratorException extends Exception {

	/**
	 * Fixed so that serialized instances stay readable after recompiling. Changing it makes
	 * instances written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 8916022763629171399L;

	/**
	 * Creates a new instance of <code>AbstractDesignGeneratorException</code> without detail message.
	 */
	public AbstractDesignGeneratorException() {
	}

	/**
	 * Constructs an instance of <code>AbstractDesignGeneratorException</code> with the specified detail message.
	 * @param msg the detail message.
	 */
	public AbstractDesignGeneratorException(String msg) {
		super(msg);
	}

	/**
	 * Constructs a new exception with the specified detail message and cause.
	 * 
	 * <p>Note that the detail message associated with {@code cause} is not automatically incorporated into
	 * this exception's detail message.
	 * 
	 * @param message the detail message (which is saved for later retrieval by the {@link #getMessage()} method).
	 * @param cause the cause (which is saved for later retrieval by the {@link #getCause()} method).
	 *              (A <tt>null</tt> value is permitted, and indicates that the cause is nonexistent or unknown.)
	 */
	public AbstractDesignGeneratorException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a new exception with the specified cause and a detail message of
	 * <tt>(cause==null ? null : cause.toString())</tt> (which typically contains the class and detail message of
	 * <tt>cause</tt>). This constructor is useful for <tt>RuntimeException</tt>s that are little more than wrappers
	 * for other <tt>Throwable</tt>s.
	 * 
	 * @param cause the cause (which is saved for later retrieval by the {@link #getCause()} method).
	 *              (A <tt>null</tt> value is permitted, and indicates that the cause is nonexistent or unknown.)
	 */
	public AbstractDesignGeneratorException(Throwable cause) {
		super(cause);
	}

}
