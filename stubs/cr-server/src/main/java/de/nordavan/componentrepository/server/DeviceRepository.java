/*
 * Stand-in for the knowledge base of the component repository server, which is not in this tree:
 * holds the device data set (crdata/devices.ttl) in a Jena model and answers the questions of the
 * two web services with SPARQL queries over it.
 */
package de.nordavan.componentrepository.server;

import de.nordavan.componentrepository.ComponentRepositoryException;
import de.nordavan.platforms.PlatformEnum;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import com.hp.hpl.jena.query.ParameterizedSparqlString;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;

/**
 * The device data set and the queries over it. LON and KNX operation modes name their inputs and
 * outputs through reference nodes, EnOcean ones name them directly; the queries cover both.
 */
public class DeviceRepository {

	/** Class path resource of the data set. */
	public static final String DATA_RESOURCE = "crdata/devices.ttl";

	/** Annotation naming the primary property of a class. */
	public static final String ANN = "http://www.automation-design.example/repository/annotations#";

	private static final String PREFIXES = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
			+ "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"
			+ "PREFIX ba: <http://www.ga-entwurf.de/repository/baDevices#>\n"
			+ "PREFIX lond: <http://www.ga-entwurf.de/repository/lonDevices#>\n"
			+ "PREFIX knxd: <http://www.ga-entwurf.de/repository/knxDevices#>\n"
			+ "PREFIX eno: <http://www.ga-entwurf.de/repository/enoceanDevices#>\n"
			+ "PREFIX ann: <" + ANN + ">\n";

	/** Mandatory inputs ?in of operation mode ?om. */
	static final String MANDATORY_INPUTS = "{ ?om eno:operationModeMandatoryInput ?in } UNION "
			+ "{ ?om lond:operationModeFInput|knxd:operationModeFInput ?fi . ?fi lond:fInputReference|knxd:fInputReference ?in "
			+ "FILTER NOT EXISTS { ?fi lond:fInputIsOptional|knxd:fInputIsOptional true } }";

	/** Optional inputs ?in of operation mode ?om. */
	static final String OPTIONAL_INPUTS = "{ ?om eno:operationModeOptionalInput ?in } UNION "
			+ "{ ?om lond:operationModeFInput|knxd:operationModeFInput ?fi . ?fi lond:fInputReference|knxd:fInputReference ?in . "
			+ "?fi lond:fInputIsOptional|knxd:fInputIsOptional true }";

	/** Outputs ?out of operation mode ?om. */
	static final String OUTPUTS = "{ ?om eno:operationModeOutput ?out } UNION "
			+ "{ ?om (lond:operationModeFOutput|knxd:operationModeFOutput)/(lond:fOutputReference|knxd:fOutputReference) ?out }";

	/** Semantic types ?st of datapoint ?dp. */
	static final String SEMANTIC_TYPES = "{ ?dp eno:eepSemanticType ?st } UNION "
			+ "{ ?n lond:fInputReference|knxd:fInputReference|lond:fOutputReference|knxd:fOutputReference ?dp . "
			+ "?n lond:fInputSemType|knxd:fInputSemType|lond:fOutputMandatorySemType|knxd:fOutputMandatorySemType ?st }";

	private final Model model;

