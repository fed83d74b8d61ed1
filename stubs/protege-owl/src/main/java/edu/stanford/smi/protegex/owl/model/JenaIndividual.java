// Part of the stand-in for the Protégé 3 OWL API (no registry serves it): an individual, over Jena.
package edu.stanford.smi.protegex.owl.model;

import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An individual of a Jena model with its asserted property values.
 */
public class JenaIndividual extends JenaResource implements OWLIndividual {

	/**
	 * @param resource the individual in its model
	 */
	public JenaIndividual(Resource resource) {
		super(resource);
	}

	@Override
	public Collection<?> getRDFTypes() {
		List<RDFSNamedClass> types = new ArrayList<RDFSNamedClass>();
		for (RDFNode type : this.resource.listProperties(RDF.type).mapWith(s -> s.getObject()).toList()) {
			if (type.isURIResource()) {
				types.add(new JenaNamedClass(type.asResource()));
			}
		}
		return types;
	}

	@Override
	public boolean hasPropertyValue(OWLProperty property) {
		return (property != null) && this.resource.hasProperty(property.property);
	}

	@Override
	public Collection<?> getPropertyValues(OWLProperty property) {
		List<Object> values = new ArrayList<Object>();
		if (property != null) {
			for (RDFNode node : this.resource.listProperties(property.property).mapWith(s -> s.getObject()).toList()) {
				// Literals stay RDFSLiterals and every resource becomes a JenaIndividual in this
				// stub, whereas Protégé 3 gives plain strings, numbers and booleans, and each
				// resource as the kind of object its type makes it.
				values.add(node.isLiteral() ? new RDFSLiteral(node.asLiteral()) : new JenaIndividual(node.asResource()));
			}
		}
		return values;
	}

	@Override
	public Object getPropertyValue(OWLProperty property) {
		Collection<?> values = getPropertyValues(property);
		return values.isEmpty() ? null : values.iterator().next();
	}

	@Override
	public Collection<?> getPropertyValueLiterals(OWLProperty property) {
		return literals(this.resource, (property != null) ? property.property : null);
	}

	@Override
	public RDFSLiteral getPropertyValueLiteral(OWLProperty property) {
		Collection<?> literals = getPropertyValueLiterals(property);
		return literals.isEmpty() ? null : (RDFSLiteral) literals.iterator().next();
	}
}
