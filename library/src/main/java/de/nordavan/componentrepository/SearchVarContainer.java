/*
 * Hands out query variable names x001, x002 and so on, and keeps public maps from those names to
 * URIs, virtual-property URIs and primary-property variables; callers read getVariable and call
 * incrementVariable before taking a new name.
 */
package de.nordavan.componentrepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchVarContainer {
	private int variableIndex = 1;
	private String variable = "x001";
	public List<String> selectVariables = new ArrayList<String>();
	public Map<String, String> variablesToURIs = new TreeMap<String, String>();
	public Map<String, String> variablesToVirtPropURIs = new TreeMap<String, String>();
	public Map<String, String> conceptVariableToPrimPropVariable = new TreeMap<String, String>();

	public String getVariable() {
		return variable;
	}

	public void incrementVariable() {
		variableIndex++;
		// Index 10 gives x010, and from 1000 the name simply grows, as in x1000.
		variable = "x" + scaleTo3Digits(variableIndex);
	}

	private String scaleTo3Digits(int i) {
		if (i >= 0 && i <= 9)
			return "00" + i;
		else if (i >= 10 && i <= 99)
			return "0" + i;
		else
			return "" + i;
	}

	/**
	 * TreeMap iterates keys in sorted order, so this returns the greatest name mapped to uri, or
	 * null when none is.
	 */
	public String getLastVariableForURI(String uri) {
		String lastVariable = null;
		for (String variable : this.variablesToURIs.keySet()) {
			if (this.variablesToURIs.get(variable).equals(uri)) {
				lastVariable = variable;
			}
		}
		return lastVariable;
	}

}
