/*
 * Maps an individual's ontology URI to a platform definition by the repository path segment it
 * contains, giving a LON, EnOcean or combined LON/EnOcean handler.
 */
package de.nordavan.platforms;

import de.nordavan.platforms.enocean.PlatformEnOcean;
import de.nordavan.platforms.lon.PlatformLON;
import de.nordavan.platforms.lonenocean.PlatformLONEnOcean;

/**
 * Abstract class that implements generic platform-support related methods.
 *
 */
public abstract class AbstractPlatform implements PlatformDefinition {

    /**
     * Builds a new instance on each call and returns null when no segment matches, KNX URIs
     * included; a null URI throws NullPointerException at the first contains call.
     */
    public static PlatformDefinition createByIndividualURI(String individualURI) {
        if (individualURI.contains("/lonDevices/") || individualURI.contains("/lonProfiles/")) {
            return new PlatformLON();
        } else if (individualURI.contains("/enoceanDevices/")) {
            return new PlatformEnOcean();
        } else if (individualURI.contains("/enoceanlonDevices/")) {
            return new PlatformLONEnOcean();
        }
        return null;
    }
}
