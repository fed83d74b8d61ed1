/*
 * Lists the platforms with their device class URI, ontology prefix and namespace, file and
 * directory naming, and an editor-support flag, and resolves a constant from its name or its
 * device URI. JAXB binds it as the crPlatform root element, and with access type NONE no member is
 * bound automatically.
 */
package de.nordavan.platforms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Enumeration representing the supported platforms in CREditor; a single enum knows about some of the necessary
 * platform specifics.
 * 
 * 
 */
@XmlRootElement(name = "crPlatform")
@XmlAccessorType(XmlAccessType.NONE)
public enum PlatformEnum {

	/**
	 * Arguments run: device class URI, wireless, prefix, namespace, filename prefix, directory
	 * suffix, editor support. The LON and ENOCEAN values match those returned by PlatformLON and
	 * PlatformEnOcean.
	 */
	LON("http://www.ga-entwurf.de/repository/lonDevices#LONDevice", false,
			"lond:", "http://www.ga-entwurf.de/repository/lonDevices#", "LON",
			"/repository/lonDevices/", true), ENOCEAN(
			"http://www.ga-entwurf.de/repository/enoceanDevices#EnOceanDevice",
			true, "enoceand:",
			"http://www.ga-entwurf.de/repository/enoceanDevices#", "ENOCEAN",
			"/repository/enoceanDevices/", true), ENOCEANLON(
			"http://www.ga-entwurf.de/repository/enoceanlonDevices#EnOceanLONGateway",
			true, "elod:",
			"http://www.ga-entwurf.de/repository/enoceanlonDevices#",
			"ENOCEANLON", "/repository/enoceanlonDevices/", false), KNX(
			"http://www.ga-entwurf.de/repository/knxDevices#KNXDevice", false,
			"knxd:", "http://www.ga-entwurf.de/repository/knxDevices#", "KNX",
			"/repository/knxDevices/", true);

	/**
	 * Generic device class that isDeviceOntologyType accepts but no constant carries, so
	 * fromDeviceObjectURI returns null for it.
	 */
	public static final String DEFAULT_DEVICE_OBJECT_URI = "http://www.ga-entwurf.de/repository/baDevices#AutomationDevice";

	private final String deviceObjectURI;
	private final boolean wireless;
	private final String ontPrefix;
	private final String ontNamespace;
	private final String filenamePrefix;
	private final String directorySuffix;
	private final boolean supportedByCREditor;

	PlatformEnum(String deviceObjectURI, boolean wireless, String ontPrefix,
			String ontNamespace, String filenamePrefix,
			String directorySuffix, boolean supportedByCREditor) {
		this.deviceObjectURI = deviceObjectURI;
		this.wireless = wireless;
		this.ontPrefix = ontPrefix;
		this.ontNamespace = ontNamespace;
		this.filenamePrefix = filenamePrefix;
		this.directorySuffix = directorySuffix;
		this.supportedByCREditor = supportedByCREditor;
	}

	public String getDeviceObjectURI() {
		return deviceObjectURI;
	}

	public boolean isWireless() {
		return wireless;
	}

	public String getOntPrefix() {
		return ontPrefix;
	}

	public String getOntNamespace() {
		return ontNamespace;
	}

	public String getFilenamePrefix() {
		return filenamePrefix;
	}

	public String getDirectorySuffix() {
		return directorySuffix;
	}

	public boolean isSupportedByCREditor() {
		return supportedByCREditor;
	}

	/**
	 * Case-sensitive: valueOf throws IllegalArgumentException for an unknown name, so "lon" fails
	 * while "LON" gives LON.
	 */
	public static PlatformEnum fromString(String value) {
		if (value == null)
			return null;
		
		return valueOf(value);
	}

	/**
	 * Scans every constant instead of calling valueOf, so "lon" gives LON and an unknown name
	 * gives null rather than an exception.
	 */
	public static PlatformEnum fromStringIgnoreCase(String value) {
		if(value == null) return null;
		
		PlatformEnum result = null;
		for(PlatformEnum p : PlatformEnum.values()){
			if(p.name().equalsIgnoreCase(value)){
				result = p;
			}
		}
		return result;
	}
	
	/**
	 * Needs an exact string match on the full URI; an unmatched URI, the default device URI
	 * included, gives null.
	 */
	public static PlatformEnum fromDeviceObjectURI(String deviceObjectURI) {
		if (deviceObjectURI == null)
			return null;
		
		PlatformEnum result = null;
		for(PlatformEnum p : PlatformEnum.values()){
			if(p.getDeviceObjectURI().equals(deviceObjectURI)){
				result = p;
			}
		}
		return result;
	}

	/**
	 * True when uri equals the default device URI or any constant's device URI; a null uri matches
	 * nothing and gives false.
	 */
	public static boolean isDeviceOntologyType(String uri) {
        boolean result = DEFAULT_DEVICE_OBJECT_URI.equals(uri);
        for (PlatformEnum p : PlatformEnum.values()) {
            if (p.getDeviceObjectURI().equals(uri)) {
                result = true;
            }
        }
        return result;
    }
}
