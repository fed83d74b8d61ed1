// Stand-in for the Protégé 3 OWL API type of this name (no registry serves it): a literal, over Jena's.
package edu.stanford.smi.protegex.owl.model;

import com.hp.hpl.jena.rdf.model.Literal;

/**
 * A literal value, read from its lexical form whatever its datatype.
 */
public class RDFSLiteral {

	private final Literal literal;

	/**
	 * @param literal the Jena literal
	 */
	public RDFSLiteral(Literal literal) {
		this.literal = literal;
	}

	/**
	 * @return the lexical form
	 */
	public String getString() {
		return this.literal.getLexicalForm();
	}

	/**
	 * @return the language tag, or null if it has none
	 */
	public String getLanguage() {
		String lang = this.literal.getLanguage();
		return lang.isEmpty() ? null : lang;
	}

	/**
	 * @return true for "true" (any case), else false
	 */
	public boolean getBoolean() {
		return Boolean.parseBoolean(getString().trim());
	}

	/**
	 * @return the value as int; NumberFormatException if it is none
	 */
	public int getInt() {
		return Integer.parseInt(getString().trim());
	}

	/**
	 * @return the value as float; NumberFormatException if it is none
	 */
	public float getFloat() {
		return Float.parseFloat(getString().trim());
	}
}
