/*
 * Supplies the EnOcean answers to PlatformDefinition as fixed strings, mostly in the
 * enoceanDevices namespace. Operation modes link inputs and outputs directly through separate
 * mandatory, optional and output relations, and every F-input and F-output relation returns null.
 */
package de.nordavan.platforms.enocean;

import de.nordavan.platforms.AbstractPlatform;

/**
 * Implementation of the {@link de.nordavan.platforms.PlatformDefinition} interface for EnOcean.
 *
 */
public class PlatformEnOcean extends AbstractPlatform {

    /**
     * Same prefix, filename prefix and directory suffix as PlatformEnum.ENOCEAN; change both
     * together to keep them consistent.
     */
    private static final String ONT_PREFIX = "enoceand:";
    private static final String FILENAME_PREFIX = "ENOCEAN";
    private static final String DIRECTORY_SUFFIX = "/repository/enoceanDevices/";

    /**
     * Fixed true, matching the wireless flag of PlatformEnum.ENOCEAN.
     */
    @Override
    public boolean isWireless() {
        return true;
    }

    @Override
    public String getOntPrefix() {
        return ONT_PREFIX;
    }

    @Override
    public String getOntNamespace() {
        return "http://www.ga-entwurf.de/repository/enoceanDevices#";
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
        return "http://www.ga-entwurf.de/repository/enoceanDevices#EnOceanDevice";
    }

    @Override
    public String getBaseFunctionProfileRelationURI() {
        return "http://www.ga-entwurf.de/repository/enoceanDevices#FunctionalProfile";
    }

    @Override
    public String getBaseOperationModeRelationURI() {
        return "http://www.ga-entwurf.de/repository/enoceanDevices#OperationMode";
    }

    @Override
    public String getMandatoryInputRelationURI() {
        return "http://www.ga-entwurf.de/repository/enoceanDevices#operationModeMandatoryInput";
    }

    @Override
    public String getOptionalInputRelationURI() {
        return "http://www.ga-entwurf.de/repository/enoceanDevices#operationModeOptionalInput";
    }

    @Override
    public String getOutputRelationURI() {
        return "http://www.ga-entwurf.de/repository/enoceanDevices#operationModeOutput";
    }

    /**
     * Datatype relations come from the shared baDevices namespace, the same URIs PlatformLON
     * returns.
     */
    @Override
    public String getInputDatatypeRelationURI() {
        return "http://www.ga-entwurf.de/repository/baDevices#inputDatatype";
    }

    @Override
    public String getOutputDatatypeRelationURI() {
        return "http://www.ga-entwurf.de/repository/baDevices#outputDatatype";
    }

    /**
     * This and the next five F-relation getters return null, so callers must treat null as meaning
     * the relation does not exist for EnOcean.
     */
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

    /**
     * Input cardinality is supplied here, while PlatformLON returns null for it.
     */
    @Override
    public String getInputCardinalityRelationURI() {
        return "http://www.ga-entwurf.de/repository/enoceanDevices#inputCardinality";
    }

    /**
     * The local name differs from PlatformLON's fpMultiplicity, so this URI cannot be derived by
     * swapping the namespace alone.
     */
    @Override
    public String getFunctionProfileMultiplicityRelationURI() {
        return "http://www.ga-entwurf.de/repository/enoceanDevices#functionalProfileMultiplicity";
    }
}
