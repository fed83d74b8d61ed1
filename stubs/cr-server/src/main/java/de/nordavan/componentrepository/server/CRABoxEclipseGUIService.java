/*
 * Stand-in for the component repository server's ICRABoxEclipseGUI web service, which is not in
 * this tree: answers each operation from the device data set (DeviceRepository).
 */
package de.nordavan.componentrepository.server;

import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.componentrepository.SearchVarContainer;
import de.nordavan.componentrepository.util.CRResult;
import de.nordavan.componentrepository.util.DatatypePropertyValues;
import de.nordavan.componentrepository.util.InteroperabilityLevel;
import de.nordavan.componentrepository.util.InteroperableBindings;
import de.nordavan.componentrepository.util.InteroperableFunctionalProfiles;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.platforms.PlatformEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.jws.WebService;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.rdf.model.Literal;

/**
 * Implementation of the component repository web service over the device data set.
 */
@WebService(endpointInterface = "de.nordavan.componentrepository.ICRABoxEclipseGUI", targetNamespace = "http://ga-entwurf.de/craboxeclipsegui", serviceName = "CRABoxEclipseGUIService", portName = "CRABoxEclipseGUIPort")
public class CRABoxEclipseGUIService implements ICRABoxEclipseGUI {

	private static final String MULTIPLICITY = "lond:fpMultiplicity|knxd:functionalProfileMultiplicity|eno:functionalProfileMultiplicity";

	private final DeviceRepository repository;

	/**
	 * @param repository the data set to answer from
	 */
	public CRABoxEclipseGUIService(DeviceRepository repository) {
		this.repository = repository;
	}

	@Override
	public Set<String> getFPDevices(String functionalProfile) throws ComponentRepositoryException {
		repository.requireIndividual(functionalProfile);
		return repository.uris("d", "SELECT ?d WHERE { ?d ba:deviceFunctionalProfile ?fp }", "fp", functionalProfile);
	}

	@Override
	public String getOpModeFunctionsExplanation(String operationMode) throws ComponentRepositoryException {
		repository.requireIndividual(operationMode);
		Set<String> names = new TreeSet<String>();
		for (String function : repository.uris("f", "SELECT ?f WHERE { ?om ba:operationModeFunction ?f }", "om", operationMode)) {
			names.add(repository.primaryValue(function, DeviceRepository.defaultLanguage()));
		}
		return String.join(", ", names);
	}

	@Override
	public CRResult retrieve(CRSearch search) throws ComponentRepositoryException {
		SearchQuery query = new SearchQuery(search);
		SearchVarContainer vars = query.getVariables();
		List<QuerySolution> solutions = repository.select(query.getQuery());
		// no match: the callers take null for "nothing found"
		if (solutions.isEmpty()) {
			return null;
		}
		String language = search.getLanguageID() == null ? DeviceRepository.defaultLanguage() : search.getLanguageID();
		List<String> columnURIs = new ArrayList<String>();
		List<String> columnNames = new ArrayList<String>();
		Set<Integer> individualColumns = new HashSet<Integer>();
		for (String var : vars.selectVariables) {
			String concept = vars.variablesToURIs.get(var);
			individualColumns.add(columnURIs.size());
			columnURIs.add(concept);
			columnNames.add(repository.label(concept, language));
		}
		List<List<String>> table = new ArrayList<List<String>>();
		Map<String, String> primaryProperties = new HashMap<String, String>();
		for (QuerySolution qs : solutions) {
			List<String> row = new ArrayList<String>();
			for (String var : vars.selectVariables) {
				String individual = qs.getResource(var).getURI();
				row.add(individual);
				primaryProperties.put(individual, repository.primaryValue(individual, language));
			}
			table.add(row);
		}
		return new CRResult(table, columnURIs, columnNames, individualColumns, primaryProperties);
	}

	@Override
	public String getIndividualConcept(String individual) throws ComponentRepositoryException {
		repository.requireIndividual(individual);
		// the most specific class: one that is no superclass of another class of the individual
		return repository.uris("c", "SELECT ?c WHERE { ?i rdf:type ?c FILTER NOT EXISTS { ?i rdf:type ?d . ?d rdfs:subClassOf+ ?c } }",
				"i", individual).iterator().next();
	}

	@Override
	public String getPrimaryPropertyValue(String individual, String language) throws ComponentRepositoryException {
		repository.requireIndividual(individual);
		return repository.primaryValue(individual, language);
	}

	@Override
	public String getDatatypePropertyValue(String individual, String datatypeProperty, String language)
			throws ComponentRepositoryException {
		Set<String> values = getDatatypePropertyValues(individual, datatypeProperty, language);
		return values.isEmpty() ? null : values.iterator().next();
	}

	@Override
	public Set<String> getDatatypePropertyValues(String individual, String datatypeProperty, String language)
			throws ComponentRepositoryException {
		repository.requireIndividual(individual);
		return repository.literals(individual, datatypeProperty, language);
	}

