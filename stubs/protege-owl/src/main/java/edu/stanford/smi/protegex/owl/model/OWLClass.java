// Stand-in for the Protégé 3 OWL API interface of this name (no registry serves it): an OWL class.
package edu.stanford.smi.protegex.owl.model;

import java.util.Collection;

/**
 * An OWL class.
 */
public interface OWLClass extends RDFSClass {

	/**
	 * @param includingSubclasses also the instances of all (indirect) subclasses
	 * @return the individuals typed with this class, as {@link OWLIndividual}s
	 */
	Collection<?> getInstances(boolean includingSubclasses);
}
