/*
 * Ties one detailed design template to one location and holds three maps for that pairing: which
 * template instance each functional profile instance reference points to, which physical object
 * realizes each placeholder of the template, and a map between local functional profile instances.
 * createTemplateInstance registers a new instance in both the template and the location, and
 * dismount and remount undo and redo that. When read from XML, the location comes from the
 * enclosing element, and registration waits until the whole document is unmarshalled.
 */
package de.nordavan.model.detaileddesign;

import de.nordavan.model.common.TemplateInstance;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.PhysicalObject;
import de.nordavan.model.location.PhysicalObjectPlaceholder;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;
import de.nordavan.model.util.jaxb.DDInstanceExternalFunctionalProfileInstancesMapAdapter;
import de.nordavan.model.util.jaxb.DDInstanceReferentMapAdapter;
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

@XmlRootElement(name = "detaileddesigntemplateinstance")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent( "bodd:DetailedDesignTemplateInstance" )
public class DetailedDesignTemplateInstance
	extends TemplateInstance<DetailedDesignTemplate, DetailedDesignTemplateInstance>
	implements Serializable
{
	private static final long serialVersionUID = -7420720488835049913L;

	@XmlElement(name = "referentmap")
	@XmlJavaTypeAdapter(value = DDInstanceReferentMapAdapter.class)
	private Map<FunctionalProfileInstanceReference, DetailedDesignTemplateInstance> referentMap = new HashMap<FunctionalProfileInstanceReference, DetailedDesignTemplateInstance>();

	@XmlElement(name = "placeholdermap")
	@XmlJavaTypeAdapter(value = PlaceholderMapAdapter.class)
	private Map<PhysicalObjectPlaceholder<DetailedDesignTemplate>, PhysicalObject> placeholderMap = new HashMap<PhysicalObjectPlaceholder<DetailedDesignTemplate>, PhysicalObject>();

	@XmlElement(name = "extfunctionalprofileinstancesmap")
	@XmlJavaTypeAdapter(value = DDInstanceExternalFunctionalProfileInstancesMapAdapter.class)
	private HashMap<LocalFunctionalProfileInstance,LocalFunctionalProfileInstance> externalFunctionalProfileInstanceMap= new HashMap<LocalFunctionalProfileInstance,LocalFunctionalProfileInstance>();

	private DetailedDesignTemplateInstance() {}

	public DetailedDesignTemplateInstance( DetailedDesignTemplate template, Location location )
	{
		super( template, location );
		// With the counter at 5, this instance gets id "5" and the counter moves to 6; unlike
		// createTemplateInstance, this constructor registers nothing with the template or the
		// location.
		this.id = "" + idCnt++;
	}

	/**
	 * Shared by every instance in the JVM; afterCompleteUnmarshal raises it past loaded ids so
	 * that new ids do not repeat them.
	 */
	private static int idCnt = 0;

	public static DetailedDesignTemplateInstance createTemplateInstance( DetailedDesignTemplate template, Location location )
	{
		DetailedDesignTemplateInstance newInstance = new DetailedDesignTemplateInstance( template, location );

		template.addTemplateInstance( newInstance );
		location.addDetailedDesignTemplateInstance( newInstance );

		return newInstance;
	}

	/**
	 * Undoes the registrations made by createTemplateInstance but keeps all fields and maps, so
	 * remount restores the instance unchanged.
	 */
	public void dismount()
	{
		this.template.removeTemplateInstance( this );
		this.location.removeDetailedDesignTemplateInstance( this );
	}

	public void remount()
	{
		this.template.addTemplateInstance( this );
		this.location.addDetailedDesignTemplateInstance( this );
	}
	
	/**
	 * Returns the live map, so changes made through it alter this instance and what gets
	 * marshalled.
	 */
	public Map<FunctionalProfileInstanceReference, DetailedDesignTemplateInstance> getReferencedTemplateInstanceMap()
	{
		return this.referentMap;
	}

	public boolean setReferencedTemplateInstance( FunctionalProfileInstanceReference reference, DetailedDesignTemplateInstance templateInstance )
	{
		// Overwrites any earlier target for the same reference; every call succeeds.
		this.referentMap.put( reference, templateInstance );
		return true;
	}

	public DetailedDesignTemplateInstance getReferencedTemplateInstance( FunctionalProfileInstanceReference reference )
	{
		return this.referentMap.get( reference );
	}

	public Map<PhysicalObjectPlaceholder<DetailedDesignTemplate>, PhysicalObject> getPhysicalObjectPlaceholderRealizationMap()
	{
		return this.placeholderMap;
	}

	public boolean setPhysicalObjectPlaceholderRealization(
		PhysicalObjectPlaceholder<DetailedDesignTemplate> placeholder,
		PhysicalObject physicalObject )
	{
		// Placeholders not declared by this instance's template are refused: the map stays
		// unchanged and false is returned.
		if( this.getTemplate().getPhysicalObjectPlaceholders().contains( placeholder ) )
		{
			this.placeholderMap.put( placeholder, physicalObject );
			return true;
		}
		else
			return false;
	}

	public PhysicalObject getPhysicalObjectPlaceholderRealization( PhysicalObjectPlaceholder<DetailedDesignTemplate> placeholder )
	{
		return this.placeholderMap.get( placeholder );
	}
	
	public Map<LocalFunctionalProfileInstance, LocalFunctionalProfileInstance> getExternalFunctionalProfileInstanceMap()
	{
		return this.externalFunctionalProfileInstanceMap;
	}

	public void setExternalFunctionalProfileInstanceMap(HashMap<LocalFunctionalProfileInstance,LocalFunctionalProfileInstance> externalFunctionalProfileInstanceMap)
	{
		this.externalFunctionalProfileInstanceMap = externalFunctionalProfileInstanceMap;
	}
	
	public String toString()
	{
		return this.template.getName() + " instanced in " + this.location.getName();
	}
	
	/**
	 * The template is written as an IDREF attribute carrying its XML id, not as a nested copy.
	 */
	@XmlAttribute(name = "template")
	@XmlIDREF
	private DetailedDesignTemplate getTemplateJaxb()
	{
		return this.template;
	}
	
	private void setTemplateJaxb(DetailedDesignTemplate template)
	{
		this.template = template;
	}
	
	/**
	 * The enclosing element must unmarshal to a Location, or this cast fails. Remount is deferred
	 * through the callback lister because it dereferences the template, whose IDREF may not be
	 * resolved yet when this element ends.
	 */
	private void afterUnmarshal(Unmarshaller unmarshaller, Object parent)
	{
		this.location = (Location)parent;
		AfterCompleteUnmarshalCallbackLister.getInstance().addCallbackTarget(unmarshaller, this, parent);
	}
	
	private void afterCompleteUnmarshal(Unmarshaller unmarshaller, Object parent)
	{
		this.remount();
		
		try
		{
			// A null or non-numeric id makes Integer.valueOf throw NumberFormatException, and the
			// catch then gives the instance a fresh counter value. For example, id "12" loaded
			// with the counter at 3 sets the counter to 13.
			int idval = Integer.valueOf(this.id);
			// keep the counter ahead of every loaded id
			if(idval >= idCnt) idCnt = idval + 1;
		}
		catch(NumberFormatException e)
		{
			this.id = "" + idCnt++;
		}
	}
}
