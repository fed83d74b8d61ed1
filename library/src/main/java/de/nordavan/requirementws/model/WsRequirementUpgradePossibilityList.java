/*
 * Holds an upgrade description and a list of upgrade numbers, marshalled as the
 * requirementupgradepossibilitylist root element; callers fill it through addDescription and
 * addUpgradeNumberList and read it back through the getters.
 */
package de.nordavan.requirementws.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Object equivalent of the XML interface document requirementupgradepossibilitylist
 *
 */
@XmlRootElement(name = "requirementupgradepossibilitylist")
@XmlAccessorType(XmlAccessType.NONE)
public class WsRequirementUpgradePossibilityList {

	@XmlElement(name = "upgradsedescription")
	private String upgradesDescriptions;

	@XmlElement(name = "upgradenumberlist")
	private List<String> upgradeNumberList = new ArrayList<String>();

	/**
	 * Default constructor generates new list instance.
	 */
	public WsRequirementUpgradePossibilityList() {

	}

	/**
	 * Sets the description of the upgrades.
	 * 
	 * @param description
	 */
	public void addDescription(String description) {
		// Replaces any earlier description rather than appending to it.
		upgradesDescriptions = description;
	}

	public void addUpgradeNumberList(List<String> list) {
		for (String s : list) {
			upgradeNumberList.add(s);
			// Re-sorts after every insert, so the list stays in natural String order with
			// duplicates kept; numbers sort as text, e.g. "10" before "9".
			Collections.sort(upgradeNumberList);
		}
	}

	public String getDescription() {
		return upgradesDescriptions;
	}

	public List<String> getUpgradeNumberList() {
		return upgradeNumberList;
	}

}
