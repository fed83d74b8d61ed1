/*
 * Answers PlatformDefinition for KNX without any ontology data: isWireless gives false and every
 * other getter gives null. AbstractPlatform.createByIndividualURI never returns this class, so it
 * has to be constructed directly.
 */
package de.nordavan.platforms.knx;

import de.nordavan.platforms.AbstractPlatform;

/**
 * Implementation of the {@link de.nordavan.platforms.PlatformDefinition} interface for KNX.
 *
 */
public class PlatformKNX extends AbstractPlatform {

    /**
     * False agrees with the wireless flag of PlatformEnum.KNX.
     */
    @Override
    public boolean isWireless() {
        return false;
    }

    /**
     * Returns null even though PlatformEnum.KNX carries a prefix, namespace, filename prefix and
     * directory suffix; code needing those values for KNX must read them from the enum.
     */
    @Override
    public String getOntPrefix() {
        return null;
    }

    @Override
    public String getOntNamespace() {
        return null;
    }

    @Override
    public String getFilenamePrefix() {
        return null;
    }

    @Override
    public String getDirectorySuffix() {
        return null;
    }

    /**
     * Every relation getter from here on returns null, so a caller walking a KNX ontology through
     * this class finds no device, profile or mode relations.
     */
    @Override
    public String getBaseDeviceRelationURI() {
        return null;
    }

    @Override
    public String getBaseFunctionProfileRelationURI() {
        return null;
    }

    @Override
    public String getBaseOperationModeRelationURI() {
        return null;
    }

    @Override
    public String getMandatoryInputRelationURI() {
        return null;
    }

    @Override
    public String getOptionalInputRelationURI() {
        return null;
    }

    @Override
    public String getOutputRelationURI() {
        return null;
    }

    @Override
    public String getInputDatatypeRelationURI() {
        return null;
    }

    @Override
    public String getOutputDatatypeRelationURI() {
        return null;
    }

    @Override
    public String getOperationModeFInputRelationURI() {
        return null;
    }

    @Override
    public String getFInputReferenceRelationURI() {
        return null;
    }

    @Override
    public String getOperationModeFOutputRelationURI() {
        return null;
    }

    @Override
    public String getFOutputReferenceRelationURI() {
        return null;
    }

    @Override
    public String getFInputSemanticTypeRelationURI() {
        return null;
    }

    @Override
    public String getFOutputSemanticTypeRelationURI() {
        return null;
    }

    @Override
    public String getInputCardinalityRelationURI() {
        return null;
    }

    @Override
    public String getFunctionProfileMultiplicityRelationURI() {
        return null;
    }
}
