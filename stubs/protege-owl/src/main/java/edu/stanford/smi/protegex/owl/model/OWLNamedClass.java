// Stand-in for the Protégé 3 OWL API interface of this name (no registry serves it): an OWL class with a URI.
package edu.stanford.smi.protegex.owl.model;

/**
 * An OWL class that has a URI.
 */
public interface OWLNamedClass extends OWLClass, RDFSNamedClass {
}
