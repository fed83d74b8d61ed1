/*
 * Returns increasing ids counted up from the class-load clock time.
 */
package de.nordavan.eclipsegui.common.util;

public class AutegUniqueId {

	static long current = System.currentTimeMillis();
	
	public synchronized static long getNewId() {
		
		return current++;
	}
}
