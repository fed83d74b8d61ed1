// Stand-in for the Protégé 3 OWL API class of this name (no registry serves it): reads the name an ontology file declares.
package edu.stanford.smi.protegex.owl.repository.util;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.xml.sax.InputSource;

/**
 * Parses an RDF/XML source with Jena and takes the URI of its owl:Ontology as its name.
 */
public class OntologyNameExtractor {

	private URI ontologyName;

	/**
	 * @param source the source, read from its system id
	 */
	public OntologyNameExtractor(InputSource source) {
		Model model = ModelFactory.createDefaultModel();
		try (InputStream in = new URL(source.getSystemId()).openStream()) {
			model.read(in, source.getSystemId());
			for (Resource ontology : model.listSubjectsWithProperty(RDF.type, OWL.Ontology).toList()) {
				if (ontology.isURIResource()) {
					this.ontologyName = new URI(ontology.getURI());
					break;
				}
			}
		} catch (Exception e) {
			// not readable or not RDF/XML: no name
			this.ontologyName = null;
		}
	}

	/**
	 * @return whether the source parsed and declares a named ontology
	 */
	public boolean isPossiblyValidOntology() {
		return this.ontologyName != null;
	}

	/**
	 * @return the declared name, or null
	 */
	public URI getOntologyName() {
		return this.ontologyName;
	}
}
