package de.nordavan.model.abstractdesign;

import de.nordavan.model.location.Location;
import de.nordavan.model.location.PhysicalObjectPlaceholder;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class describes an abstract design template.
 */
@XmlRootElement(name = "abstractdesigntemplate")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boad:AbstractDesignRoomTemplate")
public class AbstractDesignTemplate extends AbstractDesignTemplateBase implements Serializable
{

    private static final long serialVersionUID = -8566875582867037489L;

    /**
     * Instances of this helper class are used for storing of instances of the class
     * {@link AbstractDesignSegmentTemplate} in a hash-set of this class.
     * A read-only view of this hash-set is returned in the getter {@link #getSegmentTemplates()}.
     */
    private static class AbstractDesignSegmentTemplateSet extends HashSet<AbstractDesignSegmentTemplate>
    {
    }

    /**
     * A set of assigned {@link AbstractDesignSegmentTemplate} which are present in this
     * {@link AbstractDesignTemplate}.
     *
     * @see #getSegmentTemplates()
     */
    @XmlElementWrapper(name = "segmenttemplates")
    @XmlElement(name = "segmenttemplate")
    @XmlIDREF
    @OwlProperty("bodd:segmentTemplate")
    private AbstractDesignSegmentTemplateSet segmentTemplates = new AbstractDesignSegmentTemplateSet();

    /**
     * Empty constructor for JAXB.
     */
    @SuppressWarnings("unused")
    private AbstractDesignTemplate()
    {
    }

    /**
     * Normal constructor for {@code AbstractDesignTemplate}.
     *
     * @param name The unique name for a new {@code AbstractDesignTemplate}.
     */
    public AbstractDesignTemplate(String name)
    {
        super(name);
    }

    /**
     * Add a new {@code AbstractDesignSegmentTemplate} to this {@code AbstractDesignTemplate}.
     *
     * @param segmentTemplate
     *            The new {@code AbstractDesignSegmentTemplate} which will be added to this
     *            {@code AbstractDesignTemplate}.
     */
    public void addSegmentTemplate(AbstractDesignSegmentTemplate segmentTemplate)
    {
        // A set, so adding the same segment template twice has no effect. No back-reference is set
        // on the segment template, unlike addFunctionBlock.
        segmentTemplates.add(segmentTemplate);
    }

    /**
     * Removes an {@code AbstractDesignSegmentTemplate} from this {@code AbstractDesignTemplate}.
     *
     * @param segmentTemplate
     *            The {@code AbstractDesignSegmentTemplate} which will be removed from this
     *            {@code AbstractDesignTemplate}.
     */
    public void removeSegmentTemplate(AbstractDesignSegmentTemplate segmentTemplate)
    {
        segmentTemplates.remove(segmentTemplate);
    }

    /**
     * Returns all the assigned {@code AbstractDesignSegmentTemplate}s of this {@code AbstractDesignTemplate}.
     *
     * @return Immutable set with all assigned {@code AbstractDesignSegmentTemplate}s.
     */
    public Set<AbstractDesignSegmentTemplate> getSegmentTemplates()
    {
        // The view is read-only but live: later add and remove calls show through it.
        return Collections.unmodifiableSet(segmentTemplates);
    }

    /**
     * Returns a copy of this {@code AbstractDesignTemplate}. The contained elements are shared with the copy,
     * they are not copied themselves.
     *
     * @return A copy of this {@code AbstractDesignTemplate}.
     */
    public AbstractDesignTemplate deepCopy()
    {
        // Despite the name, this is a shallow copy: blocks, connections, placeholders, segment
        // templates and the feature mapping are shared. Blocks and connections go straight into
        // the copy's sets, so they and the placeholders keep naming this template.
        AbstractDesignTemplate copy = new AbstractDesignTemplate();

        // Copy simple properties
        copy.setName(name);
        copy.setDeviceSearch(deviceSearch);
        copy.setUsedRequirementTemplate(usedRequirementTemplate);
        // Copy configuration templates/instances.
        for (AbstractDesignTemplateInstance templateInstance : getTemplateInstances())
        {
            Location loc = templateInstance.getLocation();
            // Only each instance's location is passed to the copy.
            copy.addToLocation(loc);
        }
        // Copy all contained function blocks
        for (FunctionBlock fb : functionblockSet)
        {
            copy.functionblockSet.add(fb);
        }
        // Copy all defined connections between the function blocks.
        for (AbstractConnection abstCon : abstractConnectionSet)
        {
            copy.abstractConnectionSet.add(abstCon);
        }
        // Copy all contained place holders.
        for (PhysicalObjectPlaceholder<AbstractDesignTemplateBase> placeholder : containedPhysicalObjectPlaceholders)
        {
            // This includes the placeholders of the function block instances.
            copy.addPhysicalObjectPlaceholder(placeholder);
        }
        // Copy all assigned segment templates.
        for (AbstractDesignSegmentTemplate segmentTemplate : segmentTemplates)
        {
            copy.addSegmentTemplate(segmentTemplate);
        }
        // Copy map with selected features. Note, this is not a deep-copy of the {@link FeatureMapping}.
        copy.setFeatureMapping(featureMapping);

        return copy;
    }
}
