package de.nordavan.model.abstractdesign;

import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.location.PhysicalObjectPlaceholder;
import de.nordavan.model.location.Project;
import de.nordavan.model.util.PlaceholderGenerator;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.basont.OwlTransient;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * <p>
 * Function Block of an assigned platform type
 * <p>
 * <em>AD: Abstract Design Functional Profile Instance</em>
 *
 */
@XmlRootElement (name="functionblock")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent ("boad:AbstractDesignFunctionalProfileInstance")
public class FunctionBlockInstance
	extends FunctionBlock
	implements Serializable
{
	// DONT_CARE is the default both for new blocks and for XML without the attribute.
	public static enum PhysicalLocationType
	{
		DONT_CARE,
		CURRENT_LOCATION,
		OTHER_LOCATION
	}
	
	private static final long serialVersionUID = -6661439338089249638L;
	
	/** Physical location type of the needed physical object for this function block */
	@XmlAttribute (name="physicallocationtype")
	private PhysicalLocationType physicalLocationType = PhysicalLocationType.DONT_CARE;
	
	/**
	 * Platform, which was requested by the designer (may be null)
	 */
	@XmlAttribute (name="platform")
	private String requestedPlatform = null;
	
	/**
	 * Physical object placeholder used for this function block instance
	 * <p>
	 * Should be part of the current physical object placeholder map inside the
	 * AD-Template.
	 * 
	 * @see #getPhysicalObjectPlaceholder
	 * @see #getName
	 */
	@XmlAttribute (name="physicalobjectplaceholder")
	@XmlIDREF
	@OwlProperty("bodd:containedPhysicalObjectPlaceholder")
	private PhysicalObjectPlaceholder <AbstractDesignTemplateBase> physicalObjectPlaceholder;
	
	/**
	 * <p>
	 * Label of a group of functionblocks where all have to be on the same platform (or at least under the same control of the same controller)
	 * </p>
	 */
	@XmlAttribute (name="grouplabel")
	private String groupLabel;
	
	/** Component model search for the physical device responsible for this function block instance */
	@OwlTransient
	private CRSearch baseDeviceSearch;
	
	/**
	 * Marker, if this instance was created by default.
	 */
	@XmlTransient
	private boolean isDefault = false;
	
	/**
	 * Private Constructor
	 * <p>
	 * Private because of JAXB!
	 */
	@SuppressWarnings("unused")
	private FunctionBlockInstance()
	{
		// JAXB path: no search is initialized here; afterUnmarshal does it once the type is known.
		// The placeholder comes from its ID reference.
		super();
	}
	
	/**
	 * Constructor for end instance of function block reference
	 * @param name Name of the function block
	 */
	public FunctionBlockInstance (String name)
	{
		super(name);
	}
	
	/**
	 * Constructor 
	 * @param name Name of function block
	 * @param fbType Function block type
	 */
	public FunctionBlockInstance (String name, FunctionBlockType fbType)
	{
		// Order matters: the super constructor first builds the ports, then the library
		// initializes the searches, then the placeholder is created for the finished block.
		super (name, fbType);
		
		// Initialize base device and function profile search for each new function block instance
		fbType.getFunctionBlockLibrary().initBaseDeviceAndFPSearch(this);
		
		//create physical object placeholder
		new PlaceholderGenerator (fbType.getFunctionBlockLibrary()).createPlaceholder (this);
	}
	
	/**
	 * Constructor 
	 * 
	 * @param name Name of function block
	 * @param origFbInst Original function block instance to copy the settings from
	 */
	public FunctionBlockInstance (String name, FunctionBlockInstance origFbInst)
	{
		// The copy gets new ports and its own new placeholder. The search is deep-cloned so that
		// editing it leaves the original untouched. Unlike the typed constructor,
		// initBaseDeviceAndFPSearch is not called. Group label and requirements are not copied.
		super (name, origFbInst.getType());
		this.physicalLocationType = origFbInst.physicalLocationType;
		this.baseDeviceSearch = origFbInst.baseDeviceSearch != null ? origFbInst.baseDeviceSearch.deepClone () : null;
		this.isDefault = origFbInst.isDefault;
		this.requestedPlatform = origFbInst.requestedPlatform;
		
		//create physical object placeholder
		new PlaceholderGenerator (origFbInst.getType().getFunctionBlockLibrary()).createPlaceholder (this);
	}
	
	@Override
	public void setName (String newName)
	{
		// The name is set first so the generator renames the placeholder to the new name. Requires
		// a type, because the library is reached through it.
		super.setName (newName);
		//rename or if no one exists create it
		new PlaceholderGenerator(getType().getFunctionBlockLibrary()).renameOrCreatePlaceholder(this);
	}
	
	@Override
	public boolean isReference ()
	{
		return false;
	}
	
	/**
	 * Get string representation of current object
	 * @return String representation
	 */
	@Override
	public String toString ()
	{
		// Requires a type; throws NullPointerException for name-only instances.
		return this.name + ":" + this.functionBlockType.getName();
	}
	
	/**
	 * Get the physical location type of the needed physical object for this function block
	 * @return Physical location type of the needed physical object for this function block
	 */
	public PhysicalLocationType getPhysicalLocationType()
	{
		return physicalLocationType;
	}
	
	/**
	 * Set the physical location type of the needed physical object for this function block
	 * @param physicalLocationType Physical location type of the needed physical object for this function block
	 */
	public void setPhysicalLocationType(PhysicalLocationType physicalLocationType)
	{
		this.physicalLocationType = physicalLocationType;
	}
	
	@Override
	public String getRequestedPlatform ()
	{
		return this.requestedPlatform;
	}
	
	@Override
	public void setRequestedPlatform (String platform)
	{
		this.requestedPlatform = platform;
	}
	
	/**
	 * Set the physical object placeholder, which is responsible for this
	 * function block instance
	 * 
	 * @param physicalObjectPlaceholder Physical object placeholder, which is responsible
	 *   for this function block instance
	 */
	public void setPhysicalObjectPlaceholder (PhysicalObjectPlaceholder <AbstractDesignTemplateBase> physicalObjectPlaceholder)
	{
		this.physicalObjectPlaceholder = physicalObjectPlaceholder;
	}
	
	/**
	 * Get the physical object placeholder, which is responsible for this function block instance
	 * 
	 * @return Physical object placeholder, which is responsible for this function block instance
	 */
	public PhysicalObjectPlaceholder <AbstractDesignTemplateBase> getPhysicalObjectPlaceholder()
	{
		return this.physicalObjectPlaceholder;
	}
	
	/**
	 * @param groupLabel Label of a group of functionblocks where all have to be on the same platform
	 */
	public void setGroupLabel (String groupLabel)
	{
		this.groupLabel = groupLabel;
	}
	
	/**
	 * @return Label of a group of functionblocks where all have to be on the same platform
	 */
	public String getGroupLabel ()
	{
		return this.groupLabel;
	}
	
	/**
	 * Get the search method for the physical device responsible for this function block instance
	 * 
	 * @return Search method for the physical device responsible for this function block instance
	 */
	@Override
	public CRSearch getBaseDeviceSearch()
	{
		return baseDeviceSearch;
	}
	
	/**
	 * Set the desired devices for the function block instance
	 * <p>
	 * If the argument is <code>null</code>, nothing is changed.
	 * 
	 * @param deviceSearch Search method for the physical device responsible for this function block instance
	 */
	@Override
	public void setBaseDeviceSearch (CRSearch deviceSearch)
	{
		// A null argument is ignored, so the search cannot be cleared through this setter.
		if (deviceSearch != null)
			this.baseDeviceSearch = deviceSearch;
	}
	
	public boolean isDefault ()
	{
		return isDefault;
	}

	public void setDefault (boolean isDefault)
	{
		this.isDefault = isDefault;
	}
	
	/**
	 * Find all of the {@link FunctionBlockReference}s in the {@link Project}'s {@link AbstractDesignTemplateBase}s
	 * referencing this FunctionBlockInstance.
	 * <p>
	 * The result set will be empty if no such reference exists.
	 * 
	 * @param project The project to be checked for references
	 * @return Set of {@link FunctionBlockReference}s referencing this FunctionBlockInstance
	 */
	public Set <FunctionBlockReference> getAllReferences(Project project)
	{
		Set <FunctionBlockReference> foundReferenceSet = new HashSet <FunctionBlockReference> ();
		
		//check each abstract design of the project for a corresponding reference
		for (AbstractDesignTemplateBase template : project.getAvailableAbstractDesignTemplates())
		{
			for (FunctionBlockReference reference : template.getFunctionBlockReferences())
			{
				// Matches by identity, not equals. Every reference of every template in the
				// project is scanned.
				if (reference.getReferent () == this)
					foundReferenceSet.add (reference);
			}
		}
		return foundReferenceSet;
	}
	
	/*
	 * XML specific stuff
	 */
	
	@Override
	protected void afterUnmarshal (Unmarshaller u, Object parent)
	{
		// The super call sets the template and rebuilds the ports. Searches are initialized only
		// when the type is known.
		super.afterUnmarshal (u, parent);
		
		// In case of XML/JAXB (not part of standard constructor):
		// Initialize base device and function profile search for each new function block instance
		if (this.getType() != null)
			this.getType().getFunctionBlockLibrary().initBaseDeviceAndFPSearch (this);
	}
}
