package de.nordavan.componentrepository;

import java.util.HashMap;
import java.util.Map;

public class CRTBoxFactory {
	
	
	/**
	 * One CRTBox per database ID, created on first request and reused afterwards.
	 */
	private static Map<String, CRTBox> crInstances = new HashMap<String, CRTBox>();

	// Singleton. Avoid using the default constructor.
	private CRTBoxFactory(){
		
	}
	
	/**
	 * Retrieve/Initialize the default crTBox
	 * @return
	 */
	public static CRTBox getDefaultCRTBox() {

		String defaultDBID = DatabaseConfiguration.getDefaultDBID();
		return CRTBoxFactory.getCRTBox(defaultDBID);
	}	
	
	/**
	 * Retrieve/Initialize the crTBox for the given database-ID
	 * @param dbID
	 * @return
	 */
	public static CRTBox getCRTBox(String dbID) {
				
		if (crInstances.containsKey(dbID)) {
			return crInstances.get(dbID);
		} else {
			String dbURL = DatabaseConfiguration.getDBURL(dbID);
			if (dbURL != null) {
				CRTBox cr = new CRTBox(dbURL);
				crInstances.put(dbID, cr);
				return cr;						
			} else {
				System.err.println("ERROR: The TBox Repository with ID " + dbID + " does not exist and could not be initialized!");
				// Nothing is cached for an unknown ID, so a later call with the same ID looks the
				// URL up again.
				return null;
			}			
		}				
	}
}