	/**
	 * Loads the data set from the class path.
	 */
	public DeviceRepository() {
		model = ModelFactory.createDefaultModel();
		try (InputStream in = DeviceRepository.class.getClassLoader().getResourceAsStream(DATA_RESOURCE)) {
			if (in == null) {
				throw new IllegalStateException("Data set " + DATA_RESOURCE + " not found on the class path.");
			}
			model.read(in, null, "TURTLE");
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the Jena model of the data set
	 */
	public Model getModel() {
		return model;
	}

	/**
	 * Runs a SELECT query; the prefixes of the data set are added in front.
	 * 
	 * @param query the query; ?name placeholders are set from params as IRIs, in pairs name, IRI
	 * @return the solutions
	 */
	public List<QuerySolution> select(String query, String... params) {
		ParameterizedSparqlString pss = new ParameterizedSparqlString(PREFIXES + query);
		for (int i = 0; i + 1 < params.length; i += 2) {
			pss.setIri(params[i], params[i + 1]);
		}
		List<QuerySolution> result = new ArrayList<QuerySolution>();
		try (QueryExecution qe = QueryExecutionFactory.create(pss.asQuery(), model)) {
			ResultSet rs = qe.execSelect();
			while (rs.hasNext()) {
				result.add(rs.next());
			}
		}
		return result;
	}

	/**
	 * Runs a SELECT query and returns the URIs bound to one variable.
	 */
	public Set<String> uris(String var, String query, String... params) {
		Set<String> result = new TreeSet<String>();
		for (QuerySolution qs : select(query, params)) {
			RDFNode node = qs.get(var);
			if (node != null && node.isURIResource()) {
				result.add(node.asResource().getURI());
			}
		}
		return result;
	}

	/**
	 * Runs an ASK query.
	 */
	public boolean ask(String query, String... params) {
		ParameterizedSparqlString pss = new ParameterizedSparqlString(PREFIXES + query);
		for (int i = 0; i + 1 < params.length; i += 2) {
			pss.setIri(params[i], params[i + 1]);
		}
		try (QueryExecution qe = QueryExecutionFactory.create(pss.asQuery(), model)) {
			return qe.execAsk();
		}
	}

	/**
	 * Fails unless the URI names an individual of the data set.
	 */
	public void requireIndividual(String uri) throws ComponentRepositoryException {
		if (uri == null || !ask("ASK { ?i rdf:type ?t }", "i", uri)) {
			throw new ComponentRepositoryException("Unknown individual: " + uri);
		}
	}

	/**
	 * Literal values of a property of an individual: those in the language if the language is
	 * given and the property has values with a language, else all.
	 */
	public Set<String> literals(String individual, String property, String language) {
		List<Literal> all = new ArrayList<Literal>();
		boolean tagged = false;
		for (QuerySolution qs : select("SELECT ?v WHERE { ?i ?p ?v FILTER isLiteral(?v) }", "i", individual, "p", property)) {
			Literal l = qs.getLiteral("v");
			all.add(l);
			tagged |= !l.getLanguage().isEmpty();
		}
		Set<String> result = new TreeSet<String>();
		for (Literal l : all) {
			if (language == null || language.isEmpty() || !tagged || language.equals(l.getLanguage())) {
				result.add(l.getLexicalForm());
			}
		}
		return result;
	}

	/**
	 * The primary property value of an individual (the value of the property its class names as
	 * primary) in a language, falling back to English, any value, then the URI's fragment.
	 */
	public String primaryValue(String individual, String language) {
		for (String prop : uris("p", "SELECT ?p WHERE { ?i rdf:type/rdfs:subClassOf* ?c . ?c ann:primaryProperty ?p }", "i", individual)) {
			for (String lang : new String[] { language, "en", "" }) {
				Set<String> values = literals(individual, prop, lang);
				if (!values.isEmpty()) {
					return values.iterator().next();
				}
			}
		}
		return individual.substring(individual.indexOf('#') + 1);
	}

	/**
	 * The label of a class or property in a language (else English, else any), or the URI's
	 * fragment.
	 */
	public String label(String uri, String language) {
		for (String lang : new String[] { language, "en", "" }) {
			Set<String> values = literals(uri, "http://www.w3.org/2000/01/rdf-schema#label", lang);
			if (!values.isEmpty()) {
				return values.iterator().next();
			}
		}
		return uri.substring(uri.indexOf('#') + 1);
	}

	/**
	 * @return the language of the default locale
	 */
	public static String defaultLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The platform of an individual: the one whose namespace holds a class of the individual or
	 * of the functional profile it belongs to; null if there is none.
	 */
	public PlatformEnum platformOf(String individual) {
		Set<String> classes = uris("c", "SELECT ?c WHERE { { ?i rdf:type/rdfs:subClassOf* ?c } UNION "
				+ "{ ?owner (ba:deviceFunctionalProfile|ba:functionalProfileOperationMode|ba:functionalProfileInput|ba:functionalProfileOutput)+ ?i . "
				+ "?owner rdf:type ?c } }", "i", individual);
		for (PlatformEnum platform : PlatformEnum.values()) {
			for (String c : classes) {
				if (c.startsWith(platform.getOntNamespace())) {
					return platform;
				}
			}
		}
		return null;
	}
}
