package de.nordavan.model.deviceplacement;

import de.nordavan.model.detaileddesign.Binding;
import de.nordavan.model.detaileddesign.DatapointInstance;
import de.nordavan.model.location.Location;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;
import de.nordavan.model.util.jaxb.AttributeMapAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Binding betreffendes Modul. Für alle verbundenen real devices werden
 * Bindings erzeugt.
 */
@XmlRootElement(name = "realdevicebinding")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodi:BindingInstance")
public class RealDeviceBindingInstance implements Serializable {

	/**
	 * possible binding states according to the production system state machine
	 * 
	 */
	public static enum BindingStates {
		// Unknown: unknown (the model loaded from file might be erroneous and
		// this state might be a sign of such an error)
		// Designed: just designed (bindings loaded from project model file the
		// first time e.g.)
		// Commissioned: (optional?) bound TO commissioned tree, but not added
		// Added: successfully added (second ETS phase)
		// Failed: failed to add (second ETS phase)
		// Activated: activated by means outside ETS (e.g. rule engine)
		// Deactivated: deactivated by means outside ETS (e.g. rule engine)
		Unknown, Designed, Commissioned, Added, Failed, Activated, Deactivated
	}

	// ////////////////////////////////////////////////////////////////////////////////

	public Binding getRealizedBinding() {
		// Returns the Binding that matched this instance's datapoint pair, or null if none
		// matched.
		return realizedBinding;
	}

	
	public void setRealizedBinding(Binding realizedBinding) {
		this.realizedBinding = realizedBinding;
	}

	/** Serial Version UID */
	private static final long serialVersionUID = -5109881738041852163L;

	// ////////////////////////////////////////////////////////////////////////////////

	/** Attribut StateMashine */
	@XmlElement(name = "state")
	@OwlProperty("bodi:bindingState")
	private BindingStates state = BindingStates.Unknown;

	/** Attribut InputDatapoint */
	@XmlElement(name = "in")
	@XmlIDREF
	@OwlProperty("bodi:target")
	private RealDeviceInputDatapointInstance inputRealDeviceDatapointInstance;
	
	/** Referenz auf Bindung */
	@XmlElement(name = "realizedbinding")
	@XmlIDREF
	@OwlProperty("bodi:isInstanceOf")
	private Binding realizedBinding;

	/** Attribut outputDatapoint */
	@XmlElement(name = "out")
	@XmlIDREF
	@OwlProperty("bodi:source")
	private RealDeviceOutputDatapointInstance outputRealDeviceDatapointInstance;


	// ////////////////////////////////////////////////////////////////////////////////

	/** Serialisierbare HashMap für IVs */
	@XmlJavaTypeAdapter(AttributeMapAdapter.class)
	@XmlElement(name = "parameters")
	 private Map<String, String> parameterMap = new HashMap<String, String>();
	
	// ////////////////////////////////////////////////////////////////////////////////
	// Konstruktoren
	// ////////////////////////////////////////////////////////////////////////////////

	/**
	 * Leerer Konstruktor, entstehendes Objekt ist nicht konsistent, Sperre für
	 * User
	 */
	private RealDeviceBindingInstance() {
	}

	/**
	 * Konstruktor für Objekte, die benutzt werden
	 * 
	 * @param outputDatapointInstance
	 *            OutputDatapoint
	 * @param inputDatapointInstance
	 *            InputDatapoint
	 */
	public RealDeviceBindingInstance(RealDeviceOutputDatapointInstance outputDatapointInstance,
			RealDeviceInputDatapointInstance inputDatapointInstance) {

		// Both datapoints must be non-null and set before the name is taken, because getXmlId()
		// reads the XML ids of both.
		this.outputRealDeviceDatapointInstance = outputDatapointInstance; 
		this.inputRealDeviceDatapointInstance = inputDatapointInstance;
		// The name comes from the datapoint ids. For example, output "a@fp1" and input "b@fp2"
		// give "a@fp1@@@b@fp2".
		this.name = getXmlId();
		if ((outputDatapointInstance.getDatapointInstance() != null)
				&& (inputRealDeviceDatapointInstance
						.getDatapointInstance() != null)) {
			DatapointInstance target = inputRealDeviceDatapointInstance
					.getDatapointInstance();
			// The loop does not break, so if several Bindings point at the same input
			// DatapointInstance, the last one wins.
			for (Binding bind : outputDatapointInstance.getDatapointInstance()
					.getBindings()) {
				if (bind.getInputDatapointInstance().equals(target)) {
					this.realizedBinding = bind;
				}

			}

		}

		// Registers this binding in both datapoints' binding sets, so it can be reached from
		// either end.
		if (this.outputRealDeviceDatapointInstance != null) {
			this.outputRealDeviceDatapointInstance.addBinding(this);
		}
		if (this.inputRealDeviceDatapointInstance != null) {
			this.inputRealDeviceDatapointInstance.addBinding(this);
		}
	}

