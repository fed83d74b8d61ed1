/*
 * Exposes the two localized comparison result texts as constants for the troubleshooting code.
 */
package de.nordavan.eclipsegui.workbench.views.troubleshooting;

import de.nordavan.eclipsegui.Messages;

public final class TroubleshootingMessages {

    public static final String ERROR_COMPARED = Messages.TroubleshootingMessages_ERROR_COMPARED;
    public static final String SUCCESSFULLY_COMPARED = Messages.TroubleshootingMessages_SUCCESSFULLY_COMPARED;

}
