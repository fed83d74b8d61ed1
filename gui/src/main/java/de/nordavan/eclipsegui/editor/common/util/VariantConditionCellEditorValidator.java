package de.nordavan.eclipsegui.editor.common.util;

import de.nordavan.eclipsegui.Messages;

import java.text.MessageFormat;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Checks, if the given variant condition is valid.
 * A variant condition is a list of feature names, separated by commas or
 * semicolons. Each feature name may only consist of letters and digits.
 * An empty condition is valid.
 */
public class VariantConditionCellEditorValidator implements
        ICellEditorValidator {

    /**
     * Whitespace around a delimiter is swallowed, so "a , b;c" splits into "a", "b" and "c".
     */
    private static final String DELIMITER_PATTERN = "\\s*[,;]\\s*";

    /** A feature name must consist of letters and digits only. */
    private static final Pattern FEATURENAME_PATTERN
            = Pattern.compile("[a-zA-Z0-9]+");

    /**
     * Validates the variant condition.
     *
     * @param value  The variant condition. Cannot be {@code null}.
     * @return An error message, if the value is not valid; {@code null}, if
     *         the value is valid.
     */
    @Override
    public String isValid(final Object value) {
        String newCondition = ((String) value).trim();

        if (newCondition.isEmpty()) {
            // empty strings can be parsed, but they are valid...
            return null;
        }

        // parse the condition
        String[] featureNames = newCondition.split(DELIMITER_PATTERN);

        // validate the feature names
        boolean allFeaturesValid = true;
        for (String featureName : featureNames) {
            // String.split drops trailing empty strings, so "a;" passes while ";a" and "a;;b" fail
            // here.
            if (featureName.isEmpty()) {
                // e.g. two consecutive delimiters or a leading delimiter
                allFeaturesValid = false;
                break;
            }

            // matches() needs the whole name to match, and only ASCII letters and digits count, so
            // "a_b" or "Ä" fail.
            if (!FEATURENAME_PATTERN.matcher(featureName).matches()) {
                allFeaturesValid = false;
                break;
            }
        }

        if (allFeaturesValid) {
            // everything fine!
            return null;
        }

        // The message shows the trimmed condition.
        return MessageFormat.format(Messages.
                VariantConditionCellEditorValidator_isValidMessage,
                    newCondition);
    }
}
