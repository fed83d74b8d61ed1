// Stand-in for the Protégé 3 OWL API interface of this name (no registry serves it): a class with a URI.
package edu.stanford.smi.protegex.owl.model;

/**
 * A class that has a URI.
 */
public interface RDFSNamedClass extends RDFSClass {

	/**
	 * @return the full URI
	 */
	String getURI();

	/**
	 * @return the URI up to and including its separator ('#' or '/')
	 */
	String getNamespace();
}
