// Stand-in for the Protégé 3 OWL API class of this name (no registry serves it): an ontology held in a Jena model.
package edu.stanford.smi.protegex.owl.jena;

import com.hp.hpl.jena.ontology.OntModel;

import edu.stanford.smi.protegex.owl.model.OWLModel;

/**
 * An ontology and its imports, held in a Jena OntModel.
 */
public class JenaOWLModel implements OWLModel {

	private final OntModel ontModel;

	/**
	 * @param ontModel the loaded model
	 */
	public JenaOWLModel(OntModel ontModel) {
		this.ontModel = ontModel;
	}

	@Override
	public OntModel getOntModel() {
		return this.ontModel;
	}
}
