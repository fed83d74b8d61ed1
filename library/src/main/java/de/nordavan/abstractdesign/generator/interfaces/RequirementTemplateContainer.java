/*
 * Input counterpart of the abstract design container: wraps one requirement template and its
 * segment templates for XML binding, with only the two annotated fields marshalled.
 */
package de.nordavan.abstractdesign.generator.interfaces;

import de.nordavan.model.requirement.RequirementSegmentTemplate;
import de.nordavan.model.requirement.RequirementTemplate;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "requirementcontainer")
@XmlAccessorType(XmlAccessType.NONE)
public class RequirementTemplateContainer {

	@XmlElement(name = "requirementtemplate")
	private RequirementTemplate requirementTemplate;

	@XmlElementWrapper(name = "requirementsegmenttemplates")
	@XmlElement(name = "requirementsegmenttemplate")
	private List<RequirementSegmentTemplate> requirementSegmentTemplates = new ArrayList<RequirementSegmentTemplate>();

	public RequirementTemplateContainer() {
	}
	
	/**
	 * Fills the segment list from the template's own getSegmentTemplates, so a container built
	 * this way carries both; a null template throws on that call.
	 */
	public RequirementTemplateContainer(RequirementTemplate requirementTemplate) {
		this.requirementTemplate = requirementTemplate;
		this.requirementSegmentTemplates.addAll(requirementTemplate.getSegmentTemplates());
	}

	public RequirementTemplate getRequirementTemplate() {
		return requirementTemplate;
	}

	/**
	 * Returns the live list rather than a copy, so segments added by callers are marshalled too.
	 */
	public List<RequirementSegmentTemplate> getRequirementSegmentTemplates() {
		return requirementSegmentTemplates;
	}

}
