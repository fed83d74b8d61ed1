// Stand-in for the Protégé 3 OWL API class of this name (no registry serves it): an ontology could not be read.
package edu.stanford.smi.protege.exception;

/**
 * Thrown when an ontology or one of its sources can't be read.
 */
public class OntologyLoadException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause what made the load fail
	 */
	public OntologyLoadException(Throwable cause) {
		super(cause);
	}
}
