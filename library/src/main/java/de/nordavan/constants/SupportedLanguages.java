/*
 * Lists the two languages the library supports; toString gives each as its lowercase two-letter
 * code.
 */
package de.nordavan.constants;

/**
 * Languages that are supported.
 */
public enum SupportedLanguages {
	ENGLISH, GERMAN;

	@Override
	public String toString() {
		switch (this) {
		case ENGLISH:
			return "en".intern();
		case GERMAN:
			return "de".intern();
		default:
			throw new IllegalStateException("Unknown language!");
		}
	}
}
