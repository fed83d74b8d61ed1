/*
 * Lists the known ontology classes. Each constant binds a communication platform, the URI that
 * defines the class, a priority, an optional query file name, and GUI and backup identifiers.
 * UNKNOWN is a sentinel with no platform or identifiers. It uses a marker string in place of a URI
 * and has the largest int priority. toString returns the defining URI, and getValidOntologyValues
 * collects every constant except UNKNOWN.
 */
package de.nordavan.platforms.ontologies;

import de.nordavan.platforms.PlatformEnum;

import java.util.HashSet;
import java.util.Set;

/**
 * All possible ontologies.
 * 
 */
public enum OntologyType {

	/**
	 * Integer.MAX_VALUE ranks UNKNOWN above the priorities 1 to 7 of the real types.
	 */
	UNKNOWN(null, "* invalid *".intern(), Integer.MAX_VALUE, null, null, null),
	ENOCEAN(PlatformEnum.ENOCEAN,
			"http://www.ga-entwurf.de/repository/enoceanDevices#EnOceanDevice",
			1, "enocean.rq", "DevEdit1", "DevBackup1"),
	/**
	 * Its query file name is null, so hasQueryFileName returns false for it. The same holds for
	 * ENOCEANFP and UNKNOWN.
	 */
	ENOCEAN_REPEATER(PlatformEnum.ENOCEAN,
			"http://www.ga-entwurf.de/repository/enoceanDevices#EnOceanRepeater",
			2, null, "DevEdit1", "DevBackup1"),
	LONDEV(PlatformEnum.LON,
			"http://www.ga-entwurf.de/repository/lonDevices#LONDevice", 3,
			"londev.rq", "DevEdit1", "DevBackup1"),
	LONFP(PlatformEnum.LON,
			"http://www.ga-entwurf.de/repository/lonDevices#FunctionalProfile",
			4, "lonfp.rq", "FPEdit1", "FPBackup1"),
	/**
	 * The platform is ENOCEANLON, the one constant tied to the gateway platform.
	 */
	ENOCEAN_LON_GATEWAY(
			PlatformEnum.ENOCEANLON,
			"http://www.ga-entwurf.de/repository/enoceanlonDevices#EnOceanLONGateway",
			5, "empty.rq", "DevEdit1", "DevBackup1"),
	ENOCEANFP(PlatformEnum.ENOCEAN,
			"http://www.ga-entwurf.de/repository/enoceanDevices#FunctionalProfile",
			6, null, "FPEdit1", "FPBackup1"), KNXDEV(PlatformEnum.KNX,
			"http://www.ga-entwurf.de/repository/knxDevices#KNXDevice", 7,
			"knx.rq", "DevEdit1", "DevBackup1");

	private final String definingUriValue;
	private final int priority;
	private final PlatformEnum platform;
	private final String queryFileName;
	private final String guiID;
	private final String backupID;

	OntologyType(PlatformEnum platform, String uriValue, int priority,
			String queryFileName, String guiID, String backupID) {
		this.definingUriValue = uriValue;
		this.priority = priority;
		this.platform = platform;
		this.queryFileName = queryFileName;
		this.guiID = guiID;
		this.backupID = backupID;
	}

	@Override
	public String toString() {
		// Returns the URI rather than the constant name. For UNKNOWN this is the "* invalid *"
		// marker.
		return definingUriValue;
	}

	/**
	 * @return the priority value
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @return the 'real' comunication platform
	 */
	public PlatformEnum getPlatform() {
		return platform;
	}

	/**
	 * @return the definingUriValue
	 */
	public String getDefiningUriValue() {
		return definingUriValue;
	}

	/**
	 * @return the queryFileName
	 */
	public String getQueryFileName() {
		return queryFileName;
	}

	/**
	 * Returns true for ENOCEAN, LONDEV, LONFP, ENOCEAN_LON_GATEWAY and KNXDEV, and false for the
	 * other three constants.
	 */
	public boolean hasQueryFileName() {
		if (queryFileName != null)
			return true;
		else
			return false;
	}

	/**
	 * @return the backupID
	 */
	public String getBackupID() {
		return backupID;
	}

	public String getGuiID() {
		return guiID;
	}

	/**
	 * Returns a set of valid ontology types. (Skips {@link OntologyType}
	 * {@code UNKNOWN}).
	 * 
	 * @return valid ontologyTypes
	 */
	public static Set<OntologyType> getValidOntologyValues() {

		OntologyType[] values = OntologyType.values();
		// A new set is built on each call, so a caller may change it freely. Because it is a
		// HashSet, its iteration order need not follow declaration order.
		Set<OntologyType> validOntologyTypes = new HashSet<OntologyType>();
		for (OntologyType ontologyType : values) {
			// For enum constants, equals is identity, so only the UNKNOWN constant is dropped,
			// which leaves six types.
			if (!ontologyType.equals(UNKNOWN)) {
				validOntologyTypes.add(ontologyType);
			}
		}

		return validOntologyTypes;
	}
}
