package de.nordavan.eclipsegui.common.exception;

/**
 * This exception indicates that a project is inconsistent. The project state
 * does not reflect the reality any longer.
 * 
 */
public class ProjectInconsistencyException extends RuntimeException {

    /** Serial ID */
    private static final long serialVersionUID = 6948360366292694590L;

    /**
     * The default constructor accepts an user defined exception message.
     * 
     * @param message
     *            The user defined exception message
     */
    public ProjectInconsistencyException(final String message) {
        // Unchecked, so callers need not declare it; the message is passed on unchanged.
        super(message);
    }
}
