// Stand-in for the Protégé 3 OWL API class of this name (no registry serves it): the ontologies in a folder.
package edu.stanford.smi.protegex.owl.repository.impl;

import edu.stanford.smi.protege.exception.OntologyLoadException;
import edu.stanford.smi.protegex.owl.repository.Repository;
import edu.stanford.smi.protegex.owl.repository.util.FileInputSource;
import edu.stanford.smi.protegex.owl.repository.util.OntologyNameExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * The .owl files of a folder (and, if recursive, of its subfolders), by the names they declare.
 * A folder that does not exist holds nothing. This stand-in never writes, so readOnly changes nothing.
 */
public class LocalFolderRepository implements Repository {

	private final Map<URI, File> files = new HashMap<URI, File>();

	/**
	 * @param folder the folder to scan
	 * @param readOnly whether the files may be written
	 * @param recursive whether subfolders are scanned too
	 */
	public LocalFolderRepository(File folder, boolean readOnly, boolean recursive) {
		scan(folder, recursive);
	}

	private void scan(File folder, boolean recursive) {
		File[] entries = folder.listFiles();
		if (entries == null) {
			return;
		}
		for (File entry : entries) {
			if (entry.isFile() && entry.getName().endsWith(".owl")) {
				OntologyNameExtractor extractor = new OntologyNameExtractor(new FileInputSource(entry));
				if (extractor.isPossiblyValidOntology()) {
					this.files.put(extractor.getOntologyName(), entry);
				}
			} else if (recursive && entry.isDirectory()) {
				scan(entry, recursive);
			}
		}
	}

	@Override
	public boolean contains(URI ontologyName) {
		return this.files.containsKey(ontologyName);
	}

	@Override
	public InputStream getInputStream(URI ontologyName) throws OntologyLoadException {
		File file = this.files.get(ontologyName);
		try {
			return (file != null) ? new FileInputStream(file) : null;
		} catch (IOException e) {
			throw new OntologyLoadException(e);
		}
	}
}
