/*
 * Holds one feature's state as XML attributes: its id, qualified name, feature id, count,
 * selection and derivation flags, a reference to another feature, and an energy-class restriction
 * flag. WsFeature creates and updates it through the package-private setters. Code outside the
 * package can change only the restriction flag and the inherited-from set.
 */
package de.nordavan.requirementws.model;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;

@XmlAccessorType(XmlAccessType.NONE)
public class WsFeatureState {

	@XmlAttribute(name = "id")
	private String id;

	@XmlAttribute(name = "qualifiedname")
	private String qualifiedName;

	@XmlAttribute(name = "featureid")
	private String featureId;

	@XmlAttribute(name = "count")
	private int count;

	@XmlAttribute(name = "selected")
	private boolean selected;

	@XmlAttribute(name = "derived")
	private boolean derived;

	@XmlAttribute(name = "derivedmutualexclusion")
	private boolean derivedByOtherAlternativeOnly;

	@XmlAttribute(name = "userselected")
	private boolean userSelected;

	/**
	 * Written to XML as the referenced feature's jaxbid, so the referent must be serialised in the
	 * same document.
	 */
	@XmlAttribute(name = "referent")
	@XmlIDREF
	private WsFeature referent = null;

	/**
	 * Carries no annotation, so with XmlAccessType.NONE it is not written to XML.
	 */
	private Set<String> inheritedFromList = new HashSet<String>();

	@XmlAttribute(name = "disallowedbyeec")
	private boolean disallowedByEnergyEfficiencyClass;
	
	WsFeatureState() {

	}

	public String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}

	public String getQualifiedName() {
		return qualifiedName;
	}

	void setQualifiedName(String name) {
		qualifiedName = name;
	}

	public String getFeatureId() {
		return featureId;
	}

	void setFeatureId(String featureId) {
		this.featureId = featureId;
	}

	public int getCount() {
		return count;
	}

	void setCount(int count) {
		this.count = count;
	}

	public boolean isSelected() {
		return selected;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isDerived() {
		return derived;
	}

	void setDerived(boolean derived) {
		this.derived = derived;
	}

	public boolean isDerivedByOtherAlternativeOnly() {
		return derivedByOtherAlternativeOnly;
	}

	void setDerivedByOtherAlternativeOnly(boolean derivedByOtherAlternativeOnly) {
		this.derivedByOtherAlternativeOnly = derivedByOtherAlternativeOnly;
	}

	public boolean isUserSelected() {
		return userSelected;
	}

	void setUserSelected(boolean userSelected) {
		this.userSelected = userSelected;
	}

	public WsFeature getReferent() {
		return referent;
	}
	
	void setReferent(WsFeature referent) {
		this.referent = referent;
	}
	
	public boolean isReference() {
		if (this.referent != null)
			return true;
		return false;
	}
	
	public boolean isDisallowedByEnergyEfficiencyClass() {
		return disallowedByEnergyEfficiencyClass;
	}

	public void setDisallowedByEnergyEfficiencyClass(boolean disallowedByEnergyEfficiencyClass) {
		this.disallowedByEnergyEfficiencyClass = disallowedByEnergyEfficiencyClass;
	}

	/**
	 * True once anything is in the set; getInheritedFromSet hands out the set itself, so callers
	 * fill it there.
	 */
	public boolean isInherited() {
		return !inheritedFromList.isEmpty();
	}

	public Set<String> getInheritedFromSet() {
		return inheritedFromList;
	}

	/**
	 * WsFeature builds its jaxbid from this text, so it is part of the XML identity. For example,
	 * qualified name m.x, feature id x, count 2, selected, user-selected and derived gives "m.x(x)
	 * count(2) SU D".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(qualifiedName + "(" + featureId + ")");
		if (count > 1) {
			sb.append(' ').append("count(").append(count).append(")");
		}
		if (selected) {
			sb.append(" S");
		}
		if (userSelected) {
			sb.append('U');
		}
		if (derived) {
			sb.append(" D");
		}
		if (derivedByOtherAlternativeOnly) {
			sb.append('A');
		}
		return sb.toString();
	}

}
