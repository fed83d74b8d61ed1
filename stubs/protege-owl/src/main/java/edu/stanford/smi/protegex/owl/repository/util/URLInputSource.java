// Stand-in for the Protégé 3 OWL API class of this name (no registry serves it): an ontology source at a URL.
package edu.stanford.smi.protegex.owl.repository.util;

import java.net.URL;

import org.xml.sax.InputSource;

/**
 * An XML source read from a URL.
 */
public class URLInputSource extends InputSource {

	/**
	 * @param url the URL
	 */
	public URLInputSource(URL url) {
		super(url.toString());
	}
}
