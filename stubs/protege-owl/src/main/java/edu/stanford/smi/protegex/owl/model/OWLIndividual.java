// Stand-in for the Protégé 3 OWL API interface of this name (no registry serves it): an individual.
package edu.stanford.smi.protegex.owl.model;

import java.util.Collection;

/**
 * An individual and its property values. Values that are resources come as {@link OWLIndividual}s,
 * literals as {@link RDFSLiteral}s. A null property has no values.
 */
public interface OWLIndividual extends RDFResource {

	/**
	 * @return the classes the individual is typed with directly, as {@link RDFSNamedClass}es
	 */
	Collection<?> getRDFTypes();

	/**
	 * @return whether the individual has a value for the property
	 */
	boolean hasPropertyValue(OWLProperty property);

	/**
	 * @return all values of the property
	 */
	Collection<?> getPropertyValues(OWLProperty property);

	/**
	 * @return one value of the property, or null
	 */
	Object getPropertyValue(OWLProperty property);

	/**
	 * @return the literal values of the property
	 */
	Collection<?> getPropertyValueLiterals(OWLProperty property);

	/**
	 * @return one literal value of the property, or null
	 */
	RDFSLiteral getPropertyValueLiteral(OWLProperty property);
}
