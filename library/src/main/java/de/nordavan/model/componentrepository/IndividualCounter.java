package de.nordavan.model.componentrepository;

/**
 * The ontology URIs for entities have to be constructed from a given display name. Since
 * according to their nature names are not necessarily unique, a uri has to be unique instead.
 * Therefore, an index is appended to the URI. This class is responsible for keeping track of
 * the indices given to the individual URI. Thus, URIs can be reproduced when a cr search is
 * requested multiple times.
 *
 */
public class IndividualCounter {

	// the unique index used for the individual URIs
	private int counter = 0;

	// singleton for global access
	private static IndividualCounter instance = new IndividualCounter();

	/**
	 * Delivers an instance of the IndividualCounter
	 * @return instance of IndividualCounter
	 */
	public static IndividualCounter getInstance() {
		// One counter shared by every caller in the JVM, so indices are unique across all
		// searches, not per search.
		return instance;
	}
	
	// constructor is private in order to create a singleton instance
	private IndividualCounter() {
		// nothing to do
	}

	/**
	 * Checks if an existent individual URI has an index appended. If so, and if this index is
	 * higher than the IndividualCounter knows, the counter is increased.
	 * @param individualURI
	 */
	public void readIndividualURI(String individualURI) {
		if (individualURI == null) {
			return;
		}
		// find index
		if (individualURI.contains("_X")) {
			// Takes everything after the last "_X". "Pump_X12" yields 12; "A_Xb_X3" yields 3,
			// since the display name itself may contain "_X".
			String postfix = individualURI.substring(individualURI.lastIndexOf("_X")+2);
			if (postfix.matches("^[0-9]+")) {
				// A digit run too large for int throws NumberFormatException here.
				Integer index = new Integer(postfix);
				// The counter only rises, so reading URIs in any order leaves the highest index
				// seen.
				if (index > counter) {
					counter = index;
				}
			}
		}
	}
	
	/**
	 * Increments the index and returns the postfix to be appended to a new individual URI.
	 * @return	postfix "_X" followed by the new index
	 */
	private String getIndexedPostfix() {
		// Incremented before use: a fresh counter yields "_X1", and after reading "Pump_X12" the
		// next is "_X13".
		counter++;
		return "_X" + counter;
	}
	
	/**
	 * Returns the current index.
	 * @return int index as number
	 */
	public int getIndex() {
		return counter;
	}
	
	/**
	 * Creates an unique individual URI.
	 * @param displayName 
	 * @return individual URI - the string treaded to an individual URI, else null
	 */
	public String createIndividualURI(String displayName) {
		if (displayName == null) {
			return null;
		}
		// Only spaces are replaced. E.g. "Main Pump" with counter 12 becomes "Main_Pump_X13". A
		// null name returns null without using an index.
		displayName = displayName.replace(" ", "_") + getIndexedPostfix();
		return displayName;
	}
	
}
