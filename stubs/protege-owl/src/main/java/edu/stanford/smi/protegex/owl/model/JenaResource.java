// Part of the stand-in for the Protégé 3 OWL API (no registry serves it): the resources it hands out, over Jena.
package edu.stanford.smi.protegex.owl.model;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A resource of a Jena model; two are equal when they stand for the same node.
 */
abstract class JenaResource implements RDFResource {

	final Resource resource;

	JenaResource(Resource resource) {
		this.resource = resource;
	}

	@Override
	public String getLocalName() {
		return this.resource.getLocalName();
	}

	@Override
	public Collection<?> getLabels() {
		return literals(this.resource, RDFS.label);
	}

	@Override
	public Collection<?> getComments() {
		return literals(this.resource, RDFS.comment);
	}

	/** The literal values of the property on the resource, as RDFSLiterals. */
	static List<RDFSLiteral> literals(Resource resource, Property property) {
		List<RDFSLiteral> result = new ArrayList<RDFSLiteral>();
		if (property != null) {
			for (RDFNode node : resource.listProperties(property).mapWith(s -> s.getObject()).toList()) {
				if (node.isLiteral()) {
					result.add(new RDFSLiteral(node.asLiteral()));
				}
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof JenaResource) && this.resource.equals(((JenaResource) obj).resource);
	}

	@Override
	public int hashCode() {
		return this.resource.hashCode();
	}
}
