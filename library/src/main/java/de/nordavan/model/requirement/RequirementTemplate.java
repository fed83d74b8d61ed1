/*
 * A requirement template that also holds an ordered list of segment templates it uses, stored by
 * reference rather than nested. The list is changed only through the add and remove methods and
 * exposed read-only.
 */
package de.nordavan.model.requirement;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "requirementtemplate")
@XmlAccessorType(XmlAccessType.NONE)
public class RequirementTemplate extends RequirementTemplateBase {

	@SuppressWarnings("serial")
	private static class RequirementSegmentTemplateList extends LinkedList<RequirementSegmentTemplate> {

	}

	/**
	 * Each entry is written as the referenced segment template's XML ID and resolved on load, so
	 * the segment templates must be present elsewhere in the same document.
	 */
	@XmlElementWrapper(name = "segmenttemplates")
	@XmlElement(name = "segmenttemplate")
	@XmlIDREF
	private RequirementSegmentTemplateList segmentTemplates = new RequirementSegmentTemplateList();

	public RequirementTemplate() {

	}

	public RequirementTemplate(String name) {
		super(name);
	}

	public boolean containsSegmentTemplate(RequirementSegmentTemplate segmentTemplate) {
		return this.segmentTemplates.contains(segmentTemplate);
	}

	public void addSegmentTemplate(RequirementSegmentTemplate segmentTemplate) {
		// No duplicate check: the same segment template can be added twice.
		segmentTemplates.add(segmentTemplate);
	}

	public void removeSegmentTemplate(RequirementSegmentTemplate segmentTemplate) {
		// Removes only the first occurrence if it was added more than once.
		segmentTemplates.remove(segmentTemplate);
	}

	public List<RequirementSegmentTemplate> getSegmentTemplates() {
		return Collections.unmodifiableList(this.segmentTemplates);
	}

}
