/*
 * Marks a datapoint as an output one for XML binding and the ontology mapping; it adds no state or
 * logic beyond Datapoint, so every behavior comes from the parent class.
 */
package de.nordavan.model.detaileddesign;

import de.nordavan.model.util.basont.OwlEquivalent;

import java.io.Serializable;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class represents a datapoint for a FBRs output
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodd:DetailedDesignOutputDatapoint")
public class OutputDatapoint extends Datapoint implements Serializable
{

	private static final long serialVersionUID = 7323039051606637427L;

	/**
     * Constructor for datapoint XMLization
     */
    public OutputDatapoint()
    {
        // The public no-argument constructor lets JAXB create instances while unmarshalling.
        super();
    }

    /**
     * Only delegates to the parent's hook, so unmarshalling runs exactly as for Datapoint.
     */
    @Override
    protected void afterUnmarshal( Unmarshaller unmarshaller, Object parent )
    {
        super.afterUnmarshal( unmarshaller, parent );
    }
}
