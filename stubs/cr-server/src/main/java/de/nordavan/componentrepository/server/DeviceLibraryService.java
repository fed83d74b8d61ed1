/*
 * Stand-in for the component repository server's DeviceLibrary web service, which is not in this
 * tree: builds the detailed-design Device of a device URI (functional profiles, operation modes,
 * inputs and outputs) from the device data set (DeviceRepository).
 */
package de.nordavan.componentrepository.server;

import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.constants.URIConstants;
import de.nordavan.model.detaileddesign.Datapoint;
import de.nordavan.model.detaileddesign.Device;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.detaileddesign.FunctionalProfile;
import de.nordavan.model.detaileddesign.InputDatapoint;
import de.nordavan.model.detaileddesign.OutputDatapoint;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;
import de.nordavan.platforms.PlatformEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jws.WebService;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;

/**
 * Implementation of the device library web service over the device data set.
 */
@WebService(endpointInterface = "de.nordavan.model.detaileddesign.DeviceLibrary", targetNamespace = "http://modeling.example/devicelibrary", serviceName = "DeviceLibraryService", portName = "DeviceLibraryPort")
public class DeviceLibraryService implements DeviceLibrary {

	/** The function-block types of the abstract design; each names the commonSemantics class it realises. */
	private static final Model FUNCTION_BLOCKS = ModelFactory.createDefaultModel().read(
			DeviceLibraryService.class.getClassLoader().getResourceAsStream("ontologies/componentmodel/FunctionBlocks.owl"), null);

	/** The profile type of each function-block kind class. */
	private static final Map<String, FunctionalProfile.FPType> KINDS = Map.of(
			"http://www.ga-entwurf.de/componentmodel/baseModel#FunctionBlockSensor", FunctionalProfile.FPType.SENSOR,
			"http://www.ga-entwurf.de/componentmodel/baseModel#FunctionBlockOperating", FunctionalProfile.FPType.OPERATING,
			"http://www.ga-entwurf.de/componentmodel/baseModel#FunctionBlockApplication", FunctionalProfile.FPType.CONTROLLER,
			"http://www.ga-entwurf.de/componentmodel/baseModel#FunctionBlockActuator", FunctionalProfile.FPType.ACTUATOR);

	private final DeviceRepository repository;
	private final CRABoxEclipseGUIService profiles;

	/**
	 * @param repository the data set to answer from
	 */
	public DeviceLibraryService(DeviceRepository repository) {
		this.repository = repository;
		this.profiles = new CRABoxEclipseGUIService(repository);
	}

	@Override
	public Device getDevice(String uri) throws DeviceLibraryException {
		if (uri == null || !repository.ask("ASK { ?d rdf:type/rdfs:subClassOf* ba:Device }", "d", uri)) {
			throw new DeviceLibraryException("Unknown device: " + uri);
		}
		try {
			return buildDevice(uri);
		} catch (ComponentRepositoryException e) {
			throw new DeviceLibraryException(e);
		}
	}

	@Override
	public Set<Device> getDevices(Set<String> uris) throws DeviceLibraryException {
		Set<Device> devices = new HashSet<Device>();
		if (uris != null) {
			for (String uri : uris) {
				devices.add(getDevice(uri));
			}
		}
		return devices;
	}

	private Device buildDevice(String uri) throws ComponentRepositoryException {
		Device device = new Device();
		device.setId(uri);
		device.setName(repository.primaryValue(uri, "en"));
		PlatformEnum platform = repository.platformOf(uri);
		device.setPlatform(platform == null ? null : platform.name());
		device.setDeviceType(repository.ask("ASK { ?d rdf:type/rdfs:subClassOf* ba:Gateway }", "d", uri)
				? Device.DeviceType.GATEWAY : Device.DeviceType.AUTOMATIONDEVICE);
		for (String manufacturer : repository.uris("m", "SELECT ?m WHERE { ?d ba:deviceManufacturer ?m }", "d", uri)) {
			device.setManufacturer(repository.primaryValue(manufacturer, "en"));
		}
		for (String price : repository.literals(uri, URIConstants.DEVICE_PRICE, "")) {
			device.setPrice(Double.parseDouble(price));
		}
		copyLiterals(uri, device::setPropertyValues);
		Set<FunctionalProfile> fps = new HashSet<FunctionalProfile>();
		for (String fpUri : repository.uris("fp", "SELECT ?fp WHERE { ?d ba:deviceFunctionalProfile ?fp }", "d", uri)) {
			fps.add(buildFunctionalProfile(fpUri, device));
		}
		device.setFunctionalProfiles(fps);
		return device;
	}

