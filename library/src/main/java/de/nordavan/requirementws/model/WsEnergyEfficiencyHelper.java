/*
 * Works out energy efficiency classes over a feature tree, where the letters A to D are classes,
 * an earlier letter counts as better, and '_' means no class. It holds the model's tree and
 * recurses through each feature's child relations and their child features, both to clear
 * per-feature class restrictions and to find the best class among selected features.
 */
package de.nordavan.requirementws.model;

public class WsEnergyEfficiencyHelper {

	private final WsFeatureModel featureModel;
	
	private char currentClassRestriction = '_';
	private char currentClass = '_';

	/**
	 * Returns a new array on every call, so a caller may change it without affecting later calls.
	 */
	public static char[] getEnergyEfficiencyClasses() {
		return new char[] { 'A', 'B', 'C', 'D' };
	}
	
	public WsEnergyEfficiencyHelper(WsFeatureModel model) {
		this.featureModel = model;
	}
	
	/**
	 * Clears the stored restriction to '_' and then the disallowed flag on every feature reachable
	 * from the root.
	 */
	public void resetEnergyEfficiencyClassRestriction() {
		currentClassRestriction = '_';
		resetEnergyEfficiencyClassRestriction(this.featureModel.getRootFeature());
	}

	private void resetEnergyEfficiencyClassRestriction(WsFeature currentFeatureInstance) {
		currentFeatureInstance.setDisallowedByEnergyEfficiencyClass(false);
		for (WsFeatureRelation childRelationInstance : currentFeatureInstance.getChildRelations()) {
			for (WsFeature childFeatureInstance : childRelationInstance.getChildFeatures()) {
				resetEnergyEfficiencyClassRestriction(childFeatureInstance);
			}
		}
	}
		
	public char getCurrentEfficiencyClass() {
		return this.currentClass;
	}
	
	public char getBestAchievableEfficiencyClass() {
		char maximumEfficiencyClass = getMaximumEfficiencyClass(this.featureModel.getRootFeature());
		return maximumEfficiencyClass;
	}
	
	/**
	 * Visits the whole subtree, including children of unselected features. For example, selected
	 * classes 'C' then 'B' give max('_','C') = 'C', then max('C','B') = 'B'; the result is '_'
	 * when no selected feature has a class.
	 */
	private char getMaximumEfficiencyClass(WsFeature currentFeatureInstance) {
		char maximumEfficiencyClass = '_';
		
		if (currentFeatureInstance.isSelected()) {
			char currentFeatureEffClass = currentFeatureInstance.getEnergyEfficiencyClass();
			if (currentFeatureEffClass != '_')
				maximumEfficiencyClass = max(maximumEfficiencyClass, currentFeatureEffClass);
		}
		for (WsFeatureRelation childRelationInstance : currentFeatureInstance.getChildRelations()) {
			for (WsFeature childFeatureInstance : childRelationInstance.getChildFeatures()) {
				char maximumEffClassSubtree = getMaximumEfficiencyClass(childFeatureInstance);
				maximumEfficiencyClass = max(maximumEfficiencyClass, maximumEffClassSubtree);
			}
		}		
		return maximumEfficiencyClass;
	}
	
	// '_' means no class; otherwise returns the worse class (the later letter).
	private char min(char x, char y) {
		if (x == '_' && y == '_') {
			return '_';
		} else if (x != '_' && y == '_') {
			return x;
		} else if (x == '_' && y != '_') {
			return y;
		} else {
			if (y < x) {
				return x;
			} else {
				return y;
			}
		}
	}
	
	// '_' means no class; otherwise returns the better class (the earlier letter).
	private char max(char x, char y) {
		if (x == '_' && y == '_') {
			return '_';
		} else if (x != '_' && y == '_') {
			return x;
		} else if (x == '_' && y != '_') {
			return y;
		} else {
			if (y < x) {
				return y;
			} else {
				return x;
			}
		}
	}

	
	public void setCurrentEnergyEfficiencyClass(char currentClass) {
		this.currentClass = currentClass;
	}
	
}
