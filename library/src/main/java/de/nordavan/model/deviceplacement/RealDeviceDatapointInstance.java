package de.nordavan.model.deviceplacement;

import de.nordavan.model.detaileddesign.DatapointInstance;
import de.nordavan.model.extensions.dataaccess.DataAccess;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.AttributeMapAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * abstract datapoint objects, which are aggregated by the functionalprofile
 * 
 */
@OwlEquivalent("bodi:DatapointInstance")
@XmlRootElement(name = "realdevicedatapoint")
@XmlAccessorType(XmlAccessType.NONE)
public abstract class RealDeviceDatapointInstance implements Serializable {

    private static final long serialVersionUID = -9222952223301721335L;

    /** Attribut accessStrategy */
    @XmlElement(name = "dataaccess")
    @OwlProperty("boacc:hasDataAccess")
    private DataAccess dataAccess = null;


	/**
	 * Backreference zur RealDeviceFunctionalProfileInstance
	 */
    @XmlTransient
	@OwlProperty("bodi:variableOf")
	protected RealDeviceFunctionalProfileInstance realDeviceFunctionalProfileInstance;



	/** Bindings definieren, wohin die Daten geschoben werden */
    @XmlTransient
    @OwlProperty("bodi:hasBinding")
    protected Set<RealDeviceBindingInstance> bindings = new HashSet<RealDeviceBindingInstance>();

    /** Proxy-ID des DatapointInstances */
    @XmlAttribute(name = "name")
    @OwlProperty("bodt:name")
    private String name;
    
    /** local name in the context of the functional profile. This is the name form the functional profile type */
    @XmlAttribute(name = "localname")
    @OwlProperty("bodt:localName")
    private String localName;

    // ////////////////////////////////////////////////////////////////////////////////
    // Konstruktoren
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * constructor
     */
    protected RealDeviceDatapointInstance() {
    }

