// Stand-in for the Protégé 3 OWL API class of this name (no registry serves it): base of repositories that read streams.
package edu.stanford.smi.protegex.owl.repository.impl;

import edu.stanford.smi.protegex.owl.repository.Repository;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.Collection;

/**
 * A repository that hands out its ontologies as streams, with what it tells about itself.
 */
public abstract class AbstractStreamBasedRepositoryImpl implements Repository {

	/** @return the names of the ontologies held */
	public abstract Collection<URI> getOntologies();

	/** @return where the ontology is read from, or null */
	public abstract String getOntologyLocationDescription(URI uri);

	/** @return a stream to write the ontology to, or null if read-only */
	public abstract OutputStream getOutputStream(URI uri) throws IOException;

	/** @return what kind of repository this is */
	public abstract String getRepositoryDescription();

	/** @return where the repository is */
	public abstract String getRepositoryDescriptor();

	/** @return whether it belongs to the system rather than the project */
	public abstract boolean isSystem();

	/** @return whether the ontology may be written */
	public abstract boolean isWritable(URI uri);
}
