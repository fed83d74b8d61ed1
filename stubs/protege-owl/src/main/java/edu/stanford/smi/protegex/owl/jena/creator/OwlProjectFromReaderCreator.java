// Stand-in for the Protégé 3 OWL API class of this name (no registry serves it): loads an ontology and its imports into Jena.
package edu.stanford.smi.protegex.owl.jena.creator;

import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.vocabulary.OWL;

import edu.stanford.smi.protege.exception.OntologyLoadException;
import edu.stanford.smi.protegex.owl.jena.JenaOWLModel;
import edu.stanford.smi.protegex.owl.repository.Repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads an RDF/XML ontology from a reader into a Jena OntModel (no reasoner) and adds each
 * ontology it imports, directly or not, as a sub-model, found by name in the repositories in the
 * order they were added. Nothing is fetched from the network: an import that no repository holds
 * is reported in the errors and left out.
 */
public class OwlProjectFromReaderCreator {

	private Reader reader;
	private final List<Repository> repositories = new ArrayList<Repository>();
	private JenaOWLModel owlModel;

	/**
	 * @param reader the ontology's RDF/XML
	 */
	public void setReader(Reader reader) {
		this.reader = reader;
	}

	/**
	 * @param repository where imports are looked up
	 */
	public void addRepository(Repository repository) {
		this.repositories.add(repository);
	}

	/**
	 * Loads the ontology; {@link #getOwlModel()} then holds it.
	 *
	 * @param errors receives a message for each import that could not be loaded
	 * @throws OntologyLoadException if the ontology itself can't be read
	 */
	public void create(Collection<Object> errors) throws OntologyLoadException {
		OntModelSpec spec = new OntModelSpec(OntModelSpec.OWL_MEM);
		OntDocumentManager manager = new OntDocumentManager();
		manager.setProcessImports(false);
		spec.setDocumentManager(manager);
		OntModel model = ModelFactory.createOntologyModel(spec);
		try {
			model.read(this.reader, null);
		} catch (JenaException e) {
			throw new OntologyLoadException(e);
		}
		Set<String> seen = new HashSet<String>();
		List<Model> toScan = new ArrayList<Model>();
		toScan.add(model.getBaseModel());
		for (int i = 0; i < toScan.size(); i++) {
			for (RDFNode imported : toScan.get(i).listObjectsOfProperty(OWL.imports).toList()) {
				if (!imported.isURIResource() || !seen.add(imported.asResource().getURI())) {
					continue;
				}
				String name = imported.asResource().getURI();
				try (InputStream in = open(URI.create(name))) {
					if (in == null) {
						errors.add("No repository holds the imported ontology " + name);
						continue;
					}
					Model sub = ModelFactory.createDefaultModel().read(in, name);
					model.addSubModel(sub);
					toScan.add(sub);
				} catch (IOException | JenaException | IllegalArgumentException e) {
					errors.add("Could not load the imported ontology " + name + ": " + e);
				}
			}
		}
		this.owlModel = new JenaOWLModel(model);
	}

	private InputStream open(URI name) throws OntologyLoadException {
		for (Repository repository : this.repositories) {
			if ((repository != null) && repository.contains(name)) {
				return repository.getInputStream(name);
			}
		}
		return null;
	}

	/**
	 * @return the model loaded by {@link #create(Collection)}, or null before
	 */
	public JenaOWLModel getOwlModel() {
		return this.owlModel;
	}
}