	@Override
	public DatatypePropertyValues getAllDatatypePropertyValues(String individual, String datatypeProperty, String language)
			throws ComponentRepositoryException {
		repository.requireIndividual(individual);
		// values by language; "ALL" holds those without a language
		Map<String, Set<String>> map = new TreeMap<String, Set<String>>();
		for (QuerySolution qs : repository.select("SELECT ?v WHERE { ?i ?p ?v FILTER isLiteral(?v) }", "i", individual, "p", datatypeProperty)) {
			Literal l = qs.getLiteral("v");
			String key = l.getLanguage().isEmpty() ? "ALL" : l.getLanguage();
			if (language == null || language.isEmpty() || key.equals("ALL") || key.equals(language)) {
				if (!map.containsKey(key)) {
					map.put(key, new TreeSet<String>());
				}
				map.get(key).add(l.getLexicalForm());
			}
		}
		return new DatatypePropertyValues(map.isEmpty() ? null : map);
	}

	@Override
	public Set<String> getObjectPropertyValues(String individual, String objectProperty) throws ComponentRepositoryException {
		repository.requireIndividual(individual);
		return repository.uris("v", "SELECT ?v WHERE { ?i ?p ?v }", "i", individual, "p", objectProperty);
	}

	@Override
	public Set<String> getAllIndividuals(String concept) throws ComponentRepositoryException {
		return repository.uris("i", "SELECT ?i WHERE { ?i rdf:type/rdfs:subClassOf* ?c }", "c", concept);
	}

	@Override
	public Set<String> getFPMandatoryInputs(String functionalProfile) throws ComponentRepositoryException {
		repository.requireIndividual(functionalProfile);
		return repository.uris("in", "SELECT ?in WHERE { ?fp ba:functionalProfileOperationMode ?om . " + DeviceRepository.MANDATORY_INPUTS + " }",
				"fp", functionalProfile);
	}

	@Override
	public Set<String> getOpModeRelevantInputs(String operationMode) throws ComponentRepositoryException {
		repository.requireIndividual(operationMode);
		return repository.uris("in", "SELECT ?in WHERE { { " + DeviceRepository.MANDATORY_INPUTS + " } UNION { " + DeviceRepository.OPTIONAL_INPUTS + " } }",
				"om", operationMode);
	}

	@Override
	public Set<String> getOpModeRelevantOutputs(String operationMode) throws ComponentRepositoryException {
		repository.requireIndividual(operationMode);
		return repository.uris("out", "SELECT ?out WHERE { " + DeviceRepository.OUTPUTS + " }", "om", operationMode);
	}

	@Override
	public Set<String> getFPOptionalInputs(String functionalProfile) throws ComponentRepositoryException {
		repository.requireIndividual(functionalProfile);
		return repository.uris("in", "SELECT ?in WHERE { ?fp ba:functionalProfileOperationMode ?om . " + DeviceRepository.OPTIONAL_INPUTS + " }",
				"fp", functionalProfile);
	}

	@Override
	public int getFPMultiplicity(String functionalProfile, String input) throws ComponentRepositoryException {
		if (!repository.ask("ASK { ?fp ba:functionalProfileInput ?in }", "fp", functionalProfile, "in", input)) {
			throw new ComponentRepositoryException("No input " + input + " in functional profile " + functionalProfile);
		}
		List<QuerySolution> values = repository.select("SELECT ?m WHERE { ?fp " + MULTIPLICITY + " ?m }", "fp", functionalProfile);
		return values.isEmpty() ? 1 : values.get(0).getLiteral("m").getInt();
	}

	@Override
	public InteroperabilityLevel isFitting(String output, String outputOpMode, String input, String inputOpMode, int key)
			throws ComponentRepositoryException {
		// the editors hand in the output with its operation mode, then the input with its one
		if (!getOpModeRelevantOutputs(outputOpMode).contains(output) || !getOpModeRelevantInputs(inputOpMode).contains(input)) {
			return InteroperabilityLevel.LEVEL_0;
		}
		return level(output, input);
	}

	/**
	 * LEVEL_0: different datatypes; LEVEL_1: same datatype (syntactic); LEVEL_2: same datatype and
	 * a shared semantic type (semantic and syntactic).
	 */
	private InteroperabilityLevel level(String output, String input) {
		Set<String> outTypes = repository.uris("t", "SELECT ?t WHERE { ?dp ba:outputDatatype ?t }", "dp", output);
		Set<String> inTypes = repository.uris("t", "SELECT ?t WHERE { ?dp ba:inputDatatype ?t }", "dp", input);
		outTypes.retainAll(inTypes);
		if (outTypes.isEmpty()) {
			return InteroperabilityLevel.LEVEL_0;
		}
		Set<String> outSemantics = repository.uris("st", "SELECT ?st WHERE { " + DeviceRepository.SEMANTIC_TYPES + " }", "dp", output);
		outSemantics.retainAll(repository.uris("st", "SELECT ?st WHERE { " + DeviceRepository.SEMANTIC_TYPES + " }", "dp", input));
		return outSemantics.isEmpty() ? InteroperabilityLevel.LEVEL_1 : InteroperabilityLevel.LEVEL_2;
	}

