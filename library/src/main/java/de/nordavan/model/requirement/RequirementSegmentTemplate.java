/*
 * Stores a requirement template under its own segment element name, adding nothing to
 * RequirementTemplateBase beyond its constructors.
 */
package de.nordavan.model.requirement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "requirementsegmenttemplate")
@XmlAccessorType(XmlAccessType.NONE)
public class RequirementSegmentTemplate extends RequirementTemplateBase {

	public RequirementSegmentTemplate() {

	}

	public RequirementSegmentTemplate(String name) {
		super(name);
	}

}
