package de.nordavan.creditor.util;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.sparql.core.ResultBinding;

import de.nordavan.componentrepository.util.OntologyUtil;

import edu.stanford.smi.protegex.owl.jena.JenaOWLModel;
import edu.stanford.smi.protegex.owl.jena.creator.OwlProjectFromReaderCreator;
import edu.stanford.smi.protegex.owl.repository.Repository;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class ManufacturersLoader {

	private OntModel ontologyModel;
	//The filename of the ontology where the data for the manufacturers is stored
	private static final String manufacturerOntologyFileName = "ontologies/componentrepository/manufacturerData.owl";

	/**
	 * Creates a new ManufacturersLoader and loads the ontology model.
	 */
	public ManufacturersLoader() {
		loadManufacturersOntology();
	}

	/**
	 * Loads the ontology model containing data about the manufacturers referenced in the repository.
	 * Also loads the imported ontologies.
	 * @return true if loading was successful.
	 */
	private boolean loadManufacturersOntology() {
		//Load ontology for manufacturer data
		Collection errors = new ArrayList();
		OwlProjectFromReaderCreator creator = new OwlProjectFromReaderCreator();
		InputStream manufacturerOntologyFile;
		// Looks for the file relative to the working directory first, then as a resource of the
		// library, which holds the ontologies. If both fail, the stream is null and the reader below
		// throws.
		try {
			manufacturerOntologyFile = new FileInputStream(manufacturerOntologyFileName);
		}
		catch (Exception e) {
			manufacturerOntologyFile = OntologyUtil.class.getClassLoader().getResourceAsStream(manufacturerOntologyFileName);
		}
		try {
			Reader reader = new InputStreamReader(manufacturerOntologyFile, "UTF-8");
			creator.setReader(reader);
			//Add the repository containing the normal other ontologies referenced by the manufacturers ontology
			Repository ontologyRepository = OntologyUtil.getResourceRepository("ontologies/componentrepository/", false, OntologyUtil.class.getClassLoader());
			creator.addRepository(ontologyRepository);
			creator.create(errors);
			JenaOWLModel owlModel= creator.getOwlModel();
			ontologyModel = owlModel.getOntModel();
			return true;
		}
		catch (Exception ex) {
			// On any failure this only logs, and ontologyModel stays null. The constructor ignores
			// the returned flag.
			System.out.println("\nCaught the following exception during loading of the manufacturer ontology: "+ex.getMessage());
			return false;
		}
		finally {
			if (manufacturerOntologyFile != null) {
				try {
					manufacturerOntologyFile.close();
				}
				catch (IOException e) {
					// nothing more to release
				}
			}
		}
	}

	/**
	 * Gets the value of the manufacturerURI property of the manufacturer individual with the given URI.
	 * @param manufacturerURI
	 * @return used manufacturer URI or null if the individual could not be found
	 */
	public String getManufacturerURI(String manufacturerURI) {
		//Load the individual with the given URI
		Resource ind = ontologyModel.getResource(manufacturerURI);
		if (ind == null) {
			return null;
		}
		//Get the manufacturerURI property
		Property prop = ontologyModel.getProperty("http://www.ga-entwurf.de/repository/baDevices#manufacturerURI");
		//List all triples with that property to get the value set for this indiviual
		Iterator<Statement> it = ind.listProperties(prop);
		//The URI should be just one value, so choose the first one
		Statement st = it.next();
		// Cuts the literal at its first '^', so "Acme^^xsd:string" becomes "Acme". it.next() above
		// throws NoSuchElementException when the individual has no such property.
		String value = st.getObject().toString();
		if (value.contains("^")) {
			value = value.substring(0, value.indexOf("^"));
		}
		return value;
	}

	/**
	 * Gets the name of the manufacturer with the given URI for the specified language
	 * @param manufacturerURI
	 * @param languageID the ID of the language as String (en, de, ...)
	 * @return used manufacturer name or null if the individual could not be found
	 */
	public String getManufacturerName(String manufacturerURI, String languageID) {
		//Load the individual with the given URI
		Resource ind = ontologyModel.getResource(manufacturerURI);
		if (ind == null) {
			return null;
		}
		//Get the manufacturerName property
		Property prop = ontologyModel.getProperty("http://www.ga-entwurf.de/repository/baDevices#manufacturerName");
		
		//Get the value set for this indiviual
		Iterator<Statement> it = ind.listProperties(prop);
		Statement st = it.next();
		String value = st.getObject().toString();
		// cut off everything after ^^ (datatype)
		if (value.contains("^")) {
			value = value.substring(0, value.indexOf("^"));
		}
		//get language
		if (value.indexOf("|"+languageID+"=") >= 0) {
			// The offset 4 covers "|", a two-letter language ID and "=". From
			// "|de=Firma|en=Company|" with "de" this gives "Firma". The value needs a closing "|"
			// after it. If the language is missing, the whole string is returned.
			value = value.substring(value.indexOf("|"+languageID+"=")+4);
			value = value.substring(0, value.indexOf("|"));
		}
		return value;
	}
	
	/**
	 * Gets a map containing all manufacturers in the ontology.
	 * The values (not shown to the user) contain the manufacturer's identifier URIs and
	 * the keys (shown to the user) contain the names of the manufacturers.
	 * @param languageID the language ID as String (en, de, ...) for which the names of the manufacturers should be loaded (needed here because the name individual is language dependent)
	 * @return map containing the manufacturers, empty if there are none
	 */
	public Map<String,String> getAllManufacturersWithURIs(String languageID) {
		//Retrieve a set containing the URIs of all known manufacturers
		Set<String> manufacturers = getAllManufacturerIndividuals();
		//Create an empty map
		Map<String,String> manufacturerNamesToURIsMap = new TreeMap<String, String>();
		if (manufacturers == null) {
			return manufacturerNamesToURIsMap;
		}
		for (String manuURI : manufacturers) {
			//Get the manufacturer names
			String manuName = getManufacturerName(manuURI, languageID);
			//Save the manufacturer names and URIs into the map
			manufacturerNamesToURIsMap.put(manuName, manuURI);
		}
		return manufacturerNamesToURIsMap;
	}

	/**
	 * Executes a SPARQL query and retrieves a set containing the URIs of all known manufacturers
	 * @return a set containing the URIs of all known individuals of the manufacturer class or null if there are none
	 */
	private Set<String> getAllManufacturerIndividuals() {
		// Selects every individual typed as Manufacturer, bound to ?x.
		String queryString = "";
		queryString += "SELECT ?x \n";
		queryString += "WHERE {\n";
		queryString += "?x a <http://www.ga-entwurf.de/repository/baDevices#Manufacturer>.}\n";
		//execute the query and obtain results
		ResultSet resultSet = executeQuery(queryString);
		//collect the URIs of the query results
		Set<String> range= new TreeSet<String>();
		while(resultSet.hasNext()){
			ResultBinding resBind = (ResultBinding) resultSet.next();
			Resource resource = resBind.getResource("x");
			range.add(resource.getURI());	
		}
		// An empty result is turned into null, which getAllManufacturersWithURIs checks for.
		if (range.isEmpty()) {
			return null;
		}
		return range;
	}

	/**
	 * Executes a SPARQL query against the ontology model
	 * @param queryString the query
	 * @return The result of the query
	 */
	private ResultSet executeQuery(String queryString) {		
		return OntologyUtil.executeQuery(ontologyModel, queryString);
	}

}
