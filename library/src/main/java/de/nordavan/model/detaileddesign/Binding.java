/*
 * Binding joins one output datapoint instance to one input datapoint instance and keeps both ends
 * aware of it. The constructors and clone register the binding with each endpoint through
 * addBinding, and unbind removes it from both. The XML id is built from endpoint data, so both
 * endpoints and their profile instances must be set before marshalling. After unmarshalling, the
 * endpoints are resolved only once the whole document has been read:
 * AfterCompleteUnmarshalCallbackLister defers the call, and the unmarshalled endpoint objects are
 * then swapped for the instances found by name. Equality and hash code depend only on the two
 * endpoints.
 */
package de.nordavan.model.detaileddesign;

import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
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
 * A binding of an output datapoint instance to an input datapoint instance.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodd:DetailedDesignBinding")
public class Binding implements Cloneable, Serializable {

    private static final long serialVersionUID = 711113241607766996L;

    /**
     * Source end of the binding, written as element "out"; the input end below is written as "in".
     */
    @XmlElement(name = "out")
    @OwlProperty("bodi:source")
    private OutputDatapointInstance outputDatapointInstance;

    @XmlElement(name = "in")
    @OwlProperty("bodi:target")
    private InputDatapointInstance inputDatapointInstance;

    /**
     * Not set by either constructor, so it starts false; clone copies it explicitly.
     */
    @XmlAttribute(name = "deviceinternal")
    @OwlProperty("bodd:isDeviceInternal")
    private boolean isDeviceInternal;

    /**
     * Transient in XML, so after unmarshalling this stays null until setAconn is called.
     */
    @XmlTransient
    @OwlProperty("bodd:isInstanceOf")
    private AbstractConnection abstractConnection;

    /**
     * Constructor for JAXB only. (Of course, JAXB can set private fields using
     * reflection.)
     */
    @SuppressWarnings("unused")
    private Binding() {
    }

    /**
     * Both endpoints are dereferenced to register this binding, so neither may be null; the
     * binding is already known to both ends when the constructor returns.
     */
    public Binding(OutputDatapointInstance outputDatapointInstance, InputDatapointInstance inputDatapointInstance) {
        this.outputDatapointInstance = outputDatapointInstance;
        this.inputDatapointInstance = inputDatapointInstance;

        // assure consistency:
        this.outputDatapointInstance.addBinding(this);
        this.inputDatapointInstance.addBinding(this);
    }

    /**
     * Joins output profile-instance local name, output datapoint name, input profile-instance
     * local name and input datapoint name with underscores, then '@' and the output side's
     * template name; e.g. lamp1, switch, btn2, state, room gives "lamp1_switch_btn2_state@room".
     * The template is taken only from the output side.
     */
    @XmlID
    @XmlAttribute(name = "id")
    private String getXmlId() {
        StringBuilder str = new StringBuilder();
        str.append(this.outputDatapointInstance.getFunctionalProfileInstance().getLocalName()).append('_');
        str.append(this.outputDatapointInstance.getDatapointName()).append('_');
        str.append(this.inputDatapointInstance.getFunctionalProfileInstance().getLocalName()).append('_');
        str.append(this.inputDatapointInstance.getDatapointName()).append('@');
        str.append(this.outputDatapointInstance.getFunctionalProfileInstance().getDetailedDesignTemplate().getName());
        return str.toString();
    }

    /**
     * This is a dummy method (for JAXB) and should never be used.
     * {@link Binding#getXmlId()} is the only place where xmlId is used.
     * 
     * @param xmlId
     */
    @SuppressWarnings("unused")
    private void setXmlId(String xmlId) {
        // this is a dummy
    }


    /**
     * Registers with both endpoints just as the two-argument constructor does, and also records
     * the abstract connection.
     */
    public Binding(OutputDatapointInstance outputDatapointInstance, InputDatapointInstance inputDatapointInstance,
            AbstractConnection abstractConnection) {
        this.outputDatapointInstance = outputDatapointInstance;
        this.inputDatapointInstance = inputDatapointInstance;
        // assure consistency:
        this.outputDatapointInstance.addBinding(this);
        this.inputDatapointInstance.addBinding(this);
        this.abstractConnection = abstractConnection;
    }