    /**
     * Konstruktor für benötigte Fälle
     * 
     * @param rdfpi
     *            backreference
     */
    protected RealDeviceDatapointInstance(
            RealDeviceFunctionalProfileInstance rdfpi) {
        this();
        // The setter also appends this datapoint to the profile's input or output list, so callers
        // need not add it themselves.
        this.setRealDeviceFunctionalProfileInstance(rdfpi);
        

    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Getter
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * Getter für Binding, mehrere möglich
     * 
     * @return binding
     */
    public Set<RealDeviceBindingInstance> getBindings() {
        return this.bindings;
    }
    
    public final DataAccess getDataAccess() { return dataAccess; }
    
    /**
     * abstrakte methode um ein referenziertes {@link DatapointInstance} zu
     * holen
     * 
     * @return {@link DatapointInstance}
     */

    public abstract DatapointInstance getDatapointInstance();

    /**
     * Getter für InstanzID
     * 
     * @return instanceID
     */
    public String getName() {
        return this.name;
    }
    
    public String getLocalName() {
    	return this.localName;
    }

    /**
     * getter für fpi
     * 
     * @return Backreference zur RealDeviceFunctionalProfileInstance
     */
    public RealDeviceFunctionalProfileInstance getRealDeviceFunctionalProfileInstance() {
        return this.realDeviceFunctionalProfileInstance;
    }

    /**
     * Getter für XML
     * 
     * @return ID
     */
    @XmlID
    @XmlAttribute(name = "id")
    public String getXmlId() {
        // The name is also the JAXB @XmlID that binding "in"/"out" IDREFs point to. It must be
        // unique in the document, and a null name gives no id.
        return this.name;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Setter
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * setter für {@link DataAccess}
     * 
     * @param dataAccess  {@link DataAccess}
     */
    public final void setDataAccess(DataAccess dataAccess) {
        this.dataAccess = dataAccess;
    }

    /**
     * Setter für InstanzID
     * 
     * @param name
     *            instanceID
     */
    public void setName(String name) {
        this.name = name;
    }
    
    public void setLocalName(String localName) {
    	this.localName = localName;
    }

    /**
     * setter für fpi
     * 
     * @param rdfpi
     *            Backreference zur RealDeviceFunctionalProfileInstance
     */
    public void setRealDeviceFunctionalProfileInstance(
            RealDeviceFunctionalProfileInstance rdfpi) {
    	// unset from old FPI
    	if (this.realDeviceFunctionalProfileInstance != null) {
    	  // Detaches from the previous profile first, so a datapoint is never listed in two
    	  // profiles.
    	  this.realDeviceFunctionalProfileInstance.removeRealDeviceDataPointInstance(this);
    	}
    	
        this.realDeviceFunctionalProfileInstance = rdfpi;
        
        // set into new FPI
        if (rdfpi != null) {
            // Only input and output subclasses are added. Any other subclass keeps the
            // back-reference but appears in no list.
            if (this instanceof RealDeviceOutputDatapointInstance) {
                rdfpi.addRealDeviceDataPointInstance(this);
            }
            if (this instanceof RealDeviceInputDatapointInstance) {
                rdfpi.addRealDeviceDataPointInstance(this);
            }
        }
    }

    /**
     * Setter für XML-Port
     * 
     * @param xmlid
     *            ID
     */
    protected void setXmlId(String xmlid) {
        // The XML id and the name share one field, so setting one changes the other.
        this.name = xmlid;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // JAXB Callback
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * Callback nach Parsen
     * 
     * @param umsh
     *            interner Parameter der Schnittstelle
     * @param arg1
     *            Parent
     */
    protected void afterUnmarshal(Unmarshaller umsh, Object arg1) {

        // Assigns the field directly instead of calling the setter. JAXB has already filled the
        // parent's lists, and the setter would add this datapoint a second time.
        if (arg1 instanceof RealDeviceFunctionalProfileInstance) {
            this.realDeviceFunctionalProfileInstance = (RealDeviceFunctionalProfileInstance) arg1;
        }
    }


    // ////////////////////////////////////////////////////////////////////////////////
    // Binding Operations
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * fügt ein neues Binding hinzu. Achtung: Das Binding wird auf keinen
     * Vollstaendikeit oder Korrektheit geprueft
     * 
     * @param b
     */
    public void addBinding(RealDeviceBindingInstance b) {
        // The set ignores a binding that is already present, so repeated registration from the
        // constructor and the unmarshal callback is harmless.
        if (this.bindings == null) {
            this.bindings = new HashSet<RealDeviceBindingInstance>();
        } 
        this.bindings.add(b);
    }


    /**
     * entfernt das angegebene Binding
     * 
     * @param b
     */
    public void removeBinding(RealDeviceBindingInstance b) {
        // Has no effect if b is not in the set.
        this.bindings.remove(b);
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // Parameter
    // ////////////////////////////////////////////////////////////////////////////////


    @XmlJavaTypeAdapter(AttributeMapAdapter.class)
	@XmlElement(name="parameters")
    private Map<String,String> parameterMap = new HashMap<String,String>();

    public Set<String> getParameterNames() {
    	// This is a live key view of the parameter map.
    	return parameterMap.keySet();	
    }
	
	/**
	 * Returns null both for a missing name and for a name mapped to null.
	 */
	public String getParameterValue(String name) {
    	if (parameterMap.containsKey(name))
    		return parameterMap.get(name);
    	else return null;
	}
	
	public void addParameter(String name, String value) {
		parameterMap.put(name, value);
	}
	
	/**
	 * Keeps the caller's map, not a copy. Null makes later parameter calls throw.
	 */
	public void setParameterMap(Map<String, String> newMap) {
		parameterMap=newMap;
	}

	public Map<String, String> getParameterMap() {
		return parameterMap;
	}

	/**
	 * The back-reference must already be set. The name becomes localName + "@" + profile id, so
	 * "onOff" in profile "fp1" gives "onOff@fp1".
	 */
	public void setGlobalName(String localName) {
		StringBuilder str = new StringBuilder();
        str.append(localName).append('@').append(this.realDeviceFunctionalProfileInstance.getXmlId());
        this.name = str.toString();
	}
}
