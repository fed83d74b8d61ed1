package de.nordavan.model.detaileddesign.exceptions;

/**
 * Exception to be thrown if actions on device libraries are faulty.
 * 
 *
 */
public class DeviceLibraryException extends Exception {

    /**
     * Generated UID for serialisation purposes
     */
    private static final long serialVersionUID = 2032469802133222982L;

    /**
     * Default constructor.
     * 
     * @see Exception#Exception()
     */
    public DeviceLibraryException() {
        // Leaves both message and cause null, so the stack trace is the only context this
        // exception carries.
        super();
    }

    /**
     * Detailed constructor.
     * 
     * @see Exception#Exception(String)
     */
    public DeviceLibraryException(String message) {
        super(message);
    }

    /**
     * Detailed constructor.
     * 
     * @see Exception#Exception(String, Throwable)
     */
    public DeviceLibraryException(String message, Throwable cause) {
        // Keeps the underlying failure as the cause, so its stack trace is reported together with
        // this one.
        super(message, cause);
    }

    /**
     * Detailed constructor.
     * 
     * @see Exception#Exception(Throwable)
     */
    public DeviceLibraryException(Throwable cause) {
        // The message becomes the cause's toString, or null when the cause is null.
        super(cause);
    }

}
