package de.nordavan.model.abstractdesign;

import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.basont.OwlTransient;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;

import java.io.Serializable;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * This class handles the connection between two {@link FunctionBlock} instances.
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boad:AbstractDesignBinding")
public class AbstractConnection implements Serializable
{

    private static final long serialVersionUID = 4501641347867356342L;
    /**
     * The "out" part when transferring or interpreting Binding instances
     */
    @XmlElement(name = "out")
    @OwlProperty("bodi:source")
    private OutPortInstance outPort;
    /**
     * The "in" part when transferring or interpreting Binding instances
     */
    @XmlElement(name = "in")
    @OwlProperty("bodi:target")
    private InPortInstance inPort;
    /**
     * Flag to indicate if a feedback was found, when checking for cycles in the
     * Binding graph
     */
    @XmlAttribute(name = "isFeedback")
    @OwlProperty("boad:isFeedback")
    private boolean isFeedback = false;
    /**
     * The AbstractDesignTemplate containing this connection
     */
    @XmlTransient
    @OwlProperty("bodd:belongsTo")
    private AbstractDesignTemplateBase abstractDesignTemplate;
    /**
     * The CRSearch for the base device of this connection
     */
    @XmlElement(name = "crsearch")
    @OwlTransient
    private CRSearch baseDeviceSearch;

    /**
     * Needed by the JAXB marshaller to generate instances of this class.
     *
     * <p>
     * <b>Caution:</b> This constructor create invalid instances, when used directly.
     */
    @SuppressWarnings("unused")
    private AbstractConnection()
    {
        super();
    }

    /**
     * Normal constructor for {@code AbstractConnection}.
     *
     * @param outport process variable of the source
     * @param inport process variable of the sink
     * @throws NullPointerException if <tt>outport == null || inport == null</tt>
     */
    public AbstractConnection(OutPortInstance outport, InPortInstance inport)
    {
        // Both ports are checked before either is touched, so a rejected call leaves no
        // half-registered connection on a port.
        if (outport == null || inport == null)
        {
            throw new NullPointerException();
        }
        inPort = inport;
        outPort = outport;
        // Each port keeps a back-reference to this connection, and unconnect() must undo both. The
        // owning template is not set here and stays null until addAbstractConnection or
        // afterUnmarshal assigns it.
        outPort.addAbstractConnection(this);
        inPort.addAbstractConnection(this);
    }

    /**
     * Returns the ID the xml format
     * @return String to model the ID in xml
     */
    @XmlID
    @XmlAttribute(name = "id")
    private String getXmlId()
    {
        // Builds the ID from source block, source port, target block, target port and template
        // name, e.g. Lamp_out_Switch_in@Room. Both ports and the template must be non-null. Two
        // connections between the same two ports in one template get the same ID.
        StringBuilder str = new StringBuilder();
        str.append(outPort.getFunctionBlock().getName()).append('_');
        str.append(outPort.getPortName()).append('_');
        str.append(inPort.getFunctionBlock().getName()).append('_');
        str.append(inPort.getPortName()).append('@');
        str.append(abstractDesignTemplate.getName());
        return str.toString();
    }

    /**
     * Does nothing. Just to enable jaxb
     * to generate the rigth annotations for the wrapping XMLElement-Tag
     *
     * @param id is neglected
     */
    private void setXmlId(String id)
    {
        // This methods does nothing!
    }

    /**
     * Normal constructor for {@code AbstractConnection}.
     *
     * @param outport process variable of the source
     * @param inport process variable of the sink
     * @param isFeedback info if one the Binding instances in the path from inport to outport is
     * flagged as a feedback.
     * @throws IllegalArgumentException if <tt>outport == null || inport == null</tt>
     */
    public AbstractConnection(OutPortInstance outport, InPortInstance inport, boolean isFeedback)
    {
        // Same checks and registration as the two-argument constructor, but a null port raises
        // IllegalArgumentException here instead of NullPointerException.
        if (outport == null || inport == null)
        {
            throw new IllegalArgumentException();
        }
        inPort = inport;
        outPort = outport;
        outPort.addAbstractConnection(this);
        inPort.addAbstractConnection(this);
        this.isFeedback = isFeedback;
    }

    /**
     * Copy-constructor for {@code AbstractConnection}. This constructor can be used to replace the original
     * {@link FunctionBlock}s in this {@code AbstractConnection} by two other {@code FunctionBlock}s with the same type.
     * The ports with the same names are taken from the new {@code FunctionBlock}s.
     *
     * @param origConnection The original {@code AbstractConnection}
     * @param newSource The new source {@link FunctionBlock} for the {@code AbstractConnection}
     * @param newDest The new destination {@link FunctionBlock} for the {@code AbstractConnection}
     */
    public AbstractConnection(AbstractConnection origConnection, FunctionBlock newSource, FunctionBlock newDest)
    {
        // Types are compared with ==, so both blocks must return the identical type object. Ports
        // are then looked up by name on the new blocks. The copy is registered with its ports but
        // not added to any template, and baseDeviceSearch is not carried over.
        this.isFeedback = origConnection.isFeedback;
        if ((origConnection.outPort.getFunctionBlock().getType() == newSource.getType())
                && (origConnection.inPort.getFunctionBlock().getType() == newDest.getType()))
        {
            this.outPort = newSource.getOutPort(origConnection.getOutPort().getPortName());
            this.inPort = newDest.getInPort(origConnection.getInPort().getPortName());

            outPort.addAbstractConnection(this);
            inPort.addAbstractConnection(this);
        }
        else
        {
            throw new IllegalArgumentException("Original and new function block are not of the same type.");
        }
    }

