package de.dortario.commservices.basis.interfaces;

import java.util.HashMap;

/**
 * Keys are slash-separated paths, and a group is selected by a parent key ending in "/".
 * setVariable takes persist as its third argument and ignoreChange as its fourth.
 */
public interface IBasisFramework {

	/**
	 * Both constants follow the same slash hierarchy, so they fall under the
	 * "de/dortario/commservices/basis/" key group.
	 */
	public static final String SET_VARIABLE_KEY = "de/dortario/commservices/basis/BasisFramework/setVariable";
	public static final String PERSISTENCY_AVAILABLE_VARIABLE_KEY = "de/dortario/commservices/basis/persistency/available";
	
	/**
	 * Sets a new variable. If the variable already exists its old content will be replaced by the new one
	 * @param key the unified variables key
	 * @param content the content of the variable e.g. an Object
	 * @param ignoreChange if set to true no variableChanged event will be fired but variableSet
	 * @param persist defines if the variable will be persisted. The persistency has to be available as a service too.
	 * 
	 */
	public void setVariable(String key, Object content, boolean persist, boolean ignoreChange) throws Exception; 
	
	/**
	 * Removes a variable either from persistence and/or the variables pool.
	 * @param key the unified variables key
	 */
	public void removeVariable(String key);
	/**
	 * Gets a variables content identified through the passed key.
	 * @param key the unified variables key
	 */
	public Object getVariable(String key);
	/**
	 * Returns a variables hierarchy sliced by the key hierarchy, to be able to choose all variables which belongs to a key group.
	 * @param key the root key which should be separated with a key hierarchy varified by a "/" whereat the core/parent key should be followed by a "/":
	 * e.g. "de/dortario/commservices/system/cpu/" would return all cpu related variables
	 * @return a HashMap with all found variables
	 */
	public HashMap<String, Object> getVariables(String key);
	
	/**
	 * Searches through persistence and registered variables and returns true if a key was found
	 * @param key the key identifying variables
	 * @return true if a variable was found
	 */
	public boolean hasVariable(String key);
}
