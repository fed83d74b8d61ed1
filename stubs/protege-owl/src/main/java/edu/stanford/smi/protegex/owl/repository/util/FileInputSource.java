// Stand-in for the Protégé 3 OWL API class of this name (no registry serves it): an ontology source in a file.
package edu.stanford.smi.protegex.owl.repository.util;

import java.io.File;

import org.xml.sax.InputSource;

/**
 * An XML source read from a file.
 */
public class FileInputSource extends InputSource {

	/**
	 * @param file the file
	 */
	public FileInputSource(File file) {
		super(file.toURI().toString());
	}
}