    /**
     * Remove the connection between the process variables (outPort and inPort
     * references)
     */
    public void unconnect()
    {
        // Does nothing once the ports are null, so a second call is harmless.
        if (outPort != null && inPort != null)
        {
            // Get the AbstractDesignTemplate to which this AbstractConnection belongs.
            AbstractDesignTemplateBase template = outPort.getFunctionBlock().getAbstractDesignTemplate();
            // The template is read through the function blocks, not from the
            // abstractDesignTemplate field. It must be found before the ports are cleared. If
            // neither block has one, the call at the end throws NullPointerException.
            if (template == null)
            {
                // Fall back to the template of the target function block.
                template = inPort.getFunctionBlock().getAbstractDesignTemplate();
            }

            outPort.removeAbstractConnection(this);
            inPort.removeAbstractConnection(this);
            // Ports are cleared before the template call because template.removeAbstractConnection
            // calls unconnect() again, and the null ports make that nested call return at once.
            outPort = null;
            inPort = null;

            template.removeAbstractConnection(this);
        }
    }

    /**
     * Returns a String which describes the connection between both process
     * variables
     *
     * @return shown connections in output
     */
    @Override
    public String toString()
    {
        // Throws NullPointerException after unconnect(), since both ports are then null.
        return "" + outPort.toString() + (isFeedback ? " -FB-> " : " ----> ") + inPort.toString();
    }

    /**
     * Method to get the (FBI-)outPort of the connection
     *
     * @return outPort
     */
    public OutPortInstance getOutPort()
    {
        return outPort;
    }

    /**
     * Method to get the (FBI-)inPort of the connection
     *
     * @return inPort
     */
    public InPortInstance getInPort()
    {
        return inPort;
    }

    /**
     * Returns the flag which indicate if the connection belongs to a feedback
     *
     * @return hasFeedback
     */
    public boolean isFeedback()
    {
        return isFeedback;
    }

    /**
     * Method to set the flag to indicate the connection belongs to a feedback
     *
     * @param hasFeedback flag to indicate the connection belongs to a feedback
     */
    public void setFeedback(boolean hasFeedback)
    {
        this.isFeedback = hasFeedback;
    }

    /**
     * Getter for the {@link AbstractDesignTemplate} which contains this connection
     *
     * @return {@link AbstractDesignTemplate} that contains this connection
     */
    public AbstractDesignTemplateBase getAbstractDesignTemplate()
    {
        return abstractDesignTemplate;
    }

    /**
     * Setter for the {@link AbstractDesignTemplate} that contains this connection
     *
     * @param abstractDesignTemplate {@link AbstractDesignTemplate} that contains this connection
     */
    public void setAbstractDesignTemplate(AbstractDesignTemplateBase abstractDesignTemplate)
    {
        this.abstractDesignTemplate = abstractDesignTemplate;
    }

    /**
     * @return the baseDeviceSearch
     */
    public CRSearch getBaseDeviceSearch()
    {
        return this.baseDeviceSearch;
    }

    /**
     * @param baseDeviceSearch the baseDeviceSearch to set
     */
    public void setBaseDeviceSearch(CRSearch baseDeviceSearch)
    {
        this.baseDeviceSearch = baseDeviceSearch;
    }

    /**
     * JAXB callback. The parent element must be an AbstractDesignTemplateBase, otherwise the cast
     * fails. Port wiring is deferred to afterCompleteUnmarshal.
     */
    private void afterUnmarshal( Unmarshaller unmarshaller, Object parent ) {
		setAbstractDesignTemplate((AbstractDesignTemplateBase) parent);
    	AfterCompleteUnmarshalCallbackLister.getInstance().addCallbackTarget(unmarshaller,this,parent);
    }

    /**
     * Replaces each port read from XML with the port its function block returns for the same name,
     * then registers this connection with that port. The outgoing side is handled first, then the
     * incoming side.
     */
    private void afterCompleteUnmarshal( Unmarshaller unmarshaller, Object parent ) {
    	String outPortName = outPort.getPortName();
    	FunctionBlock outFB = outPort.getFunctionBlock();
    	outPort = outFB.getOutPort(outPortName);
    	outPort.addAbstractConnection(this);

    	String inPortName = inPort.getPortName();
    	FunctionBlock inFB = inPort.getFunctionBlock();
    	inPort = inFB.getInPort(inPortName);
    	inPort.addAbstractConnection(this);
    }



}
