/*
 * Stand-in for the component repository server's cache task (named in CRTBox, not in this tree):
 * makes the client-side files CRTBox reads - the serialized ComponentRepositoryCache
 * (componentrepositorycache/<db>.ser) and the view definitions (componentrepositoryviews/*.views) -
 * from the device data set (crdata/devices.ttl).
 */
package de.nordavan.componentrepository.server;

import de.nordavan.componentrepository.CRTBox;
import de.nordavan.componentrepository.ComponentRepositoryCache;
import de.nordavan.platforms.PlatformEnum;
import de.nordavan.platforms.ontologies.OntologyType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import com.hp.hpl.jena.query.QuerySolution;

/**
 * Writes the cache and view files of the data set into a resource folder.
 */
public class UpdateCRCacheTask {

	/** The guiID of device searches, whose views show every property. */
	private static final String GUI_ID = "DefaultDeviceSearch";

	/** The guiID of requirement searches, whose views show the datatype properties. */
	private static final String REQUIREMENTS_GUI_ID = "DefaultRQSearch";

	/** The guiIDs of the creditor's edit and backup views of device descriptions, which show every property. */
	private static final String EDIT_GUI_IDS = editGuiIDs();

	private static final String[] LANGUAGES = { "de", "en" };

	private final DeviceRepository repository = new DeviceRepository();

	private final ComponentRepositoryCache cache = new ComponentRepositoryCache();

	/**
	 * Fills the cache from the data set.
	 */
	public ComponentRepositoryCache build() {
		for (PlatformEnum platform : PlatformEnum.values()) {
			if (repository.ask("ASK { ?i rdf:type ?c FILTER STRSTARTS(STR(?c), \"" + platform.getOntNamespace() + "\") }")) {
				cache.dpPlatforms.add(platform.name());
			}
		}
		cache.conceptsCache.addAll(repository.uris("c", "SELECT ?c WHERE { ?c a <http://www.w3.org/2002/07/owl#Class> }"));
		for (String concept : cache.conceptsCache) {
			cache.conceptSuperConcepts.put(concept, repository.uris("s", "SELECT ?s WHERE { ?c rdfs:subClassOf+ ?s }", "c", concept));
			cache.conceptSubConcepts.put(concept, repository.uris("s", "SELECT ?s WHERE { ?s rdfs:subClassOf+ ?c }", "c", concept));
			names(concept, "http://www.w3.org/2000/01/rdf-schema#label");
			for (String primary : repository.uris("p", "SELECT ?p WHERE { ?c rdfs:subClassOf* ?s . ?s ann:primaryProperty ?p }", "c", concept)) {
				cache.primaryPropertiesCache.put(concept, primary);
			}
		}
		Set<String> enums = repository.uris("p", "SELECT ?p WHERE { ?p ann:enumRange true }");
		cache.enumObjectPropsCache.addAll(enums);
		cache.multilingualStringPropsCache.addAll(repository.uris("p", "SELECT ?p WHERE { ?p ann:multilingual true }"));
		for (QuerySolution qs : repository.select("SELECT ?p ?kind ?d ?r WHERE { ?p a ?kind ; rdfs:domain ?d ; rdfs:range ?r "
				+ "FILTER(?kind IN (<http://www.w3.org/2002/07/owl#DatatypeProperty>, <http://www.w3.org/2002/07/owl#ObjectProperty>)) }")) {
			String property = qs.getResource("p").getURI();
			String range = qs.getResource("r").getURI();
			boolean datatype = qs.getResource("kind").getURI().endsWith("DatatypeProperty") || enums.contains(property);
			(datatype ? cache.datatypePropsCache : cache.objectPropsCache).add(property);
			cache.datatypePropsTypeCache.put(property, type(range));
			cache.propsDomainCache.put(property, new TreeSet<String>(Set.of(qs.getResource("d").getURI())));
			names(property, "http://www.w3.org/2000/01/rdf-schema#label");
			boolean functional = repository.ask("ASK { ?p a <http://www.w3.org/2002/07/owl#FunctionalProperty> }", "p", property);
			Map<String, Map<String, Set<String>>> ranges = new HashMap<String, Map<String, Set<String>>>();
			Map<String, Map<String, Set<String>>> usedRanges = new HashMap<String, Map<String, Set<String>>>();
			// the property belongs to its domain and every subclass of it
			for (String concept : repository.uris("c", "SELECT ?c WHERE { ?c rdfs:subClassOf* ?d }", "d", qs.getResource("d").getURI())) {
				add(datatype ? cache.conceptDatatypePropsCache : cache.conceptObjectPropsCache, concept, property);
				if (functional) {
					add(cache.functionalPropsCache, concept, property);
				}
				if (enums.contains(property)) {
					ranges.put(concept, individuals(repository.uris("i", "SELECT ?i WHERE { ?i rdf:type/rdfs:subClassOf* ?r }", "r", range)));
					usedRanges.put(concept, individuals(repository.uris("v", "SELECT ?v WHERE { ?i rdf:type/rdfs:subClassOf* ?c ; ?p ?v }",
							"c", concept, "p", property)));
				} else if (!datatype) {
					// the classes of the values the concept's individuals have in the concept's own
					// (a platform's) namespace, else the declared range and its subclasses
					Set<String> used = repository.uris("t", "SELECT ?t WHERE { ?i rdf:type/rdfs:subClassOf* ?c ; ?p ?v . ?v rdf:type ?t "
							+ "FILTER STRSTARTS(STR(?t), \"" + concept.substring(0, concept.indexOf('#') + 1) + "\") }", "c", concept, "p", property);
					Map<String, Set<String>> classes = new HashMap<String, Set<String>>();
					classes.put("CLASS", used.isEmpty() ? repository.uris("t", "SELECT ?t WHERE { ?t rdfs:subClassOf* ?r }", "r", range) : used);
					ranges.put(concept, classes);
					usedRanges.put(concept, classes);
				} else {
					ranges.put(concept, new HashMap<String, Set<String>>());
					usedRanges.put(concept, new HashMap<String, Set<String>>());
				}
			}
			cache.propsRangeCache.put(property, ranges);
			cache.propsUsedRangeCache.put(property, usedRanges);
		}
		return cache;
	}

