/*
 * Ties a FloorTemplate to a Location and keeps both sides registered with the instance. The
 * constructor sets the fields and the id but registers with neither side. createTemplateInstance
 * does that registration. dismount removes the instance from both sides, and remount adds it back.
 * When read from XML, the template comes from an ID reference, the location comes from the parent
 * element, and registration is deferred to a callback run through
 * AfterCompleteUnmarshalCallbackLister.
 */
package de.nordavan.model.floor;

import de.nordavan.model.common.TemplateInstance;
import de.nordavan.model.location.Location;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class FloorTemplateInstance extends TemplateInstance<FloorTemplate, FloorTemplateInstance> {

	
	protected FloorTemplateInstance() {
		
	}
	
	public FloorTemplateInstance(FloorTemplate template, Location location) {
		super(template, location);
		// The id joins the two names with "@". For example, template "Office" at location "Floor2"
		// gives "Office@Floor2".
		this.id = template.getName() + "@" + location.getName();
	}
	
	@Override
	public void dismount() {
		template.removeTemplateInstance(this);
		location.removeFloorTemplateInstance(this);
	}

	@Override
	public void remount() {
		template.addTemplateInstance(this);
		location.addFloorTemplateInstance(this);
	}

	/**
	 * Use this factory rather than the constructor so that both the template and the location list
	 * the new instance.
	 */
	public static FloorTemplateInstance createTemplateInstance(FloorTemplate template, Location location) {
		FloorTemplateInstance floorTemplateInstance = new FloorTemplateInstance(template, location);
		template.addTemplateInstance(floorTemplateInstance);
		location.addFloorTemplateInstance(floorTemplateInstance);
		return floorTemplateInstance;
	}
	
	/////////////////////////////////////////////////
	// JAXB specific methods                       //
	/////////////////////////////////////////////////
	@XmlAttribute(name = "template")
	@XmlIDREF
	private FloorTemplate getTemplateJaxb() {return template;}
	private void setTemplateJaxb(FloorTemplate template) {this.template = template;}
	
	private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		this.location = (Location) parent;
		// Registration is not done here. The lister later calls afterCompleteUnmarshal, which runs
		// remount.
		AfterCompleteUnmarshalCallbackLister.getInstance().addCallbackTarget(unmarshaller, this, parent);
	}
	
	private void afterCompleteUnmarshal(Unmarshaller unmarshaller, Object parent) {remount();}
	//////////////////////////////////////////////////
	
}
