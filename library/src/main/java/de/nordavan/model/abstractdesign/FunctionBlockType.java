/*
 * Models a function block type that can be read from and written to XML and is marked with
 * ontology annotations. It holds a name, a display name, a kind, an industry, hidden and outdoor
 * flags, a description, an integer function type and ordered lists of input and output ports.
 * Ports added through addInPort and addOutPort get their back reference to this type set first.
 * Ports read from XML go straight into the lists, and Port.afterUnmarshal sets their back
 * reference instead. getInPort and getOutPort look ports up by name, and Port uses them when it
 * resolves its corresponding ports.
 */
package de.nordavan.model.abstractdesign;

import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "functionblocktype")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boad:AbstractDesignFunctionalProfileType")
public class FunctionBlockType implements Serializable{
	private static final long serialVersionUID = -400033295278713937L;

	/**
	 * An enum constant is a single instance per JVM, so setBrowserName changes the name seen by
	 * every user of that constant. The name stays null until a setter runs.
	 */
	public enum FunctionBlockKind {
		SENSOR, OPERATING, APPLICATION, ACTUATOR;
		
		private String browserName;

		
		public String getBrowserName() {
			return browserName;
		}

		
		public void setBrowserName(String browserName) {
			this.browserName = browserName;
		}
		
	}
    
    /**
     * The browser name here is shared per constant in the same way as FunctionBlockKind, and it is
     * null until set.
     */
    public enum FunctionBlockIndustry{
            COMMON, LIGHT, SUNBLIND, HVAC;
            
            private String browserName;

			
			public String getBrowserName() {
				return browserName;
			}

			
			public void setBrowserName(String browserName) {
				this.browserName = browserName;
			}
    }
	
        @XmlAttribute(name = "name")
	@OwlProperty("bodt:name")
	private String name;
	
	/**
	 * Both flags stay false when the attribute is missing from the XML.
	 */
	@XmlAttribute(name = "hidden")
	private boolean isHidden = false; 
    
    @XmlAttribute(name = "outdoor")
    private boolean isOutdoor = false;
    
	@XmlElement(name = "browserName")
	private String browserName;
	
	@XmlElement(name = "kind")
	private FunctionBlockKind kind;
	
	@XmlElement(name = "industry")
	private FunctionBlockIndustry industry;
	
	@XmlElement(name = "description")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@OwlProperty("bodt:description")
	private String description;
	
	/**
	 * Keeps 0 when the element is absent, and nothing in this class interprets the value.
	 */
	@XmlElement(name = "realizedFunctionType")
	private int realizedFunctionType;
	
	@XmlElementWrapper(name = "inports")
	@XmlElement(name = "inport")
	@OwlProperty("bodi:hasInput")
	private List<InPort> inPorts = new ArrayList<InPort>();
	
	@XmlElementWrapper(name = "outports")
	@XmlElement(name = "outport")
	@OwlProperty("bodi:hasOutput")
	private List<OutPort> outPorts = new ArrayList<OutPort>();
        
	/**
	 * The transient keyword keeps this out of Java serialization, and the missing annotation under
	 * access type NONE keeps it out of XML, so it is null after either kind of read until
	 * setFunctionBlockLibrary runs.
	 */
	private transient FunctionBlockLibrary functionBlockLibrary;
	
	@XmlTransient
	private CRSearch baseConceptMask;
	
	/**
	 * JAXB needs this constructor to create instances while unmarshalling.
	 */
	private FunctionBlockType() {}
	
	/**
	 * The browser name defaults to the name: new FunctionBlockType("Dimmer", kind, industry) shows
	 * as "Dimmer" in both fields.
	 */
	public FunctionBlockType(String name, FunctionBlockKind kind, FunctionBlockIndustry industry) {
		this(name, name, kind, industry);
	}
	
	public FunctionBlockType(String name, String browserName,
			FunctionBlockKind kind, FunctionBlockIndustry industry) {
		this.name = name;
		this.browserName = browserName;
		this.kind = kind;
		this.industry = industry;
	}
	
	@Override
	public String toString() {
		return this.name;
	}

	
	public String getName() {
		return name;
	}

	
	public String getBrowserName() {
		return browserName;
	}
	
    public boolean isHidden() {
        return isHidden;
    }
	
	public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }
        
    public boolean isOutdoor() {
        return isOutdoor;
    }
    
    public void setOutdoor(boolean isOutdoor) {
        this.isOutdoor = isOutdoor;
    }

	
	public FunctionBlockKind getKind() {
		return kind;
	}

	
	public FunctionBlockIndustry getIndustry() {
		return industry;
	}

	
	public String getDescription() {
		return description;
	}

	
	public void setDescription(String description) {
		this.description = description;
	}

	
	public int getRealizedFunctionType() {
		return realizedFunctionType;
	}

	
	public void setRealizedFunctionType(int realizedFunctionType) {
		this.realizedFunctionType = realizedFunctionType;
	}

	
	/**
	 * The view is read-only but reflects later additions. Add ports with addInPort so that their
	 * back reference is set.
	 */
	public List<InPort> getInPorts() {
		return Collections.unmodifiableList(inPorts);
	}
	
	
	public List<OutPort> getOutPorts() {
		return Collections.unmodifiableList(outPorts);
	}

	/**
	 * A linear scan with exact equals: with duplicate names the first port wins, and null is
	 * returned when nothing matches.
	 */
	public InPort getInPort(String portName) {
		for (InPort port : inPorts) {
			if (port.getPortName().equals(portName)) {
				return port;
			}
		}
		return null;
	}

	public OutPort getOutPort(String portName) {
		for (OutPort port : outPorts) {
			if (port.getPortName().equals(portName)) {
				return port;
			}
		}
		return null;
	}
	
	/**
	 * The port's owner is set before the port is appended. Duplicate names are not rejected, and a
	 * second port with the same name is then hidden from getInPort.
	 */
	public void addInPort(InPort port) {
		port.setFunctionBlockType(this);
		inPorts.add(port);
	}
	
	public void addOutPort(OutPort port) {
		port.setFunctionBlockType(this);
		outPorts.add(port);
	}

	
	public CRSearch getBaseConceptMask() {
		return baseConceptMask;
	}

	
	public void setBaseConceptMask(CRSearch conceptMask) {
		this.baseConceptMask = conceptMask;
	}

	
	public FunctionBlockLibrary getFunctionBlockLibrary() {
		return functionBlockLibrary;
	}

	
	public void setFunctionBlockLibrary(FunctionBlockLibrary functionBlockLibrary) {
		this.functionBlockLibrary = functionBlockLibrary;
	}
    
    

}
