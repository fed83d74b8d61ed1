package de.nordavan.requirementws.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * One group of child features under a parent feature, combined by relationType.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class WsFeatureRelation implements Comparable<WsFeatureRelation> {

	/**
	 * The relation type.
	 */
	@XmlAttribute(name = "type")
	private WsFeatureRelationType relationType;

	@XmlAttribute(name = "id")
	@XmlID
	private String id;
	
	/**
	 * The child features.
	 */
	@XmlElement(name = "feature")
	private List<WsFeature> childFeatures = new ArrayList<WsFeature>();

	/**
	 * The parent feature.
	 */
	@XmlElement(name = "parent")
	@XmlIDREF
	private WsFeature parentFeature;
	
	/**
	 * Returns the type of the relation.
	 * 
	 * @return the relationType
	 */
	public WsFeatureRelationType getRelationType() {
		return relationType;
	}

	/**
	 * Sets the relation type.
	 * 
	 * @param relationType
	 *            the relationType to set
	 */
	public void setRelationType(WsFeatureRelationType relationType) {
		this.relationType = relationType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the child features of the relations.
	 * 
	 * @return the list of the child features
	 */
	public List<WsFeature> getChildFeatures() {
		return childFeatures;
	}

	/**
	 * Gets the parent feature. Use for tree navigation.
	 * @return the parent feature.
	 */
	public WsFeature getParentFeature() {
		return parentFeature;
	}
	
	/**
	 * Sets the parent feature. Use for tree navigation.
	 * @param parent the parent to set
	 */
	public void setParentFeature(WsFeature parent) {
		parentFeature = parent;
	}
	
	@Override
	public String toString() {
		// relationType must be set. The children's toString is included, so this prints the whole
		// subtree below the relation.
		return relationType.toString() + ' ' + childFeatures.toString();
	}
	
	@Override
	public int compareTo(WsFeatureRelation o) {
		// Plain string order on id, e.g. "r10" sorts before "r2"; it does not match equals, which
		// is identity.
		return this.id.compareTo(o.id);
	}

}
