/*
 * Holds the result of generateAbstractDesignTemplate for XML binding: one abstract design template
 * plus a list of segment templates. Because field access is NONE, only the two annotated fields
 * are marshalled, with the list written as abstractdesignsegmenttemplate elements inside an
 * abstractdesignsegmenttemplates wrapper.
 */
package de.nordavan.abstractdesign.generator.interfaces;

import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "abstractdesigncontainer")
@XmlAccessorType(XmlAccessType.NONE)
public class AbstractDesignTemplateContainer {

	@XmlElement(name = "abstractdesigntemplate")
	private AbstractDesignTemplate abstractDesignTemplate;
	
	/**
	 * Initialised here so the list is never null, even after the no-argument constructor; an empty
	 * list still yields the wrapper element.
	 */
	@XmlElementWrapper(name = "abstractdesignsegmenttemplates")
	@XmlElement(name = "abstractdesignsegmenttemplate")
	private List<AbstractDesignSegmentTemplate> abstractDesignSegmentTemplates = new ArrayList<AbstractDesignSegmentTemplate>();
	
	public AbstractDesignTemplateContainer() {
	}
	
	public AbstractDesignTemplateContainer(AbstractDesignTemplate abstractDesignTemplate) {
		this.abstractDesignTemplate = abstractDesignTemplate;
	}
	
	/**
	 * Copies the given elements into this container's own list, so later changes to the passed
	 * collection don't show here; a null collection makes addAll throw.
	 */
	public AbstractDesignTemplateContainer(AbstractDesignTemplate abstractDesignTemplate, Collection<AbstractDesignSegmentTemplate> abstractDesignSegmentTemplates) {
		this.abstractDesignTemplate = abstractDesignTemplate;
		this.abstractDesignSegmentTemplates.addAll(abstractDesignSegmentTemplates);
	}

	public AbstractDesignTemplate getAbstractDesignTemplate() {
		return abstractDesignTemplate;
	}

	public List<AbstractDesignSegmentTemplate> getAbstractDesignSegmentTemplates() {
		return abstractDesignSegmentTemplates;
	}
	
}
