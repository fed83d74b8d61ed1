package de.nordavan.model.abstractdesign;

import de.nordavan.model.common.TemplateInstance;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.PhysicalObject;
import de.nordavan.model.location.PhysicalObjectPlaceholder;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.jaxb.ADInstanceReferentMapAdapter;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;
import de.nordavan.model.util.jaxb.PlaceholderMapAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Instance of an {@link AbstractDesignTemplateBase}
 * <p>
 * <em>AD: AD-Template Instance</em>
 *
 */
@XmlRootElement (name="abstractdesigntemplateinstance")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent ("boad:AbstractDesignTemplateInstance")
public class AbstractDesignTemplateInstance
	extends TemplateInstance <AbstractDesignTemplateBase, AbstractDesignTemplateInstance>
	implements Serializable
{
	private static final long serialVersionUID = -5256580008198093401L;
	
	/** Map from function block references to function block instances */
	@XmlElement (name="referentmap")
	@XmlJavaTypeAdapter (ADInstanceReferentMapAdapter.class)
	private Map <FunctionBlockReference, AbstractDesignTemplateInstance> referentMap;
	/** Map from physical object placeholders to physical object */
	@XmlElement (name="placeholdermap")
	@XmlJavaTypeAdapter (PlaceholderMapAdapter.class)
	private Map <PhysicalObjectPlaceholder <AbstractDesignTemplateBase>, PhysicalObject> placeholderMap;
	
	/**
	 * Protected Constructor
	 * <p>
	 * Protected because of JAXB!
	 */
	protected AbstractDesignTemplateInstance ()
	{
		// Both maps start empty so the getters never return null, even before unmarshalling fills
		// them through the adapters.
		super();
		referentMap = new HashMap <FunctionBlockReference, AbstractDesignTemplateInstance> ();
		placeholderMap = new HashMap <PhysicalObjectPlaceholder <AbstractDesignTemplateBase>, PhysicalObject> ();
	}
	
	/**
	 * Constructor
	 * @param abstractDesignTemplate AD-Template for which the instance should be created
	 * @param location Location of instance
	 */
	protected AbstractDesignTemplateInstance
		(AbstractDesignTemplateBase abstractDesignTemplate, Location location)
	{
		super (abstractDesignTemplate, location);
		// The id joins template and location names, e.g. template "Heating" at location "Room1"
		// gives "Heating@Room1".
		this.id = abstractDesignTemplate.getName() + "@" + location.getName();
		referentMap = new HashMap <FunctionBlockReference, AbstractDesignTemplateInstance> ();
		placeholderMap = new HashMap <PhysicalObjectPlaceholder <AbstractDesignTemplateBase>, PhysicalObject> ();
	}
	
	/**
	 * Create instance of an AD-Template
	 * <p>
	 * This method should be used instead of the constructor, since it does connect the returned object to the whole network
	 * 
	 * @param adTT AD-Template, which should be instantiated
	 * @param location Location of instance
	 * @return New instance of the AD-Template
	 */
	public static AbstractDesignTemplateInstance createTemplateInstance
		(AbstractDesignTemplateBase adTT, Location location)
	{
		// The constructor only builds the object. Registering with both the template and the
		// location here is what makes the instance reachable from either side.
		AbstractDesignTemplateInstance instance = new AbstractDesignTemplateInstance (adTT, location);
		adTT.addTemplateInstance (instance);
		location.addAbstractDesignTemplateInstance (instance);
		return instance;
	}
	
	@Override
	public void dismount ()
	{
		// Undoes both registrations made in createTemplateInstance; remount redoes them in the
		// same order.
		template.removeTemplateInstance (this);
		location.removeAbstractDesignTemplateInstance (this);
	}
	
	@Override
	public void remount ()
	{
		template.addTemplateInstance (this);
		location.addAbstractDesignTemplateInstance (this);
	}
	
	/**
	 * Get the whole reference map
	 * <p>
	 * Should be used read-only!
	 * 
	 * @return Whole reference map
	 */
	public Map <FunctionBlockReference, AbstractDesignTemplateInstance> getReferencedTemplateInstanceMap ()
	{
		// This is the live map, so writes through it skip the template membership check of
		// setReferencedTemplateInstance.
		return referentMap;
	}
	
	/**
	 * Add an entry to the reference map
	 * @param reference Reference of the corresponding AD-Template
	 * @param adTI AD-TI, which should be referenced
	 * @return True, if successful (reference is really part of the corresponding AD-Template), otherwise false
	 */
	public boolean setReferencedTemplateInstance
		(FunctionBlockReference reference, AbstractDesignTemplateInstance adTI)
	{
		// Only references that belong to this instance's template are accepted. Any other
		// reference leaves the map unchanged. An existing entry for the same reference is
		// replaced.
		if (getTemplate().getFunctionBlocks().contains (reference))
		{
			referentMap.put (reference, adTI);
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Get AD-TI referenced by a given function block reference
	 * 
	 * @param reference Reference of the corresponding AD-Template
	 * @return Referenced AD-TI
	 */
	public AbstractDesignTemplateInstance getReferencedTemplateInstance (FunctionBlockReference reference)
	{
		// Returns null if no instance was set for this reference.
		return referentMap.get (reference);
	}
	
	/**
	 * Get the whole placeholder map
	 * <p>
	 * Should be used read-only
	 * 
	 * @return Whole placeholder map
	 */
	public Map <PhysicalObjectPlaceholder <AbstractDesignTemplateBase>, PhysicalObject>
		getPhysicalObjectPlaceholderRealizationMap ()
	{
		return placeholderMap;
	}
	
	/**
	 * Add an entry to the placeholder map
	 * @param placeholder Placeholder, which should be realized by a physical object
	 * @param physicalObject Physical object to be used
	 * @return True, if successful (placeholder is really part of the corresponding AD-Template), otherwise false
	 */
	public boolean setPhysicalObjectPlaceholderRealization
		(PhysicalObjectPlaceholder <AbstractDesignTemplateBase> placeholder, PhysicalObject physicalObject)
	{
		// Only placeholders of this instance's template are accepted. An existing entry for the
		// same placeholder is replaced.
		if (getTemplate().getPhysicalObjectPlaceholders().contains (placeholder))
		{
			placeholderMap.put (placeholder, physicalObject);
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Get a physical object for a physical object placeholder of a corresponding AD-Template
	 * 
	 * @param placeholder Placeholder, which is realized by a physical object
	 * @return Referenced physical object
	 */
	public PhysicalObject getPhysicalObjectPlaceholderRealization
		(PhysicalObjectPlaceholder <AbstractDesignTemplateBase> placeholder)
	{
		// Returns null if the placeholder has no realization yet.
		return placeholderMap.get (placeholder);
	}
	
	/*
	 * XML only stuff
	 */
	@XmlAttribute (name="template")
	@XmlIDREF
	private AbstractDesignTemplateBase getTemplateJaxb ()
	{
		// Written as an ID reference to the template, not as a nested copy.
		return this.template;
	}
	
	private void setTemplateJaxb (AbstractDesignTemplateBase template)
	{
		this.template = template;
	}
	
	@SuppressWarnings ("unused")
	private void afterUnmarshal (Unmarshaller u, Object parent)
	{
		// The parent element must be a Location, otherwise the cast throws ClassCastException.
		this.location = (Location) parent;
		// Registration waits until the whole document is read, because the template ID reference
		// may not be resolved yet at this point.
		AfterCompleteUnmarshalCallbackLister.getInstance().addCallbackTarget (u, this, parent);
	}
	
	@SuppressWarnings ("unused")
	private void afterCompleteUnmarshal (Unmarshaller u, Object parent)
	{
		// Registers with template and location, just as createTemplateInstance does for new
		// objects.
		this.remount();
	}
}
