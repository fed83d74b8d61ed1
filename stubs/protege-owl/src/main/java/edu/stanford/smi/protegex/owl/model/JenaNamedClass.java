// Part of the stand-in for the Protégé 3 OWL API (no registry serves it): a named OWL class, over Jena.
package edu.stanford.smi.protegex.owl.model;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A named class of a Jena model. Subclasses are followed through the asserted rdfs:subClassOf
 * statements, as the model runs no reasoner.
 */
public class JenaNamedClass extends JenaResource implements OWLNamedClass {

	/**
	 * @param resource the class, a URI resource in its model
	 */
	public JenaNamedClass(Resource resource) {
		super(resource);
	}

	@Override
	public String getURI() {
		return this.resource.getURI();
	}

	@Override
	public String getNamespace() {
		return this.resource.getNameSpace();
	}

	@Override
	public Collection<?> getInstances(boolean includingSubclasses) {
		Model model = this.resource.getModel();
		List<Resource> classes = new ArrayList<Resource>();
		classes.add(this.resource);
		// breadth first over the subclasses; the list check stops at cycles
		for (int i = 0; includingSubclasses && (i < classes.size()); i++) {
			for (Resource sub : model.listSubjectsWithProperty(RDFS.subClassOf, classes.get(i)).toList()) {
				if (!classes.contains(sub)) {
					classes.add(sub);
				}
			}
		}
		Set<OWLIndividual> result = new LinkedHashSet<OWLIndividual>();
		for (Resource cls : classes) {
			for (Resource individual : model.listSubjectsWithProperty(RDF.type, cls).toList()) {
				result.add(new JenaIndividual(individual));
			}
		}
		return result;
	}
}