    /**
     * Copies this binding, points the copy at the given cloned endpoints and registers it with
     * them; the original stays registered with its own endpoints. The abstract connection is
     * shared, not copied.
     */
    public Object clone(OutputDatapointInstance clonedOutputOfBinding, InputDatapointInstance clonedInputOfBinding) {
        Binding cloned = null;
        try {
            cloned = (Binding) super.clone();
        } catch (CloneNotSupportedException e) {
            // this should never occur - just to be safe:
            e.printStackTrace();
        }
        cloned.abstractConnection = this.abstractConnection;
        cloned.outputDatapointInstance = clonedOutputOfBinding;
        cloned.inputDatapointInstance = clonedInputOfBinding;
        cloned.isDeviceInternal = this.isDeviceInternal;
        // keep consistency by adding the clone references
        cloned.outputDatapointInstance.addBinding(cloned);
        cloned.inputDatapointInstance.addBinding(cloned);
        return cloned;
    }

    public InputDatapointInstance getInputDatapointInstance() {
        return inputDatapointInstance;
    }

    public OutputDatapointInstance getOutputDatapointInstance() {
        return outputDatapointInstance;
    }

    public boolean isDeviceInternal() {
        return isDeviceInternal;
    }

    public void setDeviceInternal(boolean isIntern) {
        this.isDeviceInternal = isIntern;
    }

    /**
     * Detaches this binding from both endpoints; its own endpoint fields keep their references.
     */
    public void unbind() {
        outputDatapointInstance.removeBinding(this);
        inputDatapointInstance.removeBinding(this);
    }

    public AbstractConnection getAbstractConnection() {
        return abstractConnection;
    }

    public void setAconn(AbstractConnection aconn) {
        this.abstractConnection = aconn;
    }

    @Override
    public String toString() {
        String s = "";

        // Walks from each endpoint to its profile instance, profile and datapoint, so all of these
        // must be non-null.
        s += outputDatapointInstance.functionalProfileInstance.getFunctionalProfile().getName() + " "
                + outputDatapointInstance.functionalProfileInstance.getLocalName() + " "
                + outputDatapointInstance.getDatapoint().getName() + " bound with " + " "
                + inputDatapointInstance.getDatapoint().getName() + " "
                + inputDatapointInstance.functionalProfileInstance.getLocalName() + " "
                + inputDatapointInstance.functionalProfileInstance.getFunctionalProfile().getName();

        return s;
    }

    /**
     * Combines only the two endpoints, matching equals: two bindings between the same endpoints
     * are equal whatever their internal flag or abstract connection.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((inputDatapointInstance == null) ? 0 : inputDatapointInstance.hashCode());
        result = prime * result + ((outputDatapointInstance == null) ? 0 : outputDatapointInstance.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Binding other = (Binding) obj;
        if (inputDatapointInstance == null) {
            if (other.inputDatapointInstance != null)
                return false;
        } else if (!inputDatapointInstance.equals(other.inputDatapointInstance))
            return false;
        if (outputDatapointInstance == null) {
            if (other.outputDatapointInstance != null)
                return false;
        } else if (!outputDatapointInstance.equals(other.outputDatapointInstance))
            return false;
        return true;
    }

    /**
     * JAXB calls this per object; resolution is only queued here because the datapoint instances
     * it refers to may not be unmarshalled yet.
     */
    @SuppressWarnings("unused")
    private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        AfterCompleteUnmarshalCallbackLister.getInstance().addCallbackTarget(unmarshaller, this, parent);
    }

    /*
     * calling the AfterCompleteUnmarshalCallbackLister ensures that this methode
     * will be called after the complete unmarshalling of all objects. We therefore
     * avoid a problem when references to this binding will try to resolve the
     * reference to the datapointinstances.
     */
    @SuppressWarnings("unused")
    private void afterCompleteUnmarshal(Unmarshaller unmarshaller, Object parent) {
        // Looks up the real output instance by datapoint name on its profile instance; a failed
        // lookup leaves the field null.
        String outName = outputDatapointInstance.getDatapointName();
        FunctionalProfileInstance outfpi = outputDatapointInstance.getFunctionalProfileInstance();
        outputDatapointInstance = outfpi.getOutputDatapointInstanceByName(outName);

        String inName = inputDatapointInstance.getDatapointName();
        FunctionalProfileInstance infpi = inputDatapointInstance.getFunctionalProfileInstance();
        inputDatapointInstance = infpi.getInputDatapointInstanceByName(inName);

        // Registers only with endpoints that resolved; if a lookup returned null, the binding
        // stays attached to the other end alone.
        if (outputDatapointInstance != null) {
            outputDatapointInstance.addBinding(this);
        }
        if (inputDatapointInstance != null) {
            inputDatapointInstance.addBinding(this);
        }
    }
}
