// Stand-in for the Protégé 3 OWL API interface of this name (no registry serves it): a loaded ontology.
package edu.stanford.smi.protegex.owl.model;

import com.hp.hpl.jena.ontology.OntModel;

/**
 * A loaded ontology with its imports.
 */
public interface OWLModel {

	/**
	 * @return the Jena model that holds the statements
	 */
	OntModel getOntModel();
}
