// Stand-in for the Protégé 3 OWL API interface of this name (no registry serves it): where imported ontologies are found.
package edu.stanford.smi.protegex.owl.repository;

import edu.stanford.smi.protege.exception.OntologyLoadException;

import java.io.InputStream;
import java.net.URI;

/**
 * A place that holds ontologies by their names (the URIs that owl:imports name).
 */
public interface Repository {

	/**
	 * @return whether the repository holds the ontology of this name
	 */
	boolean contains(URI ontologyName);

	/**
	 * @return the ontology's RDF/XML, or null if it is not here; the caller closes it
	 */
	InputStream getInputStream(URI ontologyName) throws OntologyLoadException;
}
