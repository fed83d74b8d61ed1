// Stand-in for the Protégé 3 OWL API class of this name (no registry serves it): a named entity is missing.
package edu.stanford.smi.protegex.owl.swrl.exceptions;

/**
 * Thrown by SWRLOWLUtil when a class or property that must exist is not in the model.
 */
public class SWRLOWLUtilException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what is missing
	 */
	public SWRLOWLUtilException(String message) {
		super(message);
	}
}