	@Override
	public InteroperableBindings estimateBindings(String sourceFp, String targetFp, int maxBindings)
			throws ComponentRepositoryException {
		repository.requireIndividual(sourceFp);
		repository.requireIndividual(targetFp);
		Map<String, Set<String>> bindings = new TreeMap<String, Set<String>>();
		int count = 0;
		for (String output : repository.uris("o", "SELECT ?o WHERE { ?fp ba:functionalProfileOutput ?o }", "fp", sourceFp)) {
			for (String input : repository.uris("i", "SELECT ?i WHERE { ?fp ba:functionalProfileInput ?i }", "fp", targetFp)) {
				if (count < maxBindings && level(output, input) != InteroperabilityLevel.LEVEL_0) {
					if (!bindings.containsKey(output)) {
						bindings.put(output, new TreeSet<String>());
					}
					bindings.get(output).add(input);
					count++;
				}
			}
		}
		return new InteroperableBindings(bindings.isEmpty() ? null : bindings);
	}

	@Override
	public Set<String> getFPOpModesWithFunctions(String functionalProfile, Set<CRSearch> functions)
			throws ComponentRepositoryException {
		return opModesWithFunctions(functionalProfile, functions, false);
	}

	@Override
	public Set<String> getFPMinimalOpModesWithFunctions(String functionalProfile, Set<CRSearch> functions)
			throws ComponentRepositoryException {
		return opModesWithFunctions(functionalProfile, functions, true);
	}

	/**
	 * The operation modes of the profile that offer, for every search, a function it finds; if
	 * minimal, only those that offer no function beyond the ones found.
	 */
	private Set<String> opModesWithFunctions(String functionalProfile, Set<CRSearch> functions, boolean minimal)
			throws ComponentRepositoryException {
		repository.requireIndividual(functionalProfile);
		List<Set<String>> found = new ArrayList<Set<String>>();
		Set<String> allFound = new HashSet<String>();
		if (functions != null) {
			for (CRSearch function : functions) {
				SearchQuery query = new SearchQuery(function);
				Set<String> individuals = repository.uris(query.getVariables().selectVariables.get(0), query.getQuery());
				found.add(individuals);
				allFound.addAll(individuals);
			}
		}
		Set<String> result = new TreeSet<String>();
		for (String opMode : repository.uris("om", "SELECT ?om WHERE { ?fp ba:functionalProfileOperationMode ?om }", "fp", functionalProfile)) {
			Set<String> offered = repository.uris("f", "SELECT ?f WHERE { ?om ba:operationModeFunction ?f }", "om", opMode);
			boolean all = true;
			for (Set<String> individuals : found) {
				all &= !Collections.disjoint(offered, individuals);
			}
			if (all && (!minimal || allFound.containsAll(offered))) {
				result.add(opMode);
			}
		}
		return result;
	}

	@Override
	public InteroperableFunctionalProfiles retrieveInteroperableFPs(String sourceFp, String targetFp, String operationMode)
			throws ComponentRepositoryException {
		// the dialog hands in the profile of the input, the input, and the input's operation mode
		String input = targetFp;
		if (!getOpModeRelevantInputs(operationMode).contains(input)) {
			throw new ComponentRepositoryException("Input " + input + " is not used in operation mode " + operationMode);
		}
		Map<String, Map<String, Set<String>>> map = new TreeMap<String, Map<String, Set<String>>>();
		for (QuerySolution qs : repository.select("SELECT ?fp ?om ?out WHERE { ?fp ba:functionalProfileOperationMode ?om . "
				+ DeviceRepository.OUTPUTS + " }")) {
			String out = qs.getResource("out").getURI();
			if (level(out, input) == InteroperabilityLevel.LEVEL_2) {
				String fp = qs.getResource("fp").getURI();
				String om = qs.getResource("om").getURI();
				if (!map.containsKey(fp)) {
					map.put(fp, new TreeMap<String, Set<String>>());
				}
				if (!map.get(fp).containsKey(om)) {
					map.get(fp).put(om, new TreeSet<String>());
				}
				map.get(fp).get(om).add(out);
			}
		}
		return new InteroperableFunctionalProfiles(map.isEmpty() ? null : map);
	}

	@Override
	public PlatformEnum getIndividualPlatform(String individual) throws ComponentRepositoryException {
		repository.requireIndividual(individual);
		return repository.platformOf(individual);
	}

	@Override
	public int getInputCardinality(String inputName) throws ComponentRepositoryException {
		repository.requireIndividual(inputName);
		List<QuerySolution> values = repository.select("SELECT ?c WHERE { ?in eno:inputCardinality ?c }", "in", inputName);
		return values.isEmpty() ? 1 : values.get(0).getLiteral("c").getInt();
	}
}
