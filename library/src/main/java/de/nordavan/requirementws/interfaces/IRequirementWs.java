/*
 * Declares the SOAP web service contract for requirement templates under the given target
 * namespace. Every operation takes a requirement template and a language string. Each answers with
 * the template's feature model, a list of feature states, a description string or a list of
 * upgrade possibilities. Failures are reported as RequirementWsException.
 */
package de.nordavan.requirementws.interfaces;

import de.nordavan.model.requirement.RequirementTemplateBase;
import de.nordavan.requirementws.model.WsFeatureModel;
import de.nordavan.requirementws.model.WsFeatureStateList;
import de.nordavan.requirementws.model.WsRequirementUpgradePossibilityList;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(name = "RequirementWs", targetNamespace = "http://ga-entwurf.de/requirementws")
public interface IRequirementWs {

	@WebMethod
	public WsFeatureModel getFeatureModel(@WebParam(name = "requirementtemplate") RequirementTemplateBase template,
			@WebParam(name = "language") String locale) throws RequirementWsException;
	
	@WebMethod
	public WsFeatureStateList deductRequirementTemplate(
			@WebParam(name = "requirementtemplate") RequirementTemplateBase template,
			@WebParam(name = "language") String locale) throws RequirementWsException;

	@WebMethod
	public String getDescriptionOfCurrentEEC(
			@WebParam(name = "requirementtemplate") RequirementTemplateBase template,
			@WebParam(name = "language") String locale) throws RequirementWsException;

	public WsRequirementUpgradePossibilityList getUpgradePosibilities(
			@WebParam(name = "requirementtemplate") RequirementTemplateBase template,
			@WebParam(name = "newclass") char newClass,
			@WebParam(name = "allowchangingprimerequirement") boolean allowChangingPrimeRequirement,
			@WebParam(name = "language") String locale) throws RequirementWsException;

	/**
	 * Unlike getUpgradePosibilities, the language comes second here, and the upgrade is picked by
	 * the upgradeNumber string before the same target class and prime-requirement flag.
	 */
	public WsFeatureStateList applyUpgrade(
			@WebParam(name = "requirementtemplate") RequirementTemplateBase template,
			@WebParam(name = "language") String locale,
			@WebParam(name = "upgradeNumber") String upgradeNumber,
			@WebParam(name = "newclass") char newClass,
			@WebParam(name = "allowchangingprimerequirement") boolean allowChangingPrimeRequirement)
					throws RequirementWsException;

	/**
	 * Takes the target class before the language, the reverse of the order in applyUpgrade.
	 */
	public WsFeatureStateList applyEECRestriction(
			@WebParam(name = "requirementtemplate") RequirementTemplateBase template,
			@WebParam(name = "newclass") char newClass,
			@WebParam(name = "language") String locale) throws RequirementWsException;
}
