/*
 * Carries the error data for one feature model to a web service client as XML: the selected
 * feature is bound as an attribute, while the trouble feature set, description and tooltip become
 * elements. With XmlAccessType.NONE only the annotated fields are marshalled, so getters alone add
 * nothing to the XML.
 */
package de.nordavan.requirementws.model;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Container for sending error data for a whole feature model to the web service client.
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
public class WsFeatureTrouble {

	@XmlAttribute(name = "selectedFeature")
	private String selectedFeature;

	@XmlElement(name = "troubleFeatureSet")
	private Set<String> troubleFeatureSet = new HashSet<String>();

	@XmlElement(name = "description")
	private String description;

	@XmlElement(name = "tooltip")
	private String tooltip;

	/**
	 * @return the selectedFeature
	 */
	public String getSelectedFeature() {
		return selectedFeature;
	}

	/**
	 * @param selectedFeature the selectedFeature to set
	 */
	public void setSelectedFeature(String selectedFeature) {
		this.selectedFeature = selectedFeature;
	}

	/**
	 * Returns the live set, not a copy; there is no setter, so callers fill it through this
	 * getter.
	 */
	public Set<String> getTroubleFeatureSet() {
		return troubleFeatureSet;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

}