	/**
	 * The "INDIV" entry of an enum range (the individuals) and one entry per language (their names).
	 */
	private Map<String, Set<String>> individuals(Set<String> individuals) {
		Map<String, Set<String>> range = new HashMap<String, Set<String>>();
		range.put("INDIV", individuals);
		for (String language : LANGUAGES) {
			Set<String> names = new TreeSet<String>();
			for (String individual : individuals) {
				String name = repository.primaryValue(individual, language);
				names.add(name);
				if (!cache.displayNamesCache.containsKey(individual)) {
					cache.displayNamesCache.put(individual, new HashMap<String, String>());
				}
				cache.displayNamesCache.get(individual).put(language, name);
			}
			range.put(language, names);
		}
		return range;
	}

	private void names(String uri, String labelProperty) {
		Map<String, String> names = new HashMap<String, String>();
		for (String language : LANGUAGES) {
			Set<String> labels = repository.literals(uri, labelProperty, language);
			if (!labels.isEmpty()) {
				names.put(language, labels.iterator().next());
			}
		}
		cache.displayNamesCache.put(uri, names);
	}

	private static String editGuiIDs() {
		Set<String> guiIDs = new TreeSet<String>();
		for (OntologyType type : OntologyType.getValidOntologyValues()) {
			guiIDs.add(type.getGuiID());
			guiIDs.add(type.getBackupID());
		}
		return "," + String.join(",", guiIDs);
	}

	private static CRTBox.PropertyType type(String range) {
		if (range.endsWith("#float") || range.endsWith("#double")) {
			return CRTBox.PropertyType.FLOAT;
		} else if (range.endsWith("#int") || range.endsWith("#integer")) {
			return CRTBox.PropertyType.INT;
		} else if (range.endsWith("#boolean")) {
			return CRTBox.PropertyType.BOOLEAN;
		}
		return CRTBox.PropertyType.STRING;
	}

	private static void add(Map<String, Set<String>> map, String key, String value) {
		if (!map.containsKey(key)) {
			map.put(key, new TreeSet<String>());
		}
		map.get(key).add(value);
	}

	/**
	 * Writes the view definitions: each concept with all its properties, shown in the search and
	 * result views of device searches and in the creditor's edit and backup views, and its datatype
	 * properties in requirement searches. The files are split by namespace as CRTBox reads them.
	 */
	private void writeViews(File folder) throws IOException {
		Map<String, String> files = new LinkedHashMap<String, String>();
		files.put(PlatformEnum.LON.getOntNamespace(), "LON.views");
		files.put(PlatformEnum.KNX.getOntNamespace(), "KNX.views");
		files.put(PlatformEnum.ENOCEANLON.getOntNamespace(), "ENOCEANLON.views");
		files.put(PlatformEnum.ENOCEAN.getOntNamespace(), "ENOCEAN.views");
		files.put("", "BADEVICES.views");
		Map<String, StringBuilder> texts = new TreeMap<String, StringBuilder>();
		for (String file : files.values()) {
			texts.put(file, new StringBuilder("# made by UpdateCRCacheTask from the data set of the component repository stand-in\n"));
		}
		for (String concept : new TreeSet<String>(cache.conceptsCache)) {
			String file = null;
			for (Map.Entry<String, String> entry : files.entrySet()) {
				if (file == null && concept.startsWith(entry.getKey())) {
					file = entry.getValue();
				}
			}
			StringBuilder text = texts.get(file).append("CONCEPT ").append(concept).append('\n');
			for (String property : cache.conceptDatatypePropsCache.getOrDefault(concept, Set.of())) {
				text.append("DATATYPE-PROP ").append(property).append("\nguiID=").append(GUI_ID).append(',').append(REQUIREMENTS_GUI_ID).append(EDIT_GUI_IDS).append("\nguiIDResult=").append(GUI_ID).append('\n');
			}
			for (String property : cache.conceptObjectPropsCache.getOrDefault(concept, Set.of())) {
				text.append("OBJECT-PROP ").append(property).append("\nguiID=").append(GUI_ID).append(EDIT_GUI_IDS).append('\n');
			}
		}
		folder.mkdirs();
		for (Map.Entry<String, StringBuilder> entry : texts.entrySet()) {
			try (PrintWriter out = new PrintWriter(new File(folder, entry.getKey()), StandardCharsets.UTF_8)) {
				out.print(entry.getValue());
			}
		}
	}

	/**
	 * Writes the cache and the views for a database URL into a resource folder.
	 * 
	 * @param args the resource folder (e.g. library/src/main/resources) and the database URL as the
	 *            component repository configuration names it
	 * @throws IOException if a file cannot be written
	 */
	public static void main(String[] args) throws IOException {
		File resources = new File(args[0]);
		// the file name CRTBox derives from the database URL
		String name = args[1].replace("//", "").replace("/", "_").replace(":", "_").replace(".", "_");
		UpdateCRCacheTask task = new UpdateCRCacheTask();
		File cacheFile = new File(resources, "componentrepositorycache/" + name + ".ser");
		cacheFile.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cacheFile))) {
			out.writeObject(task.build());
		}
		task.writeViews(new File(resources, "componentrepositoryviews"));
	}
}