	private FunctionalProfile buildFunctionalProfile(String uri, Device device) throws ComponentRepositoryException {
		FunctionalProfile fp = new FunctionalProfile();
		fp.setId(uri);
		fp.setName(repository.primaryValue(uri, "en"));
		fp.setDevice(device);
		copyLiterals(uri, fp::setPropertyValues);
		List<InputDatapoint> inputs = new ArrayList<InputDatapoint>();
		for (String in : repository.uris("in", "SELECT ?in WHERE { ?fp ba:functionalProfileInput ?in }", "fp", uri)) {
			InputDatapoint dp = datapoint(new InputDatapoint(), in, fp, URIConstants.INPUT_NUMBER);
			dp.setInputCardinality(profiles.getInputCardinality(in));
			inputs.add(dp);
		}
		List<OutputDatapoint> outputs = new ArrayList<OutputDatapoint>();
		for (String out : repository.uris("out", "SELECT ?out WHERE { ?fp ba:functionalProfileOutput ?out }", "fp", uri)) {
			outputs.add(datapoint(new OutputDatapoint(), out, fp, URIConstants.OUTPUT_NUMBER));
		}
		fp.setInputDatapoints(inputs);
		fp.setOutputDatapoints(outputs);
		// the kind of the function-block types that realise a function the profile's operation modes offer
		for (String function : repository.uris("c", "SELECT ?c WHERE { ?fp ba:functionalProfileOperationMode/ba:operationModeFunction/rdf:type ?c }", "fp", uri)) {
			for (Resource block : FUNCTION_BLOCKS.listSubjectsWithProperty(RDF.type, FUNCTION_BLOCKS.createResource(function)).toList()) {
				for (Statement kind : block.listProperties(RDF.type).toList()) {
					if (KINDS.containsKey(kind.getResource().getURI())) {
						fp.setType(KINDS.get(kind.getResource().getURI()));
					}
				}
			}
		}
		List<QuerySolution> multiplicity = repository.select(
				"SELECT ?m WHERE { ?fp lond:fpMultiplicity|knxd:functionalProfileMultiplicity|eno:functionalProfileMultiplicity ?m }", "fp", uri);
		fp.setMultiplicity(multiplicity.isEmpty() ? 1 : multiplicity.get(0).getLiteral("m").getInt());

		Map<String, Set<String>> opModes = new HashMap<String, Set<String>>();
		Map<String, Set<String>> mandatory = new HashMap<String, Set<String>>();
		Map<String, Set<String>> optional = new HashMap<String, Set<String>>();
		Map<String, Set<String>> relevantOutputs = new HashMap<String, Set<String>>();
		Map<String, Map<String, String>> datatypes = new HashMap<String, Map<String, String>>();
		Map<String, Map<String, Set<String>>> semanticTypes = new HashMap<String, Map<String, Set<String>>>();
		Map<String, Map<String, Set<String>>> semanticTypeUris = new HashMap<String, Map<String, Set<String>>>();
		for (String om : repository.uris("om", "SELECT ?om WHERE { ?fp ba:functionalProfileOperationMode ?om }", "fp", uri)) {
			opModes.put(om, repository.uris("f", "SELECT ?f WHERE { ?om ba:operationModeFunction ?f }", "om", om));
			mandatory.put(om, repository.uris("in", "SELECT ?in WHERE { " + DeviceRepository.MANDATORY_INPUTS + " }", "om", om));
			optional.put(om, repository.uris("in", "SELECT ?in WHERE { " + DeviceRepository.OPTIONAL_INPUTS + " }", "om", om));
			relevantOutputs.put(om, profiles.getOpModeRelevantOutputs(om));
			Map<String, String> portTypes = new HashMap<String, String>();
			Map<String, Set<String>> portSemantics = new HashMap<String, Set<String>>();
			Map<String, Set<String>> portSemanticUris = new HashMap<String, Set<String>>();
			Set<String> ports = new HashSet<String>(mandatory.get(om));
			ports.addAll(optional.get(om));
			ports.addAll(relevantOutputs.get(om));
			for (String port : ports) {
				for (String type : repository.uris("t", "SELECT ?t WHERE { ?dp ba:inputDatatype|ba:outputDatatype ?t }", "dp", port)) {
					portTypes.put(port, repository.primaryValue(type, "en"));
				}
				Set<String> stUris = repository.uris("st", "SELECT ?st WHERE { " + DeviceRepository.SEMANTIC_TYPES + " }", "dp", port);
				Set<String> stNames = new HashSet<String>();
				for (String st : stUris) {
					// the profile instances pick their language out of runs like "|de=...|en=...|"
					stNames.add("|en=" + repository.primaryValue(st, "en") + "|de=" + repository.primaryValue(st, "de") + "|");
				}
				portSemanticUris.put(port, stUris);
				portSemantics.put(port, stNames);
			}
			datatypes.put(om, portTypes);
			semanticTypes.put(om, portSemantics);
			semanticTypeUris.put(om, portSemanticUris);
		}
		fp.setOpModes(opModes);
		fp.setMandatoryInputs(mandatory);
		fp.setOptionalInputs(optional);
		fp.setRelevantOutputs(relevantOutputs);
		fp.setPortDatatypes(datatypes);
		fp.setPortSemanticTypes(semanticTypes);
		fp.setPortSemanticTypeUris(semanticTypeUris);
		return fp;
	}

	private <T extends Datapoint> T datapoint(T dp, String uri, FunctionalProfile fp, String numberProperty) {
		dp.setUri(uri);
		dp.setName(repository.primaryValue(uri, "en"));
		dp.setFunctionalProfile(fp);
		for (String number : repository.literals(uri, numberProperty, "")) {
			dp.setNumber(Integer.parseInt(number));
		}
		copyLiterals(uri, dp::setPropertyValues);
		return dp;
	}

	/**
	 * Hands the literal values of the individual, per property and language, to the setter, under
	 * the property's label in that language: the editors show the properties by these names and
	 * read a datapoint's name as "Name".
	 */
	private void copyLiterals(String uri, PropertySetter setter) {
		for (URIConstants.SupportedLanguages language : URIConstants.SupportedLanguages.values()) {
			for (String property : repository.uris("p", "SELECT DISTINCT ?p WHERE { ?i ?p ?v FILTER isLiteral(?v) }", "i", uri)) {
				Set<String> values = repository.literals(uri, property, language.name());
				if (!values.isEmpty()) {
					setter.set(repository.label(property, language.name()), values, language.name());
				}
			}
		}
	}

	/**
	 * setPropertyValues of Device, FunctionalProfile and Datapoint.
	 */
	private interface PropertySetter {
		void set(String property, Set<String> values, String language);
	}
}
