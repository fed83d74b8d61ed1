/*
 * Declares the per-platform facts needed to read device ontologies: whether the platform is
 * wireless, its prefix, namespace, file and directory naming, and the URIs of the relations that
 * link devices, functional profiles, operation modes, inputs and outputs. Implementations return
 * null for relations a platform lacks, so callers must check each result.
 */
package de.nordavan.platforms;

/**
 * Defines a platform (e.g. LON, EnOcean, KNX) and provides the information required in order to handle Ontology
 * information.
 *
 */
public interface PlatformDefinition {
    boolean isWireless();

    String getOntPrefix();

    String getOntNamespace();

    String getFilenamePrefix();

    String getDirectorySuffix();

    String getBaseDeviceRelationURI();

    String getBaseFunctionProfileRelationURI();

    String getBaseOperationModeRelationURI();

    String getMandatoryInputRelationURI();

    String getOptionalInputRelationURI();

    String getOutputRelationURI();

    String getInputDatatypeRelationURI();

    String getOutputDatatypeRelationURI();

    String getOperationModeFInputRelationURI();

    String getFInputReferenceRelationURI();

    String getOperationModeFOutputRelationURI();

    String getFOutputReferenceRelationURI();

    String getFInputSemanticTypeRelationURI();

    String getFOutputSemanticTypeRelationURI();

    String getInputCardinalityRelationURI();

    String getFunctionProfileMultiplicityRelationURI();
}