	/**
	 * Runs from AfterCompleteUnmarshalCallbackLister, which afterUnmarshal registers it with. JAXB
	 * uses the private constructor, so this repeats the constructor's back-linking and
	 * realizedBinding lookup for unmarshalled objects.
	 */
	private void afterCompleteUnmarshal(Unmarshaller umsh, Object obj) {
		if (this.outputRealDeviceDatapointInstance != null) {
    		this.outputRealDeviceDatapointInstance.addBinding(this);
    	}
    	if (this.inputRealDeviceDatapointInstance != null) {
    		this.inputRealDeviceDatapointInstance.addBinding(this);
    	}
    	// Depends on each datapoint's getDatapointInstance(). The input side only fills that in
    	// from its own deferred callback, so the order in which callbacks run decides whether a
    	// Binding is found. The last match wins, as in the constructor.
    	if ((this.outputRealDeviceDatapointInstance.getDatapointInstance() != null)
				&& (this.inputRealDeviceDatapointInstance
						.getDatapointInstance() != null))
    	{
    		DatapointInstance target=this.inputRealDeviceDatapointInstance.getDatapointInstance();
    		for(Binding bind : this.outputRealDeviceDatapointInstance.getDatapointInstance().getBindings()){
    			if(bind.getInputDatapointInstance().equals(target)){
    				this.realizedBinding = bind;
    			}
    				
    		}
    		
    	}
    	
    	
	}
	
	private void afterUnmarshal(Unmarshaller umsh, Object obj) {
		if (obj instanceof de.nordavan.model.location.Location)
			this.location = (Location) obj;
		AfterCompleteUnmarshalCallbackLister.getInstance().addCallbackTarget(umsh, this, obj);
	}
	

	// ////////////////////////////////////////////////////////////////////////////////
	// Getter
	// ////////////////////////////////////////////////////////////////////////////////

	/**
	 * Getter für ID
	 * 
	 * @return ID
	 */
	public String getName() {
		// Recomputes the name on every call. Any value from setName() or from the "name" element
		// is overwritten.
		this.name = getXmlId();
		return this.name;
	}

	/**
	 * Getter für InputDatapoint
	 * 
	 * @return InputDatapoint
	 */
	public RealDeviceInputDatapointInstance getRealDeviceInputDatapointInstance() {
		return this.inputRealDeviceDatapointInstance;
	}

	/**
	 * Getter für OutputDatapoint
	 * 
	 * @return OutputDatapoint
	 */
	public RealDeviceOutputDatapointInstance getRealDeviceOutputDatapointInstance() {
		return this.outputRealDeviceDatapointInstance;
	}

	/**
	 * Getter für BindingState
	 * 
	 * @return BindingState
	 */
	public BindingStates getState() {
		return this.state;
	}

	/**
	 * Getter für XML
	 * 
	 * @return ID
	 */
	@XmlID
	@XmlAttribute(name = "id")
	public String getXmlId() {
		// Serves as the JAXB @XmlID, which is output id + "@@@" + input id. It throws
		// NullPointerException once unbind() has cleared the datapoints.
		StringBuilder str = new StringBuilder();
		str.append(this.outputRealDeviceDatapointInstance.getXmlId()).append("@@@");
		str.append(this.inputRealDeviceDatapointInstance
				.getXmlId());
		return str.toString();
	}

	/**
	 * Speichert Location des Parents
	 */
	@XmlTransient
	@OwlProperty("bodi:installLocation")
	private Location location;
	
	
	public void setLocation(Location location) {
		this.location = location;
	}
	
	
	/**
     * get location
     * 
     * @return location
     */
    public final Location getLocation() {
        return location;
    }

	

	/** Attribut ID */
	@XmlElement(name = "name")
	@OwlProperty("bodt:name")
	private String name;

	// ////////////////////////////////////////////////////////////////////////////////
	// Setter
	// ////////////////////////////////////////////////////////////////////////////////

	/**
	 * Setter für ID
	 * 
	 * @param name
	 *            ID
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Setter für BindingState
	 * 
	 * @param state
	 *            BindingState
	 */
	public void setState(BindingStates state) {
		this.state = state;
	}

	/**
	 * Setter für XML, ohne Wirkung: die ID wird aus den Datapoints
	 * zusammengesetzt
	 * 
	 * @param id
	 *            ID
	 */
	private void setXmlId(String id) {
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// Binding Operations
	// ////////////////////////////////////////////////////////////////////////////////

	/**
	 * aufräumarbeiten
	 */
	public void unbind() {
		// Both removeBinding calls must come before the fields are nulled. This class does not
		// override equals/hashCode, so removal from the HashSet works by identity. After this,
		// getName() and getXmlId() throw.
		this.outputRealDeviceDatapointInstance.removeBinding(this);
		this.outputRealDeviceDatapointInstance = null;
		this.inputRealDeviceDatapointInstance.removeBinding(this);
		this.inputRealDeviceDatapointInstance = null;
	}

	/**
	 * This is a live key view of the map. Removing from it removes the parameter.
	 */
	public Set<String> getParameterNames() {
		return parameterMap.keySet();
	}

	/**
	 * Returns null both for a missing name and for a name mapped to null.
	 */
	public String getParameterValue(String name) {
		if (parameterMap.containsKey(name)) {
			return parameterMap.get(name);
		}
		return null;
	}

	public void addParameter(String name,String value)
	{
		parameterMap.put(name, value);
	}

	 /**
	  * Stores the caller's map itself, so later changes to it show up here. Passing null makes the
	  * parameter methods throw.
	  */
	 public void setParameterMap(Map<String, String> newMap) {
			parameterMap=newMap;
		}
	 
	 /**
	  * Returns the internal map, not a copy.
	  */
	 public Map<String, String> getParameterMap() {
		 return parameterMap;
	 }
	 
}
