package de.nordavan.model.detaileddesign;

import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class DetailedDesignTemplates.
 *
 */
@XmlRootElement(name = "detaileddesigntemplates")
@XmlAccessorType(XmlAccessType.NONE)
public class DetailedDesignTemplates {

	/** The detailed design templates. */
	@XmlElement(name = "detaileddesigntemplatesset")
	Set<DetailedDesignTemplate> detailedDesignTemplates;
	
	/**
	 * Instantiates a new detailed design templates.
	 */
	private DetailedDesignTemplates()
	{
		
	}
	
	/**
	 * Instantiates a new detailed design templates.
	 *
	 * @param detailedDesignTemplates the detailed design templates
	 */
	public DetailedDesignTemplates( Set<DetailedDesignTemplate> detailedDesignTemplates )
	{
		// The set is stored as it is, not copied. The private constructor leaves it null until
		// unmarshalling fills it.
		this.detailedDesignTemplates = detailedDesignTemplates;
	}
	
	/**
	 * Gets the detailed design templates.
	 *
	 * @return the detailed design templates
	 */
	public Set<DetailedDesignTemplate> getDetailedDesignTemplates()
	{
		// The live set is returned; changes made by callers alter what gets marshalled.
		return this.detailedDesignTemplates;
	}
	
}
