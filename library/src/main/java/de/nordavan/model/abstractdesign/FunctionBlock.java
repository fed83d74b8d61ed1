package de.nordavan.model.abstractdesign;

import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.basont.OwlTransient;
import de.nordavan.model.util.jaxb.FunctionBlockTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Function Block
 * <p>
 * <em>AD: Abstract Design Functional Profile</em>
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent ("boad:AbstractDesignFunctionalProfile")
public abstract class FunctionBlock
	implements Serializable
{
	private static final long serialVersionUID = 8813521802407830684L;
	
	/** Abstract design template this function block belongs to */
	@OwlProperty (value="bodd:belongsTo")
	@XmlTransient
	protected AbstractDesignTemplateBase abstractDesignTemplate;
	
	@OwlProperty ("bodt:name")
	@XmlTransient
	protected String name;
	
	@XmlJavaTypeAdapter (FunctionBlockTypeAdapter.class)
	@XmlAttribute (name="fbtype")
	protected FunctionBlockType functionBlockType;
	
	/**
	 * Input ports
	 */
	@OwlProperty ("boad:hasInput")
	@XmlTransient
	private List <InPortInstance> inPorts;
	/**
	 * Output ports
	 */
	@OwlProperty ("boad:hasOutput")
	@XmlTransient
	private List <OutPortInstance> outPorts;
	
	/** ID of the used requirement of this object */
	@OwlTransient
	@XmlElement (name="usedrequirement")
	private String usedRequirement;
	
	/** IDs of the requirements implemented by this object */
	@OwlProperty ("boad:implements")
	@XmlElementWrapper (name="implementedrequirements")
	private Set <String> implementedRequirements;
	
	/**
	 * Protected Constructor
	 * <p>
	 * Protected because of JAXB!
	 */
	protected FunctionBlock ()
	{
		// Port lists are empty here and only filled once a type is known, either by the typed
		// constructor or after unmarshalling.
		this.inPorts = new ArrayList <InPortInstance> ();
		this.outPorts = new ArrayList <OutPortInstance> ();
		this.usedRequirement = null;
		this.implementedRequirements = new HashSet <String> ();
	}
	
	/**
	 * Constructor for a function block reference
	 * 
	 * @param name Name of the function block reference
	 */
	public FunctionBlock (String name)
	{
		// Name-only blocks have no type and no ports, so getKind, getIndustry and getType-based
		// code cannot be used on them.
		this();
		this.name = name;
	}
	
	/**
	 * Constructor for a function block instance
	 * 
	 * @param name Name of the function block instance
	 * @param fbType Function block type matching to the function block instance
	 */
	public FunctionBlock (String name, FunctionBlockType fbType)
	{
		this();
		// Both name and type are required; a null throws IllegalArgumentException without a
		// message.
		if (name == null || fbType == null)
			throw new IllegalArgumentException ();
		this.name = name;
		this.functionBlockType = fbType;
		this.createPortInstanceObjects (fbType);
	}
	
	/**
	 * Create port instance objects for each port of a function block type
	 * 
	 * @param fbType Function block type
	 */
	protected void createPortInstanceObjects (FunctionBlockType fbType)
	{
		// Creates one port instance per type port, in the type's order. Every call appends, so it
		// must run only once per block; the no-argument constructor leaves the lists empty for
		// afterUnmarshal.
		for (InPort origInPort : fbType.getInPorts())
		{
			// getFunctionBlocksIn and getFunctionBlocksOut find the owning block through the
			// back-reference set below.
			InPortInstance instInPort = new InPortInstance (origInPort);
			// Important: Mount port instance to function block instance
			instInPort.setFunctionBlock (this);
			this.inPorts.add (instInPort);
		}
		for (OutPort origOutPort : fbType.getOutPorts())
		{
			OutPortInstance instOutPort = new OutPortInstance (origOutPort);
			// Important: Mount port instance to function block instance
			instOutPort.setFunctionBlock (this);
			this.outPorts.add (instOutPort);
		}
	}
	
	/**
	 * Get if current instance is a reference
	 * 
	 * @return True, if reference, false otherwise
	 */
	public abstract boolean isReference();
	
	/**
	 * Get the abstract design which the function block belongs to
	 * @return Abstract design
	 */
	public AbstractDesignTemplateBase getAbstractDesignTemplate ()
	{
		return abstractDesignTemplate;
	}
	
	/**
	 * Set the abstract design, which the function block should belong to
	 * @param abstractDesign Abstract design
	 */
	public void setAbstractDesignTemplate (AbstractDesignTemplateBase abstractDesign)
	{
		this.abstractDesignTemplate = abstractDesign;
	}
	
	/**
	 * Get the function block name
	 * 
	 * @return Function block name
	 */
	public String getName ()
	{
		return this.name;
	}
	
	/**
	 * Set the function block name
	 * 
	 * @param newName Function block name
	 */
	public void setName (String newName)
	{
		this.name = newName;
	}
	
	/**
	 * Get the kind of the function block
	 * 
	 * @return Function block kind
	 */
	public FunctionBlockType.FunctionBlockKind getKind ()
	{
		// Requires a type; blocks built with the name-only constructor throw NullPointerException
		// here.
		return this.functionBlockType.getKind();
	}
	
	/**
	 * Get the industry of the function block
	 * 
	 * @return Function block industry
	 */
	public FunctionBlockType.FunctionBlockIndustry getIndustry ()
	{
		return this.functionBlockType.getIndustry();
	}
	
	/**
	 * Get the function block type
	 * @return Function block type
	 */
	public FunctionBlockType getType ()
	{
		return functionBlockType;
	}
	
	/**
	 * Get the input ports of the function block (can be browsed by the application layer)
	 * @return Input ports
	 */
	public List <InPortInstance> getInPorts ()
	{
		// Read-only views of the live lists, so they reflect later changes to the ports.
		return Collections.unmodifiableList (this.inPorts);
	}
	
	/**
	 * Get the output ports of the function block (can be browsed by the application layer)
	 * @return Output ports
	 */
	public List <OutPortInstance> getOutPorts ()
	{
		return Collections.unmodifiableList (this.outPorts);
	}
	
	/**
	 * Get the input port with the specified name
	 * @param name Input port name
	 * @return Input port
	 */
	public InPortInstance getInPort(String name)
	{
		// Linear search that returns the first port with this name, or null if there is none.
		for (InPortInstance inport : this.inPorts)
		{
			if (inport.getPortName().equals(name))
				return inport;
		}
		return null;
	}
	
	/**
	 * Get the output port with the specified name
	 * @param name Output port name
	 * @return Output port
	 */
	public OutPortInstance getOutPort(String name)
	{
		for (OutPortInstance outport : this.outPorts)
		{
			if (outport.getPortName().equals(name))
				return outport;
		}
		return null;
	}
	
	/**
	 * Get all incoming connections of the function block
	 * @return Incoming connections
	 */
	public Set <AbstractConnection> getConnectionsIn ()
	{
		// The set merges connections reached through several ports. The result is a fresh
		// unmodifiable snapshot.
		Set <AbstractConnection> conList = new HashSet <AbstractConnection> ();
		for (InPortInstance inport : this.inPorts)
			conList.addAll (inport.getAbstractConnection());
		return Collections.unmodifiableSet (conList);
	}
	
	 /**
	 * Get all outgoing connections of the function block
	 * @return Outgoing connections
	 */
	public Set <AbstractConnection> getConnectionsOut ()
	{
		Set <AbstractConnection> conList = new HashSet <AbstractConnection> ();
		for (OutPortInstance outport : this.outPorts)
			conList.addAll (outport.getAbstractConnection());
		return Collections.unmodifiableSet (conList);
	}
	
	/**
	 * Get all function blocks, which receive data from the current function block
	 * @return Receiving function blocks
	 */
	public Set <FunctionBlock> getFunctionBlocksOut ()
	{
		// A block connected through several connections appears only once. It includes this block
		// itself if one of its outputs feeds one of its own inputs.
		Set <FunctionBlock> fbiList = new HashSet <FunctionBlock> ();
		for (AbstractConnection con : getConnectionsOut())
			fbiList.add (con.getInPort().getFunctionBlock());
		return Collections.unmodifiableSet (fbiList);
	}
	
	/**
	 * Get all function blocks, which send data to the current function block
	 * @return Sending function blocks
	 */
	public Set <FunctionBlock> getFunctionBlocksIn ()
	{
		Set <FunctionBlock> fbiList = new HashSet <FunctionBlock> ();
		for (AbstractConnection con : getConnectionsIn())
			fbiList.add (con.getOutPort().getFunctionBlock());
		return Collections.unmodifiableSet (fbiList);
	}
	
	/**
	 * Get the corresponding ports for a specified port
	 * 
	 * @param srcPortInstance Port instance for which to find corresponding port instances
	 * @return Set of corresponding port instances
	 */
	public Set <PortInstance> getCorrespondingPorts (PortInstance srcPortInstance)
	{
		Set <PortInstance> correspondingPorts = new HashSet <PortInstance> ();
		// Correspondence is decided on the type-level ports. The source port instance may belong
		// to another block, but only port instances of this block are returned. The set is empty
		// if none match.
		Port srcPort = srcPortInstance.getPort();
		//get all corresponding ports of the type level first
		Set <Port> destPorts = srcPort.getCorrespondingPorts ();
		//now check if one of the ports is in the current function block instance or not:
		for (Port destPort : destPorts)
		{
			for (InPortInstance inport : this.inPorts)
			{
				if (inport.getPort().equals(destPort))
					correspondingPorts.add(inport);
			}
			
			for (OutPortInstance outport : this.outPorts)
			{
				if (outport.getPort().equals(destPort))
					correspondingPorts.add(outport);
			}
		}
		return Collections.unmodifiableSet (correspondingPorts);
	}
	
	public String getUsedRequirement ()
	{
		return this.usedRequirement;
	}

	public void setUsedRequirement (String reqElement)
	{
		this.usedRequirement = reqElement;
	}
	
	/**
	 * Get the platform which was requested by the designer (may be null)
	 * 
	 * @return Platform, which was requested by the designer
	 */
	public abstract String getRequestedPlatform ();
	
	/**
	 * Set the platform which was requested by the designer (may be null)
	 * 
	 * @param platform Platform, which was requested by the designer
	 */
	public abstract void setRequestedPlatform (String platform);
	
	/**
	 * <p>
	 * Get the {@link CRSearch} for the base device component model of this function block.
	 * 
	 * <p>
	 * Only a reference to this object is returned, the cloning and modifications should be done by the
	 * receiver of this method.
	 * 
	 * <p>
	 * This object may be <code>null</code>!
	 * 
	 * @return The {@link CRSearch} referencing the base device component model, may by <code>null</code>
	 */
	public abstract CRSearch getBaseDeviceSearch();
	
	/**
	 * Set the desired base device component model for the function block
	 * 
	 * <p>
	 * The {@link CRSearch} object is not cloned!
	 * The object has to be compatible to the {@link FunctionBlockType} of this object.
	 * 
	 * @param deviceSearch The desired devices search for the base device component model
	 */
	public abstract void setBaseDeviceSearch(CRSearch deviceSearch);
	
	/*
	 * XML specific stuff
	 */

	@XmlAttribute (name="name")
	@XmlID
	private String getGlobalNameXml ()
	{
		// Prepend name of abstract design template if object is contained inside one
		String globalName = name;
		// Qualifies the name with the template, e.g. "Pump" in template "Heating" becomes the XML
		// ID "Pump@Heating". Equal names in different templates then get distinct IDs.
		if (abstractDesignTemplate != null)
			globalName += ("@" + abstractDesignTemplate.getName());
		return globalName;
	}

	private void setGlobalNameXml (String globalName)
	{
		// Extract real name from global name (needed for unmarshall!)
		int sepIndex = globalName.indexOf ('@');
		// Cuts at the first '@', so a name that itself contains '@' does not survive a round trip:
		// "A@B" is written as "A@B@Heating" and read back as "A".
		if (sepIndex >= 0)
			this.name = globalName.substring (0, sepIndex);
		else
			this.name = globalName;
	}
	
	@SuppressWarnings("unused")
	protected void afterUnmarshal (Unmarshaller u, Object parent)
	{
		// The parent element must be the owning AbstractDesignTemplateBase.
		this.abstractDesignTemplate = (AbstractDesignTemplateBase) parent;
		// Recreate port instances (not saved in XML persistence mode)
		if (this.functionBlockType != null)
			this.createPortInstanceObjects (this.functionBlockType);
	}
	
	public Set <String> getImplementedRequirements ()
	{
		return this.implementedRequirements;
	}

	public void setImplementedRequirements (Set <String> implementedRequirements)
	{
		// Stores the given set without copying. addImplementedRequirement then writes into it, and
		// a null set makes that call throw.
		this.implementedRequirements = implementedRequirements;
	}
	
	public void addImplementedRequirement (String implementedReq)
	{
		this.implementedRequirements.add (implementedReq);
	}

}
