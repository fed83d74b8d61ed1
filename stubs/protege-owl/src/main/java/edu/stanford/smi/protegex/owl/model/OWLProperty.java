// Stand-in for the Protégé 3 OWL API type of this name (no registry serves it): a property, over Jena's.
package edu.stanford.smi.protegex.owl.model;

import com.hp.hpl.jena.rdf.model.Property;

/**
 * A property of the model.
 */
public class OWLProperty {

	final Property property;

	/**
	 * @param property the Jena property
	 */
	public OWLProperty(Property property) {
		this.property = property;
	}
}
