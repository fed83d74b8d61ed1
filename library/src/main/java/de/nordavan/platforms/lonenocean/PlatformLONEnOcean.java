/*
 * Supplies the fixed metadata of the combined EnOcean/LON gateway platform to the AbstractPlatform
 * contract: an ontology prefix, a namespace, a file name prefix, a repository directory suffix and
 * a base device relation URI, and it reports the platform as wireless. Every other relation URI
 * getter returns null, so this platform describes no function profile, operation mode, input,
 * output, datatype or cardinality relations.
 */
package de.nordavan.platforms.lonenocean;

import de.nordavan.platforms.AbstractPlatform;

public class PlatformLONEnOcean extends AbstractPlatform {

	private static final String ONT_PREFIX = "elod:";
	private static final String FILENAME_PREFIX = "ENOCEANLON";
	private static final String DIRECTORY_SUFFIX = "/repository/enoceanlonDevices/";

	@Override
	public String getOntPrefix() {
		return ONT_PREFIX;
	}

	@Override
	public boolean isWireless() {
		return true;
	}

	@Override
	public String getOntNamespace() {
		// The namespace ends in '#', so appending a local name gives a full URI, as in the base
		// device URI below.
		return "http://www.ga-entwurf.de/repository/enoceanlonDevices#";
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
		// Matches the defining URI of OntologyType.ENOCEAN_LON_GATEWAY, tying this platform to
		// that ontology type.
		return "http://www.ga-entwurf.de/repository/enoceanlonDevices#EnOceanLONGateway";
	}

	@Override
	public String getBaseFunctionProfileRelationURI() {
		// From here on, each relation getter returns null because the platform has no such
		// relation.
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
