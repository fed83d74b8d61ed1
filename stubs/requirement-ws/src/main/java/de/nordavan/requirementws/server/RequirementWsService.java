/*
 * Stand-in for the requirement web service, which is not in this tree: builds the feature model
 * from the configurations and required features of the requirement template it is given, and
 * answers each operation from that model. It knows no feature rules and no upgrades.
 */
package de.nordavan.requirementws.server;

import de.nordavan.model.requirement.FeatureConfiguration;
import de.nordavan.model.requirement.RequiredFeature;
import de.nordavan.model.requirement.RequirementTemplateBase;
import de.nordavan.requirementws.interfaces.IRequirementWs;
import de.nordavan.requirementws.model.WsEnergyEfficiencyHelper;
import de.nordavan.requirementws.model.WsFeature;
import de.nordavan.requirementws.model.WsFeatureModel;
import de.nordavan.requirementws.model.WsFeatureRelation;
import de.nordavan.requirementws.model.WsFeatureRelationType;
import de.nordavan.requirementws.model.WsFeatureStateList;
import de.nordavan.requirementws.model.WsRequirementUpgradePossibilityList;

/**
 * Answers the requirement service's operations from the given template.
 */
public class RequirementWsService implements IRequirementWs {

	@Override
	public WsFeatureModel getFeatureModel(RequirementTemplateBase template, String locale) {
		WsFeatureModel model = new WsFeatureModel();
		model.setRootFeature(createFeature(template.getRootConfiguration(), template.getName()));
		return model;
	}

	/**
	 * A configuration becomes a selected feature whose mandatory relation holds one selected
	 * feature per required feature and one feature per child configuration.
	 */
	private WsFeature createFeature(FeatureConfiguration configuration, String label) {
		WsFeature feature = new WsFeature();
		feature.setId(configuration.getRootFeatureName() != null ? configuration.getRootFeatureName() : label);
		feature.setLabel(label);
		feature.setConfiguration(configuration);
		feature.setSelected(true);
		WsFeatureRelation relation = new WsFeatureRelation();
		relation.setId(feature.getId() + "#" + configuration.getOrderNumber());
		relation.setRelationType(WsFeatureRelationType.MANDATORY);
		relation.setParentFeature(feature);
		for (RequiredFeature required : configuration.getRequiredFeatures()) {
			WsFeature child = new WsFeature();
			child.setStateId(required.getName());
			child.setId(required.getFeatureName());
			child.setLabel(required.getName());
			child.setConfiguration(configuration);
			child.setCount(required.getCount());
			child.setDerived(required.isDerivedFromRules());
			child.setUserSelected(required.isUserSelected());
			child.setSelected(true);
			addChild(relation, child);
		}
		for (FeatureConfiguration childConfiguration : configuration.getChildConfigurations()) {
			addChild(relation, createFeature(childConfiguration, childConfiguration.getRootFeatureName()));
		}
		feature.getChildRelations().add(relation);
		return feature;
	}

	private static void addChild(WsFeatureRelation relation, WsFeature child) {
		child.setParentRelation(relation);
		child.generateQualifiedName();
		relation.getChildFeatures().add(child);
	}

	@Override
	public WsFeatureStateList deductRequirementTemplate(RequirementTemplateBase template, String locale) {
		return getFeatureModel(template, locale).getFeatureStateList();
	}

	@Override
	public String getDescriptionOfCurrentEEC(RequirementTemplateBase template, String locale) {
		char eec = new WsEnergyEfficiencyHelper(getFeatureModel(template, locale)).getBestAchievableEfficiencyClass();
		return template.getName() + ": " + (eec == '_' ? "no energy efficiency class" : "energy efficiency class " + eec);
	}

	@Override
	public WsRequirementUpgradePossibilityList getUpgradePosibilities(RequirementTemplateBase template, char newClass,
			boolean allowChangingPrimeRequirement, String locale) {
		WsRequirementUpgradePossibilityList list = new WsRequirementUpgradePossibilityList();
		list.addDescription("No upgrade of " + template.getName() + " to energy efficiency class " + newClass + " is known.");
		return list;
	}

	@Override
	public WsFeatureStateList applyUpgrade(RequirementTemplateBase template, String locale, String upgradeNumber,
			char newClass, boolean allowChangingPrimeRequirement) {
		// no upgrade is known, so the template stays as it is
		return deductRequirementTemplate(template, locale);
	}

	@Override
	public WsFeatureStateList applyEECRestriction(RequirementTemplateBase template, char newClass, String locale) {
		// the template's features carry no energy efficiency class, so none is disallowed
		return deductRequirementTemplate(template, locale);
	}
}
