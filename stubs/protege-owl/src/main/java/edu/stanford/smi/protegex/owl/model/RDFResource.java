// Stand-in for the Protégé 3 OWL API interface of this name (no registry serves it): a named resource.
package edu.stanford.smi.protegex.owl.model;

import java.util.Collection;

/**
 * A resource of the model.
 */
public interface RDFResource {

	/**
	 * @return the name after the namespace
	 */
	String getLocalName();

	/**
	 * @return the rdfs:label values, as {@link RDFSLiteral}s
	 */
	Collection<?> getLabels();

	/**
	 * @return the rdfs:comment values, as {@link RDFSLiteral}s
	 */
	Collection<?> getComments();
}
