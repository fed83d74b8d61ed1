package de.nordavan.model.abstractdesign;

import de.nordavan.model.util.basont.OwlEquivalent;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class describes an abstract design segment template.
 *
 */
@XmlRootElement(name = "abstractdesignsegmenttemplate")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boad:AbstractDesignSegmentTemplate")
public class AbstractDesignSegmentTemplate extends AbstractDesignTemplateBase implements Serializable
{

    private static final long serialVersionUID = 8827063765118803904L;

    /**
     * Empty constructor for JAXB.
     */
    @SuppressWarnings("unused")
    private AbstractDesignSegmentTemplate()
    {
    }

    /**
     * Normal constructor for {@code AbstractDesignSegmentTemplate}.
     *
     * @param name The unique name for a new {@code AbstractDesignSegmentTemplate}.
     */
    public AbstractDesignSegmentTemplate(String name)
    {
        // Adds no fields of its own. Unlike AbstractDesignTemplate it holds no segment templates;
        // it differs from the base only in its XML root name and OWL class.
        super(name);
    }

}
