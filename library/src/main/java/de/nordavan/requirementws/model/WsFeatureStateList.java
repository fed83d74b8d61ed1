/*
 * Carries a flat list of feature states back from the service, together with strings for violated
 * relations and the violated implications. WsFeatureModel.getFeatureStateList fills it depth-first
 * from the root.
 */
package de.nordavan.requirementws.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "featurestatelist")
@XmlAccessorType(XmlAccessType.NONE)
public class WsFeatureStateList {
	
	@XmlElement(name = "featurestate")
	private List<WsFeatureState> featureStateList;

	@XmlElement(name = "violatedrelation")
	private List<String> violatedFeatureRelations;

	@XmlElement(name = "violatedImplications")
	private List<WsFeatureTrouble> violatedImplications;
	
	/**
	 * JAXB needs this no-argument constructor; starting with empty lists means a fresh instance
	 * never returns null from its getters, which hand out the live lists for callers to add to.
	 */
	public WsFeatureStateList() {
		this.featureStateList = new ArrayList<WsFeatureState>();
		this.violatedFeatureRelations = new ArrayList<String>();
		this.violatedImplications = new ArrayList<WsFeatureTrouble>();
	}
	
	public void addFeatureState(WsFeatureState state) {
		this.featureStateList.add(state);
	}
	
	public List<WsFeatureState> getFeatureStateList() {
		return featureStateList;
	}

	public List<String> getViolatedFeatureRelations() {
		return violatedFeatureRelations;
	}

	public List<WsFeatureTrouble> getViolatedImplications() {
		return violatedImplications;
	}
}
