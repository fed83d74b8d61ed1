/*
 * Maps each BASOnt ontology module to its short namespace prefix and its namespace URI. The prefix
 * strings are kept as public constants, and each BASontCnf constant pairs one of them with the URI
 * that getPrefix and getUri return. BASONT is the base URI ending in a slash, while every module
 * URI ends in "#", so a local name appended to getUri() forms a full name, e.g. "Room" under
 * BUILD_STRUCTURE gives ".../BuildingStructure.owl#Room".
 */
package de.nordavan.model.util.basont;

/**
 * Class holding the BASOnt configuration: the ontology prefixes and their namespace URIs.
 */
public class BASontConfig {

	public static final String BUILD_STRUCTURE_PFX = "bobs";
	public static final String DEVICE_TYPES_PFX = "bodt";
	public static final String DEVICE_INSTANCE_PFX = "bodi";
	public static final String DEVICE_SEMANTICS_PFX = "bods";
	public static final String BASONT_PFX = "bo";
	public static final String NETWORK_PFX = "bonet";
	public static final String ADDRESSING_PFX = "boadd";
	public static final String DATA_ACCESS_PFX = "boacc";
	public static final String DETAILED_DESIGN_PFX = "bodd";
	public static final String ABSTRACT_DESIGN_PFX = "boad";

	public enum BASontCnf {

		BASONT(BASONT_PFX, "http://www.bas-ontology.example/BASont/"), BUILD_STRUCTURE(BUILD_STRUCTURE_PFX, "http://www.bas-ontology.example/BASont/BuildingStructure.owl#"),

		DEVICE_TYPES(DEVICE_TYPES_PFX, "http://www.bas-ontology.example/BASont/DeviceTypesDDO.owl#"), DEVICE_INSTANCE(DEVICE_INSTANCE_PFX, "http://www.bas-ontology.example/BASont/DeviceInstances.owl#"),
		DEVICE_SEMANTICS(DEVICE_SEMANTICS_PFX, "http://www.bas-ontology.example/BASont/SemanticsDDO.owl#"),

		NETWORK(NETWORK_PFX, "http://www.bas-ontology.example/BASont/Network.owl#"),

		ADDRESSING(ADDRESSING_PFX, "http://www.bas-ontology.example/BASont/AddressSpace.owl#"),

		DATA_ACCESS(DATA_ACCESS_PFX, "http://www.bas-ontology.example/BASont/DataAccess.owl#"),

		DETAILED_DESIGN(DETAILED_DESIGN_PFX, "http://www.bas-ontology.example/BASont/DetailedDesign.owl#"),

		ABSTRACT_DESIGN(ABSTRACT_DESIGN_PFX, "http://www.bas-ontology.example/BASont/AbstractDesign.owl#"),

		/**
		 * The lone semicolon closes the constant list, so a new module goes above it with its own
		 * trailing comma.
		 */
		;

		private final String prefix;
		private final String uri;

		private BASontCnf(final String prefix, final String uri) {
			this.prefix = prefix;
			this.uri = uri;
		}

		public String getPrefix() {
			return this.prefix;
		}

		public String getUri() {
			return this.uri;
		}
	}
}
