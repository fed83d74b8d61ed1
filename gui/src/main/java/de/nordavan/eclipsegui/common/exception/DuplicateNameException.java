package de.nordavan.eclipsegui.common.exception;

import de.nordavan.eclipsegui.Messages;

import org.eclipse.osgi.util.NLS;

/**
 * This exception indicates that a duplicated name exists in a relation where
 * all simple names must be unique.
 * 
 */
public class DuplicateNameException extends RuntimeException {

    /** Serial UID. */
    private static final long serialVersionUID = -2354658505801607227L;

    /**
     * Creates a new {@link DuplicateNameException}.
     * 
     * @param domainName
     *            the name of the domain with unique names
     * @param duplicatedName
     *            the name that causes the error
     */
    public DuplicateNameException(final String domainName, final String duplicatedName) {
        // domainName comes first here, but in the message duplicatedName binds to {0} and
        // domainName to {1}.
        super(NLS.bind(Messages.DuplicateNameException_Text, duplicatedName, domainName));
    }

    /**
     * @param customMessage custom message for this exception
     */
    public DuplicateNameException(final String customMessage) {
        // The message is used unchanged, with no formatting.
        super(customMessage);
    }
}
