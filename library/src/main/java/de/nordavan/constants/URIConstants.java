/*
 * Holds the repository vocabulary as string constants: five namespace prefixes ending in '#', and
 * term URIs made of one of those prefixes plus a local name, grouped by device family (generic,
 * LON, EnOcean, EnOcean-LON gateway, KNX). Every constant is a compile-time constant, so the
 * compiler inlines it into callers, which can only match terms by string equality. A static
 * initializer runs once when the class is initialized and builds mapUriToType, a read-only lookup
 * from ten type URIs back to the names of the constants that hold them. The class has no instance
 * state and cannot be instantiated.
 */
package de.nordavan.constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class URIConstants {

	/**
	 * The constant names are the two-letter codes themselves, so the inherited name() and
	 * toString() already give "de" and "en" with no switch. Inside this class the simple name
	 * SupportedLanguages resolves to this nested type, not to the top-level enum of the same name
	 * in this package. That enum lists English first, so ordinals of the two types do not match:
	 * de is 0 here.
	 */
	public enum SupportedLanguages {
		de, en
	};

	// maps type URIs to the names of their constants
	public static final Map<String, String> mapUriToType;

	/**
	 * Private, so the class is reached only through its static members and no instance ever
	 * exists.
	 */
	private URIConstants() {
	};

	/**
	 * Each prefix ends in '#', so a term URI is the prefix followed directly by a local name. Only
	 * the KNX terms below are built from their prefix by concatenation; every other family spells
	 * the full string out, so editing a prefix here changes the KNX terms alone.
	 */
	public static final String BADEVICES = "http://www.ga-entwurf.de/repository/baDevices#";
	public static final String LONDEVICES = "http://www.ga-entwurf.de/repository/lonDevices#";
	public static final String ENOCEANDEVICES = "http://www.ga-entwurf.de/repository/enoceanDevices#";
	public static final String ENOCEANLONDEVICES = "http://www.ga-entwurf.de/repository/enoceanlonDevices#";
	public static final String KNXDEVICES = "http://www.ga-entwurf.de/repository/knxDevices#";

	/**
	 * Terms in the generic baDevices namespace; none of these nine is a key of mapUriToType, so
	 * looking one of them up there yields null.
	 */
	public static final String DEVICE = "http://www.ga-entwurf.de/repository/baDevices#Device";
	public static final String FUNCTIONAL_PROFILE = "http://www.ga-entwurf.de/repository/baDevices#FunctionalProfile";
	public static final String OPERATION_MODE = "http://www.ga-entwurf.de/repository/baDevices#OperationMode";
	public static final String AUTOMATION_DEVICE = "http://www.ga-entwurf.de/repository/baDevices#AutomationDevice";
	public static final String COMMUNICATION_DEVICE = "http://www.ga-entwurf.de/repository/baDevices#CommunicationDevice";
	public static final String GATEWAY = "http://www.ga-entwurf.de/repository/baDevices#Gateway";
	public static final String WIRELESS_GATEWAY = "http://www.ga-entwurf.de/repository/baDevices#WirelessGateway";
	public static final String REPEATER = "http://www.ga-entwurf.de/repository/baDevices#Repeater";
	public static final String WIRELESS_REPEATER = "http://www.ga-entwurf.de/repository/baDevices#WirelessRepeater";

	/**
	 * These local names carry a 'transceiver' prefix, whereas the DEVICE_TRANSCEIVER_* terms
	 * further down use 'device' prefixes, so the two sets are different URIs and cannot be swapped
	 * for one another.
	 */
	public static final String TRANSCEIVER_TRANSMISSION_MEDIUM_TYPE = "http://www.ga-entwurf.de/repository/baDevices#transceiverTransmissionMedium";
	public static final String TRANSCEIVER_NAME = "http://www.ga-entwurf.de/repository/baDevices#transceiverName";
	public static final String TRANSCEIVER_TOPOLOGY = "http://www.ga-entwurf.de/repository/baDevices#transceiverTopology";

	public static final String MANUFACTURER = "http://www.ga-entwurf.de/repository/baDevices#Manufacturer";
	public static final String MANUFACTURER_NAME = "http://www.ga-entwurf.de/repository/baDevices#manufacturerName";
	public static final String MANUFACTURER_URI = "http://www.ga-entwurf.de/repository/baDevices#manufacturerURI";

	public static final String DEVICE_MANUFACTURER = "http://www.ga-entwurf.de/repository/baDevices#deviceManufacturer";
	public static final String DEVICE_FUNCTIONAL_PROFILE = "http://www.ga-entwurf.de/repository/baDevices#deviceFunctionalProfile";
	public static final String DEVICE_PRICE = "http://www.ga-entwurf.de/repository/baDevices#devicePrice";
	public static final String DEVICE_NAME = "http://www.ga-entwurf.de/repository/baDevices#deviceName";
	/**
	 * The constant name says hardware module but the local name is deviceIOModule; comparisons see
	 * only the string value.
	 */
	public static final String DEVICE_HARDWARE_MODULE = "http://www.ga-entwurf.de/repository/baDevices#deviceIOModule";
	public static final String DEVICE_TRANSCEIVER = "http://www.ga-entwurf.de/repository/baDevices#deviceTransceiver";
	public static final String DEVICE_TRANSMISSION_MEDIUM = "http://www.ga-entwurf.de/repository/baDevices#deviceTransmissionMedium";
	public static final String DEVICE_INGRESS_PROTECTION = "http://www.ga-entwurf.de/repository/baDevices#deviceIngressProtection";
	public static final String DEVICE_OPERATING_VOLTAGE = "http://www.ga-entwurf.de/repository/baDevices#deviceOperatingVoltage";
	public static final String DEVICE_ORDER_NUMER = "http://www.ga-entwurf.de/repository/baDevices#deviceOrderNumber";
	public static final String DEVICE_MOUNTING_FORM = "http://www.ga-entwurf.de/repository/baDevices#deviceMountingForm";
	public static final String DEVICE_MOUNTING_LOCATION = "http://www.ga-entwurf.de/repository/baDevices#deviceMountingLocation";
	public static final String DEVICE_ANTENNA = "http://www.ga-entwurf.de/repository/baDevices#deviceAntenna";

	public static final String INPUT_TYPE = "http://www.ga-entwurf.de/repository/baDevices#inputDatatype";
	public static final String OUTPUT_TYPE = "http://www.ga-entwurf.de/repository/baDevices#outputDatatype";

	public static final String DATATYPE_NAME = "http://www.ga-entwurf.de/repository/baDevices#datatypeName";

	public static final String DEVICE_TRANSCEIVER_NAME = "http://www.ga-entwurf.de/repository/baDevices#deviceTransceiverName";
	/**
	 * Holds exactly the same string as DEVICE_TRANSMISSION_MEDIUM above, so the two constants are
	 * equal under any equality test and a value matched against one also matches the other. Its
	 * siblings drop 'Transceiver' for medium and topology but keep it for the name.
	 */
	public static final String DEVICE_TRANSCEIVER_TRANSMISSION_MEDIUM_TYPE = "http://www.ga-entwurf.de/repository/baDevices#deviceTransmissionMedium";
	public static final String DEVICE_TRANSCEIVER_TOPOLOGY = "http://www.ga-entwurf.de/repository/baDevices#deviceTopology";

	public static final String DEVICE_MANUFACTURER_NAME = "http://www.ga-entwurf.de/repository/baDevices#deviceManufacturerName";

	public static final String OPERATION_MODE_FUNCTION = "http://www.ga-entwurf.de/repository/baDevices#operationModeFunction";

	public static final String FUNCTIONAL_PROFILE_NAME = "http://www.ga-entwurf.de/repository/baDevices#functionalProfileName";
	public static final String FUNCTIONAL_PROFILE_DEVICE = "http://www.ga-entwurf.de/repository/baDevices#functionalProfileDevice";
	public static final String FUNCTIONAL_PROFILE_INPUT = "http://www.ga-entwurf.de/repository/baDevices#functionalProfileInput";
	public static final String FUNCTIONAL_PROFILE_OUTPUT = "http://www.ga-entwurf.de/repository/baDevices#functionalProfileOutput";
	public static final String FUNCTIONAL_PROFILE_OPERATION_MODE = "http://www.ga-entwurf.de/repository/baDevices#functionalProfileOperationMode";
	public static final String FUNCTIONAL_PROFILE_MANUFACTURER = "http://www.ga-entwurf.de/repository/baDevices#functionalProfileManufacturer";
	/**
	 * This and FUNCTIONAL_PROFILE_CONFIGURATION_PARAMETER combine the same two words in opposite
	 * order and have distinct local names, so exchanging them changes which term is matched.
	 */
	public static final String FUNCTIONAL_PROFILE_CONFIGURATION_PARAMETER = "http://www.ga-entwurf.de/repository/baDevices#functionalProfileConfigurationParameter";
	public static final String CONFIGURATION_PARAMETER_FUNCTIONAL_PROFILE = "http://www.ga-entwurf.de/repository/baDevices#configurationParameterFunctionalProfile";
	public static final String FUNCTIONAL_PROFILE_FUNCTION = "http://www.ga-entwurf.de/repository/baDevices#functionalProfileFunction";

	public static final String INPUT_NUMBER = "http://www.ga-entwurf.de/repository/baDevices#inputNumber";
	public static final String OUTPUT_NAME = "http://www.ga-entwurf.de/repository/baDevices#outputName";
	public static final String OUTPUT_NUMBER = "http://www.ga-entwurf.de/repository/baDevices#outputNumber";

	public static final String INPUT_FUNCTIONAL_PROFILE = "http://www.ga-entwurf.de/repository/baDevices#inputFunctionalProfile";
	public static final String OUTPUT_FUNCTIONAL_PROFILE = "http://www.ga-entwurf.de/repository/baDevices#outputFunctionalProfile";

	/**
	 * Only some of these local names carry an 'antenna' prefix (inclinationAngle, bankAngle and
	 * azimuthAngle do not), so the constant name, not the local name, is what groups them.
	 */
	public static final String ANTENNA_INCLINATION_ANGLE = "http://www.ga-entwurf.de/repository/baDevices#inclinationAngle";
	public static final String ANTENNA_BANK_ANGLE = "http://www.ga-entwurf.de/repository/baDevices#bankAngle";
	public static final String ANTENNA_AZIMUTH_ANGLE = "http://www.ga-entwurf.de/repository/baDevices#azimuthAngle";
	public static final String ANTENNA_TYPE = "http://www.ga-entwurf.de/repository/baDevices#antennaType";
	public static final String ANTENNA_GAIN_MIN = "http://www.ga-entwurf.de/repository/baDevices#antennaGainMin";
	public static final String ANTENNA_GAIN_MAX = "http://www.ga-entwurf.de/repository/baDevices#antennaGainMax";
	public static final String ANTENNA_FREQUENCY = "http://www.ga-entwurf.de/repository/baDevices#antennaFrequency";

	/**
	 * LONDEVICES_DEVICE and LONDEVICES_FUNCTIONAL_PROFILE are keys of mapUriToType;
	 * LONDEVICES_OPERATION_MODE is not, so a lookup with it returns null.
	 */
	public static final String LONDEVICES_DEVICE = "http://www.ga-entwurf.de/repository/lonDevices#LONDevice";
	public static final String LONDEVICES_FUNCTIONAL_PROFILE = "http://www.ga-entwurf.de/repository/lonDevices#FunctionalProfile";
	public static final String LONDEVICES_OPERATION_MODE = "http://www.ga-entwurf.de/repository/lonDevices#OperationMode";

	/**
	 * These LON terms use the same local names as their KNX counterparts (operationModeFInput,
	 * fInputIsOptional, fInputReference and so on) but a different namespace, so a LON term and a
	 * KNX term with matching local names are still different URIs.
	 */
	public static final String LONDEVICES_OPERATION_MODE_FINPUT = "http://www.ga-entwurf.de/repository/lonDevices#operationModeFInput";
	public static final String LONDEVICES_FINPUT_IS_OPTIONAL = "http://www.ga-entwurf.de/repository/lonDevices#fInputIsOptional";
	public static final String LONDEVICES_FINPUT_REFERENCE = "http://www.ga-entwurf.de/repository/lonDevices#fInputReference";

	public static final String LONDEVICES_OPERATION_MODE_FOUTPUT = "http://www.ga-entwurf.de/repository/lonDevices#operationModeFOutput";
	public static final String LONDEVICES_FOUTPUT_REFERENCE = "http://www.ga-entwurf.de/repository/lonDevices#fOutputReference";
	/**
	 * The local name here is fpMultiplicity, while the EnOcean, EnOcean-LON and KNX multiplicity
	 * terms all use functionalProfileMultiplicity, so this URI cannot be formed by swapping the
	 * namespace prefix of the others.
	 */
	public static final String LONDEVICES_FUNCTIONAL_PROFILE_MULTIPLICITY = "http://www.ga-entwurf.de/repository/lonDevices#fpMultiplicity";

	public static final String LONDEVICES_FINPUT_OPERATION_MODE = "http://www.ga-entwurf.de/repository/lonDevices#fInputOperationMode";
	public static final String LONDEVICES_FOUTPUT_OPERATION_MODE = "http://www.ga-entwurf.de/repository/lonDevices#fOutputOperationMode";

	public static final String LONDEVICES_INPUT_POLLED = "http://www.ga-entwurf.de/repository/lonDevices#inputPolled";
	public static final String LONDEVICES_OUTPUT_POLLED = "http://www.ga-entwurf.de/repository/lonDevices#outputPolled";

	public static final String LONDEVICES_DEFAULT_SERVICE_TYPE = "http://www.ga-entwurf.de/repository/lonDevices#defaultServiceType";
	public static final String LONDEVICES_INPUT_DEFAULT_SERVICE_TYPE_CHANGEABLE = "http://www.ga-entwurf.de/repository/lonDevices#inputDefaultServiceTypeChangeable";
	public static final String LONDEVICES_OUTPUT_DEFAULT_SERVICE_TYPE_CHANGEABLE = "http://www.ga-entwurf.de/repository/lonDevices#outputDefaultServiceTypeChangeable";

	/**
	 * Inputs have one semantic-type term and outputs a mandatory and an optional one; the KNX
	 * block repeats this split.
	 */
	public static final String LONDEVICES_FINPUT_SEM_TYPE = "http://www.ga-entwurf.de/repository/lonDevices#fInputSemType";

	public static final String LONDEVICES_FOUTPUT_SEM_TYPE_MANDATORY = "http://www.ga-entwurf.de/repository/lonDevices#fOutputMandatorySemType";
	public static final String LONDEVICES_FOUTPUT_SEM_TYPE_OPTIONAL = "http://www.ga-entwurf.de/repository/lonDevices#fOutputOptionalSemType";

	/**
	 * ENOCEANDEVICES_DEVICE, ENOCEANDEVICES_REPEATER and ENOCEANDEVICES_FUNCTIONAL_PROFILE are
	 * keys of mapUriToType; the operation mode is not. Here the operation-mode terms split inputs
	 * into mandatory and optional and keep a single output, whereas the LON and KNX semantic-type
	 * terms split outputs.
	 */
	public static final String ENOCEANDEVICES_DEVICE = "http://www.ga-entwurf.de/repository/enoceanDevices#EnOceanDevice";
	public static final String ENOCEANDEVICES_REPEATER = "http://www.ga-entwurf.de/repository/enoceanDevices#EnOceanRepeater";
	public static final String ENOCEANDEVICES_FUNCTIONAL_PROFILE = "http://www.ga-entwurf.de/repository/enoceanDevices#FunctionalProfile";
	public static final String ENOCEANDEVICES_FUNCTIONAL_PROFILE_MULTIPLICITY = "http://www.ga-entwurf.de/repository/enoceanDevices#functionalProfileMultiplicity";
	public static final String ENOCEANDEVICES_OPERATION_MODE = "http://www.ga-entwurf.de/repository/enoceanDevices#OperationMode";
	public static final String ENOCEANDEVICES_OPERATION_MODE_MANDATORY_INPUT = "http://www.ga-entwurf.de/repository/enoceanDevices#operationModeMandatoryInput";
	public static final String ENOCEANDEVICES_OPERATION_MODE_OPTIONAL_INPUT = "http://www.ga-entwurf.de/repository/enoceanDevices#operationModeOptionalInput";
	public static final String ENOCEANDEVICES_OPERATION_MODE_OUTPUT = "http://www.ga-entwurf.de/repository/enoceanDevices#operationModeOutput";
	public static final String ENOCEANDEVICES_INPUT_CARDINALITY = "http://www.ga-entwurf.de/repository/enoceanDevices#inputCardinality";
	public static final String ENOCEANDEVICES_EEP_SEMANTIC_TYPE = "http://www.ga-entwurf.de/repository/enoceanDevices#eepSemanticType";

	/**
	 * Although placed after the EnOcean block, these semantic-type terms sit in the baDevices
	 * namespace, not the enoceanDevices one.
	 */
	public static final String SEMANTIC_TYPE_NAME = "http://www.ga-entwurf.de/repository/baDevices#semanticTypeName";
	public static final String SEMANTIC_TYPE_VDI3813_CONFORMITY = "http://www.ga-entwurf.de/repository/baDevices#semanticTypeVDI3813Conformity";
	public static final String SEMANTIC_TYPE_INDEX = "http://www.ga-entwurf.de/repository/baDevices#semanticTypeIndex";

	// enoceanlon constants
	public static final String ENOCEANLONDEVICES_GATEWAY = "http://www.ga-entwurf.de/repository/enoceanlonDevices#EnOceanLONGateway";
	/**
	 * Both directional gateway profiles and the gateway itself are keys of mapUriToType; the two
	 * operation modes are not. fInputReference and fOutputReference reuse the LON local names
	 * under the enoceanlonDevices namespace, giving URIs distinct from the LON ones.
	 */
	public static final String ENOCEANLONDEVICES_GATEWAYFPLONENOCEAN = "http://www.ga-entwurf.de/repository/enoceanlonDevices#GatewayProfileLONEnOcean";
	public static final String ENOCEANLONDEVICES_GATEWAYFPENOCEANLON = "http://www.ga-entwurf.de/repository/enoceanlonDevices#GatewayProfileEnOceanLON";
	public static final String ENOCEANLONDEVICES_GATEWAYFP_MULTIPLICITY = "http://www.ga-entwurf.de/repository/enoceanlonDevices#functionalProfileMultiplicity";
	public static final String ENOCEANLONDEVICES_OPMODELONENOCEANFP = "http://www.ga-entwurf.de/repository/enoceanlonDevices#OperationModeLONEnOcean";
	public static final String ENOCEANLONDEVICES_OPMODEENOCEANLONFP = "http://www.ga-entwurf.de/repository/enoceanlonDevices#OperationModeEnOceanLON";
	public static final String ENOCEANLONDEVICES_FINPUTENOCEAN = "http://www.ga-entwurf.de/repository/enoceanlonDevices#operationModeFInputEnOcean";
	public static final String ENOCEANLONDEVICES_FINPUTLON = "http://www.ga-entwurf.de/repository/enoceanlonDevices#operationModeFInputLON";
	public static final String ENOCEANLONDEVICES_FINPUTREFERENCE = "http://www.ga-entwurf.de/repository/enoceanlonDevices#fInputReference";
	public static final String ENOCEANLONDEVICES_FOUTPUTENOCEAN = "http://www.ga-entwurf.de/repository/enoceanlonDevices#operationModeFOutputEnOcean";
	public static final String ENOCEANLONDEVICES_FOUTPUTLON = "http://www.ga-entwurf.de/repository/enoceanlonDevices#operationModeFOutputLON";
	public static final String ENOCEANLONDEVICES_FOUTPUTREFERENCE = "http://www.ga-entwurf.de/repository/enoceanlonDevices#fOutputReference";

	// knx constants
	public static final String KNXDEVICES_DEVICE = KNXDEVICES + "KNXDevice";
	/**
	 * Each KNX term is KNXDEVICES concatenated with a local name; since both operands are
	 * constants the result is still a compile-time constant, interned and inlined like the literal
	 * terms, so KNXDEVICES + "FunctionalProfile" is the KNX namespace string with
	 * 'FunctionalProfile' appended after the '#'.
	 */
	public static final String KNXDEVICES_FUNCTIONAL_PROFILE = KNXDEVICES + "FunctionalProfile";
	public static final String KNXDEVICES_OPERATION_MODE = KNXDEVICES + "OperationMode";
	public static final String KNXDEVICES_OPERATION_MODE_FINPUT = KNXDEVICES + "operationModeFInput";
	public static final String KNXDEVICES_FINPUT_IS_OPTIONAL = KNXDEVICES + "fInputIsOptional";
	public static final String KNXDEVICES_FINPUT_REFERENCE = KNXDEVICES + "fInputReference";
	public static final String KNXDEVICES_OPERATION_MODE_FOUTPUT = KNXDEVICES + "operationModeFOutput";
	public static final String KNXDEVICES_FOUTPUT_REFERENCE = KNXDEVICES + "fOutputReference";
	public static final String KNXDEVICES_FUNCTIONAL_PROFILE_MULTIPLICITY = KNXDEVICES + "functionalProfileMultiplicity";
	public static final String KNXDEVICES_FINPUT_OPERATION_MODE = KNXDEVICES + "fInputOperationMode";
	public static final String KNXDEVICES_FOUTPUT_OPERATION_MODE = KNXDEVICES + "fOutputOperationMode";
	public static final String KNXDEVICES_FINPUT_SEM_TYPE = KNXDEVICES + "fInputSemType";
	public static final String KNXDEVICES_FOUTPUT_SEM_TYPE_MANDATORY = KNXDEVICES + "fOutputMandatorySemType";
	public static final String KNXDEVICES_FOUTPUT_SEM_TYPE_OPTIONAL = KNXDEVICES + "fOutputOptionalSemType";

	static {
		// Entries go into a local HashMap first and only an unmodifiable view of it is published.
		// The HashMap itself is referenced only by this local variable, so once the block ends no
		// code can add or remove entries, and a put through mapUriToType throws
		// UnsupportedOperationException. Iteration order follows the HashMap and not the order of
		// the puts.
		Map<String, String> tmpMap = new HashMap<String, String>();

		// Keys are URIs, values the exact names of the constants holding them. The ten keys are
		// all different strings, so no put overwrites another and the map ends with ten entries.
		// For example, a lookup with the KNXDEVICES_DEVICE URI returns the text
		// "KNXDEVICES_DEVICE", while DEVICE or any URI not put here returns null. A new type
		// constant must get its own put here to be found.
		tmpMap.put(ENOCEANDEVICES_DEVICE, "ENOCEANDEVICES_DEVICE");
		tmpMap.put(ENOCEANDEVICES_REPEATER, "ENOCEANDEVICES_REPEATER");
		tmpMap.put(LONDEVICES_DEVICE, "LONDEVICES_DEVICE");
		tmpMap.put(LONDEVICES_FUNCTIONAL_PROFILE, "LONDEVICES_FUNCTIONAL_PROFILE");
		tmpMap.put(ENOCEANLONDEVICES_GATEWAY, "ENOCEANLONDEVICES_GATEWAY");
		tmpMap.put(ENOCEANDEVICES_FUNCTIONAL_PROFILE, "ENOCEANDEVICES_FUNCTIONAL_PROFILE");
		tmpMap.put(ENOCEANLONDEVICES_GATEWAYFPLONENOCEAN, "ENOCEANLONDEVICES_GATEWAYFPLONENOCEAN");
		tmpMap.put(ENOCEANLONDEVICES_GATEWAYFPENOCEANLON, "ENOCEANLONDEVICES_GATEWAYFPENOCEANLON");
		tmpMap.put(KNXDEVICES_DEVICE, "KNXDEVICES_DEVICE");
		tmpMap.put(KNXDEVICES_FUNCTIONAL_PROFILE, "KNXDEVICES_FUNCTIONAL_PROFILE");

		// The final field has no initializer, so the language requires this static block to assign
		// it exactly once; leaving this line out or assigning it twice stops the class from
		// compiling.
		mapUriToType = Collections.unmodifiableMap(tmpMap);
	}

}
