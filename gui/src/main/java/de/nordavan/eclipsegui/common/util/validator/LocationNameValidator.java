/*
 * Checks a proposed location name for JFace dialogs and cell editors. It returns null when the
 * name is valid and an error message otherwise. A name is rejected if it is blank after trimming,
 * or if it matches any location in the loaded project's tree regardless of case. The location
 * being renamed is not counted.
 */
package de.nordavan.eclipsegui.common.util.validator;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.model.location.Location;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Validator for location names.
 *
 */
public class LocationNameValidator implements IInputValidator, ICellEditorValidator {

    /**
     * Excluded from the duplicate check by identity; if null, no location is excluded.
     */
    private Location currentLocation;

    public LocationNameValidator(Location loc) {
        currentLocation = loc;
    }

    @Override
    public String isValid(String newText) {
        String newName = newText.trim();
        if (newName.equals("")) {
            return Messages.LocationNameValidator_EMPTY_NAME_TEXT;
        }

        // Breadth-first walk over the loaded project and all its descendants, using the list as a
        // queue.
        List<Location> locs = new LinkedList<Location>();
        locs.add(AutegWorkbenchModelProvider.getInstance().getLoadedProject());

        while (!locs.isEmpty()) {
            Location l = locs.remove(0);
            locs.addAll(l.getChildLocationSet());
            // Comparison uses the trimmed name, so "  Hall " conflicts with an existing "hall".
            if (l != currentLocation && l.getName().equalsIgnoreCase(newName)) {
                return MessageFormat.format(Messages.LocationNameValidator_NAME_ALREADY_EXIST_TEXT, newName);
            }
        }

        return null; // all locations passed without
                     // error
    }

    @Override
    public String isValid(Object value) {
        if (value instanceof String) {
            return isValid((String) value);
        } else {
            // Any non-String value, including null, is reported with this message rather than
            // checked.
            return Messages.LocationNameValidator_UNKNOWN_VALUE_TYPE_TEXT;
        }
    }
}
