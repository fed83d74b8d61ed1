package de.nordavan.requirementws.model;

import de.nordavan.model.common.FeatureType;
import de.nordavan.model.requirement.FeatureConfiguration;
import de.nordavan.model.requirement.RequiredFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * With NONE only annotated fields are marshalled; requiredFeature and configuration are never sent
 * over the wire.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class WsFeature {

	@XmlAttribute(name = "jaxbid")
	@XmlID
	private String jaxbid;

	@XmlAttribute(name = "id", required = true)
	private String id;

	@XmlAttribute(name = "label")
	private String label;

	@XmlAttribute(name = "description")
	private String description;

	@XmlAttribute(name = "countable", required = true)
	private boolean countable = false;

	/**
	 * Starts as an empty list, never null, so tree walks can iterate it directly.
	 */
	@XmlElement(name = "relation")
	private List<WsFeatureRelation> childRelations = new ArrayList<WsFeatureRelation>();

	/**
	 * Written as a reference to the relation's id rather than nested, which keeps the feature ->
	 * relation -> feature cycle out of the XML; the relation must carry an id and be in the same
	 * document.
	 */
	@XmlElement(name = "parent")
	@XmlIDREF
	private WsFeatureRelation parentRelation;

	/**
	 * No initializer: null until setTypes is called.
	 */
	@XmlElement(name = "type")
	private List<FeatureType> types;

	@XmlElement(name = "state")
	private WsFeatureState state = new WsFeatureState();

	@XmlAttribute(name = "multipleinstantiable")
	private boolean multipleInstantiable = false;

	@XmlAttribute(name = "showninfilteredview")
	private boolean shownInFilteredView;

	/**
	 * '_' means no class, as in WsEnergyEfficiencyHelper.
	 */
	@XmlAttribute(name = "eec", required = false)
	private char energyEfficiencyClass = '_';

	private RequiredFeature requiredFeature = new RequiredFeature();

	private FeatureConfiguration configuration;

	/**
	 * Returns the id.
	 * 
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * 
	 * @param name
	 *            the id to set
	 */
	public void setId(String name) {
		id = name;
		// featureId must be set before jaxbid is built, because the state's toString includes it;
		// e.g. id "lamp" on a fresh state gives jaxbid "lamp[null(lamp)]".
		state.setFeatureId(id);

		jaxbid = id + "[" + state + "]";
	}

	/**
	 * Returns the label.
	 * 
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the label.
	 * 
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the countable flag.
	 * 
	 * @return the countable flag.
	 */
	public boolean isCountable() {
		return countable;
	}

	/**
	 * @param countable
	 *            the countable to set
	 */
	public void setCountable(boolean countable) {
		this.countable = countable;
	}

	/**
	 * Returns the child relations.
	 * 
	 * @return the list of child relations
	 */
	public List<WsFeatureRelation> getChildRelations() {
		return childRelations;
	}

	/**
	 * Returns the parent relation.
	 * 
	 * @return the parent relation
	 */
	public WsFeatureRelation getParentRelation() {
		return parentRelation;
	}

	/**
	 * Sets the parent relation.
	 * 
	 * @param parent
	 *            the parent to set
	 */
	public void setParentRelation(WsFeatureRelation parent) {
		parentRelation = parent;
	}

	/**
	 * Returns the parent of the parent relation. Returns null, if there is no
	 * parent relation.
	 * 
	 * @return the parent feature, or null
	 */
	public WsFeature getParentFeature() {
		return parentRelation == null ? null : parentRelation.getParentFeature();
	}

	/**
	 * Returns the feature type.
	 * 
	 * @return the feature type
	 */
	public List<FeatureType> getTypes() {
		return types;
	}

	/**
	 * Sets the feature type.
	 * 
	 * @param types
	 *            the feature types to set
	 */
	public void setTypes(List<FeatureType> types) {
		this.types = types;
	}

	/**
	 * Returns the feature state.
	 * 
	 * @return the state
	 */
	public WsFeatureState getState() {
		return state;
	}

	/**
	 * Sets the feature state.
	 * 
	 * @param state
	 *            the state to set
	 */
	public void setState(WsFeatureState state) {
		this.state = state;
			
		jaxbid = id + "[" + this.state + "]";
	}

	/**
	 * Returns isShownInFilteredView.
	 * 
	 * @return the isShownInFilteredView
	 */
	public boolean isShownInFilteredView() {
		return shownInFilteredView;
	}

	/**
	 * Sets isShownInFilteredView.
	 * 
	 * @param shown
	 *            the isShownInFilteredView to set
	 */
	public void setShownInFilteredView(boolean shown) {
		shownInFilteredView = shown;
	}

	public boolean isMultipleInstantiable() {
		return multipleInstantiable;
	}

	public void setMultipleInstantiable(boolean multipleInstantiable) {
		this.multipleInstantiable = multipleInstantiable;
	}

	/**
	 * Checks, if the curent feature is a direct or indirect descendant of the
	 * given other feature.
	 * 
	 * @param otherFeatureInstance
	 *            the refferenced feature
	 * @param equalCheck
	 *            defines the result if the features are equal (in this case, the
	 *            argument is returned)
	 * @return true, if this is a child of other (or other itself)
	 */
	public boolean isDescendantOf(WsFeature otherFeatureInstance, boolean equalCheck) {
		// equals is not overridden here, so this is an identity check. The loop walks parent links
		// up to the root; a cycle in those links would never end.
		if (this.equals(otherFeatureInstance)) {
			return equalCheck;
		} else {
			WsFeature parent = this;
			while ((parent = parent.getParentFeature()) != null) {
				if (parent.equals(otherFeatureInstance)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Returns, if a feature with the same id exists within the group of siblings.
	 */
	public boolean isDuplicated() {
		if (parentRelation != null) {
			for (WsFeature sibling : parentRelation.getChildFeatures()) {
				// Siblings are matched by id, so every sibling must have a non-null id.
				if (sibling != this && sibling.id.equals(this.id)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	public char getEnergyEfficiencyClass() {
		return energyEfficiencyClass;
	}

	public void setEnergyEfficiencyClass(char energyEfficiencyClass) {
		this.energyEfficiencyClass = energyEfficiencyClass;
	}

	/**
	 * Refills and returns the same RequiredFeature instance on every call, so an earlier result
	 * changes too. A reference is resolved recursively through its referent, so a referent chain
	 * must not loop back.
	 */
	public RequiredFeature getRequiredFeature() {
		requiredFeature.setName(state.getId());
		requiredFeature.setFeatureName(state.getFeatureId());
		requiredFeature.setCount(state.getCount());
		requiredFeature.setDerivedFromRules(state.isDerived());
		requiredFeature.setUserSelected(state.isUserSelected());
		
		WsFeature referent = state.getReferent();
		if (referent == null) {
			requiredFeature.setReferenceOf(null);
		} else {
			requiredFeature.setReferenceOf(referent.getRequiredFeature());
		}
		
		return requiredFeature;
	}

	public FeatureConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(FeatureConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Hides this feature and walks up the ancestors as long as no other sibling is shown in
	 * preview and no selected feature is reached.
	 */
	private void hideInPreviewRecursivelyUp() {
		// A selected feature stays shown, and so do its ancestors.
		if (this.isSelected()) {
			return;
		}
		this.shownInFilteredView = false;
		// Continue only if there exist a relation.
		if (this.parentRelation == null) {
			return;
		}
		// If no other sibling is shown in preview, continue recursively with
		// the parent feature.
		for (WsFeature siblingInstance : this.parentRelation.getChildFeatures()) {
			if (siblingInstance != this && siblingInstance.isShownInFilteredView()) {
				// A sibling instance is shown; stop here.
				return;
			}
		}
		WsFeature localParentInRelation = this.parentRelation.getParentFeature();
		if (localParentInRelation != null) {
			localParentInRelation.hideInPreviewRecursivelyUp();
		}
	}

	/**
	 * Shows this and all ancestors in preview.
	 */
	private void showInPreviewRecursivelyUp() {
		// Marks this feature and every ancestor up to the root, crossing each parent relation.
		this.shownInFilteredView = true;
		// Continue only if there exist a relation.
		if (this.parentRelation == null) {
			return;
		}
		WsFeature localParentInRelation = this.parentRelation.getParentFeature();
		if (localParentInRelation != null) {
			localParentInRelation.showInPreviewRecursivelyUp();
		}
	}

	public void setStateId(String id) {
		this.state.setId(id);
	}

	public String getStateId() {
		return this.state.getId();
	}

	/**
	 * Generates and sets the qualified name of this ws feature.
	 */
	public void generateQualifiedName() {
		// Construct qualified name.
		this.state.setQualifiedName((configuration == null ? "<no_configuration>" : configuration.getQualifiedName()) + "."
				+ (this.state.getId() == null ? "" : (this.state.getId() + ":")) + this.id);
	}
	
	/**
	 * Returns the qualified name. The qualified name must have been
	 * generated/set using {@link #generateQualifiedName()}.
	 * 
	 * @return the qualified name
	 */
	public String getQualifiedName() {
		// Null until generateQualifiedName has run. The format is configuration name, '.', the
		// optional "stateId:", then the feature id; e.g. "cfg", state id "2" and id "lamp" give
		// "cfg.2:lamp", and without a state id "cfg.lamp".
		return this.state.getQualifiedName();
	}

	
	
	/**
	 * Convinience. Delegates to {@link WsFeatureState#setCount(int)}.
	 * 
	 * @param count
	 */
	public void setCount(int count) {
		this.state.setCount(count);
	}

	/**
	 * Convinience. Delegates to {@link WsFeatureState#getCount()}.
	 */
	public int getCount() {
		return this.state.getCount();
	}

	/**
	 * Convinience. Delegates to {@link WsFeatureState#setSelected(boolean)}.
	 * 
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		// The old value is read first so the preview walk runs only on a real change; setting the
		// same value again leaves the preview flags alone.
		boolean oldSelected = this.state.isSelected();
		this.state.setSelected(selected);

		// Determine, if ancestors must be shown or hidden in preview and do this
		// recursively.
		if (!oldSelected && selected) {
			// Changed from unselected to selected. Show ancestors in
			// preview.
			this.showInPreviewRecursivelyUp();
		} else if (oldSelected && !selected) {
			// Changed from selected to unselected. Hide ancestors in
			// preview.
			this.hideInPreviewRecursivelyUp();
		}
	}

	/**
	 * Convinience. Delegates to {@link WsFeatureState#isSelected()}.
	 */
	public boolean isSelected() {
		return this.state.isSelected();
	}

	/**
	 * Convinience. Delegates to {@link WsFeatureState#setDerived(boolean)}.
	 * 
	 * @param derived
	 */
	public void setDerived(boolean derived) {
		this.state.setDerived(derived);
	}

	/**
	 * Convinience. Delegates to {@link WsFeatureState#isDerived()}.
	 */
	public boolean isDerived() {
		return this.state.isDerived();
	}

	/**
	 * Convinience. Delegates to
	 * {@link WsFeatureState#setDerivedByOtherAlternativeOnly(boolean)}.
	 * 
	 * @param derivedByOtherAlternativeOnly
	 */
	public void setDerivedByOtherAlternativeOnly(boolean derivedByOtherAlternativeOnly) {
		this.state.setDerivedByOtherAlternativeOnly(derivedByOtherAlternativeOnly);
	}

	/**
	 * Convinience. Delegates to
	 * {@link WsFeatureState#isDerivedByOtherAlternativeOnly()}.
	 */
	public boolean isDerivedByOtherAlternativeOnly() {
		return this.state.isDerivedByOtherAlternativeOnly();
	}

	/**
	 * Convinience. Delegates to {@link WsFeatureState#setUserSelected(boolean)}.
	 * 
	 * @param userSelected
	 */
	public void setUserSelected(boolean userSelected) {
		this.state.setUserSelected(userSelected);
	}

	/**
	 * Convinience. Delegates to {@link WsFeatureState#isUserSelected()}.
	 */
	public boolean isUserSelected() {
		return this.state.isUserSelected();
	}

	/**
	 * Convinience. Delegates to {@link WsFeatureState#setReferent(WsFeature)}.
	 * 
	 * @param referent
	 */
	public void setReferent(WsFeature referent) {
		this.state.setReferent(referent);
	}

	/**
	 * Convinience. Delegates to {@link WsFeatureState#isReference()}.
	 */
	public boolean isReference() {
		return this.state.isReference();
	}

	/**
	 * Convinience. Delegates to {@link WsFeatureState#getReferent()}.
	 */
	public WsFeature getReferent() {
		return this.state.getReferent();
	}

	public void setDisallowedByEnergyEfficiencyClass(boolean disallowedByEnergyEfficiencyClass) {
		this.state.setDisallowedByEnergyEfficiencyClass(disallowedByEnergyEfficiencyClass);
	}
	
	public boolean isDisallowedByEnergyEfficiencyClass() {
		return this.state.isDisallowedByEnergyEfficiencyClass();
	}
	
	public boolean isInherited() {
		return this.state.isInherited();
	}

	/**
	 * The state's own set is returned, so adding to it makes isInherited true.
	 */
	public Set<String> getInheritedFromSet() {
		return this.state.getInheritedFromSet();
	}

	
	@Override
	public String toString() {
		// Same format as jaxbid, but built from the current state.
		return id + "[" + state + "]";
	}
}
