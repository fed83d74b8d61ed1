// Stand-in for the Protégé 3 OWL API interface of this name (no registry serves it): a class.
package edu.stanford.smi.protegex.owl.model;

/**
 * A class of the model.
 */
public interface RDFSClass extends RDFResource {
}
