/*
 * Supplies the LON answers to PlatformDefinition as fixed strings in the lonDevices namespace,
 * with output and datatype relations taken from the shared baDevices namespace. Unlike EnOcean,
 * operation modes reach inputs and outputs through F-input and F-output relations with their own
 * reference and semantic-type links, and input cardinality is null.
 */
package de.nordavan.platforms.lon;

import de.nordavan.platforms.AbstractPlatform;

/**
 * Implementation of the {@link de.nordavan.platforms.PlatformDefinition} interface for LON.
 *
 */
public class PlatformLON extends AbstractPlatform {

    /**
     * Same prefix, filename prefix and directory suffix as PlatformEnum.LON; createByIndividualURI
     * picks this class for URIs containing /lonDevices/ or /lonProfiles/.
     */
    private static final String ONT_PREFIX = "lond:";
    private static final String FILENAME_PREFIX = "LON";
    private static final String DIRECTORY_SUFFIX = "/repository/lonDevices/";

    @Override
    public boolean isWireless() {
        return false;
    }

    @Override
    public String getOntPrefix() {
        return ONT_PREFIX;
    }

    @Override
    public String getOntNamespace() {
        return "http://www.ga-entwurf.de/repository/lonDevices#";
    }

    @Override
    public String getFilenamePrefix() {
        return FILENAME_PREFIX;
    }

    @Override
    public String getDirectorySuffix() {
        return DIRECTORY_SUFFIX;
    }

    @Override
    public String getBaseDeviceRelationURI() {
        return "http://www.ga-entwurf.de/repository/lonDevices#LONDevice";
    }

    @Override
    public String getBaseFunctionProfileRelationURI() {
        return "http://www.ga-entwurf.de/repository/lonDevices#FunctionalProfile";
    }

    @Override
    public String getBaseOperationModeRelationURI() {
        return "http://www.ga-entwurf.de/repository/lonDevices#OperationMode";
    }

    @Override
    public String getMandatoryInputRelationURI() {
        return "http://www.ga-entwurf.de/repository/lonDevices#fInputIsOptional";
    }

    @Override
    public String getOptionalInputRelationURI() {
        return "http://www.ga-entwurf.de/repository/lonDevices#fInputIsOptional";
    }

    /**
     * Output uses the baDevices functionalProfileOutput relation rather than one in lonDevices,
     * unlike EnOcean's operationModeOutput.
     */
    @Override
    public String getOutputRelationURI() {
        return "http://www.ga-entwurf.de/repository/baDevices#functionalProfileOutput";
    }

    @Override
    public String getInputDatatypeRelationURI() {
        return "http://www.ga-entwurf.de/repository/baDevices#inputDatatype";
    }

    @Override
    public String getOutputDatatypeRelationURI() {
        return "http://www.ga-entwurf.de/repository/baDevices#outputDatatype";
    }

    /**
     * Semantic type of an F-input; the output counterpart below uses the fOutputMandatorySemType
     * local name.
     */
    @Override
    public String getFInputSemanticTypeRelationURI() {
        return "http://www.ga-entwurf.de/repository/lonDevices#fInputSemType";
    }

    @Override
    public String getFOutputSemanticTypeRelationURI() {
        return "http://www.ga-entwurf.de/repository/lonDevices#fOutputMandatorySemType";
    }

    /**
     * Null because LON defines no input cardinality relation here, whereas PlatformEnOcean
     * supplies one.
     */
    @Override
    public String getInputCardinalityRelationURI() {
        return null;
    }

    @Override
    public String getFunctionProfileMultiplicityRelationURI() {
        return "http://www.ga-entwurf.de/repository/lonDevices#fpMultiplicity";
    }

    /**
     * The four relations below link an operation mode to its F-inputs and F-outputs, and each of
     * those to its reference; PlatformEnOcean returns null for all four.
     */
    @Override
    public String getOperationModeFInputRelationURI() {
        return "http://www.ga-entwurf.de/repository/lonDevices#operationModeFInput";
    }

    @Override
    public String getFInputReferenceRelationURI() {
        return "http://www.ga-entwurf.de/repository/lonDevices#fInputReference";
    }

    @Override
    public String getOperationModeFOutputRelationURI() {
        return "http://www.ga-entwurf.de/repository/lonDevices#operationModeFOutput";
    }

    @Override
    public String getFOutputReferenceRelationURI() {
        return "http://www.ga-entwurf.de/repository/lonDevices#fOutputReference";
    }
}
