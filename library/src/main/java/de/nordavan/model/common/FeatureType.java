/*
 * Maps four function kinds to lowercase XML values for JAXB, and gives each a German or English
 * label picked by the enum constant name of the supplied language.
 */
package de.nordavan.model.common;

import de.nordavan.constants.URIConstants;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum FeatureType {
    @XmlEnumValue("sensor")
    SENSOR,
    @XmlEnumValue("operating")
    OPERATING,
    @XmlEnumValue("application")
    APPLICATION,
    @XmlEnumValue("actuator")
    ACTUATOR;

    public String getName(
            final URIConstants.SupportedLanguages supportedLanguage) {

        // The language is matched by its constant name ignoring case, so constants named DE or de
        // both select German.
        if (supportedLanguage.name().equalsIgnoreCase("de")) {

            switch (this) {

                case SENSOR:
                    return "Sensorfunktion";
                case OPERATING:
                    return "Bedienungsfunktion";
                case APPLICATION:
                    return "Anwendungsfunktion";
                case ACTUATOR:
                    return "Aktorfunktion";
                // Reached only by a constant added without a label here.
                default:
                    throw new IllegalStateException("Unknown feature type!");
            }

        } else if (supportedLanguage.name().equalsIgnoreCase("en")) {

            switch (this) {
                case SENSOR:
                    return "Sensor function";
                case OPERATING:
                    return "Operating function";
                case APPLICATION:
                    return "Application function";
                case ACTUATOR:
                    return "Actuator function";
                default:
                    throw new IllegalStateException("Unknown feature type!");
            }

        } else {

            // Any language whose constant name is neither de nor en throws, so a new language
            // needs its own branch.
            throw new IllegalStateException("Unknown language!");
        }
    }
}
