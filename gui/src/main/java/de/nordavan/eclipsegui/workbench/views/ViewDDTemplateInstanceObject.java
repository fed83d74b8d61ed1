/*
 * Presents one detailed design template instance in the workbench views. The constructor adds the
 * new object to its ViewDDTemplateObject, and the placeholder methods forward to the wrapped
 * DetailedDesignTemplateInstance and its template. The properties view gets one extra row showing
 * the name of the abstract design template linked to the parent detailed design template.
 */
package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance;
import de.nordavan.model.location.PhysicalObject;
import de.nordavan.model.location.PhysicalObjectPlaceholder;

import java.util.Arrays;
import java.util.Set;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ViewDDTemplateInstanceObject 
			extends ViewTemplateInstanceObject<DetailedDesignTemplate> {

	private final DetailedDesignTemplateInstance refDetailedDesignTemplateInstance;
	
	private static final String ASSOCIATEDADTEMPLATE = "accociatedADtemplate";

	public ViewDDTemplateInstanceObject(DetailedDesignTemplateInstance templateInstance, 
			  							ViewDDTemplateObject templateObject,
			  							ViewLocationObject instanceLocationObject) {
		super(instanceLocationObject, templateObject);
		templateObject.addTemplateInstanceObject(this);
		refDetailedDesignTemplateInstance = templateInstance;
		setObjectIcon("DETAILEDDESIGNTEMPLATE");
	}

	public DetailedDesignTemplateInstance getRefDetailedDesignTemplateInstance() {
		return refDetailedDesignTemplateInstance;
	}

	@Override
	public String getName() {
		return getRefDetailedDesignTemplateInstance().getTemplate().getName();
	}

	@Override
	public Set<PhysicalObjectPlaceholder<DetailedDesignTemplate>> 
		getPhysicalObjectPlaceholdersOfTemplate() {
		// Placeholders are defined by the instance's template, while the realizations below are
		// looked up on the instance itself.
		return refDetailedDesignTemplateInstance.getTemplate()
				.getPhysicalObjectPlaceholders();
	}

	@Override
	public PhysicalObject getPhysicalObjectPlaceholderRealization(
			PhysicalObjectPlaceholder<DetailedDesignTemplate> physicalobjectPlaceholder) {
		return refDetailedDesignTemplateInstance.getPhysicalObjectPlaceholderRealization(physicalobjectPlaceholder);
	}

	@Override
	public boolean setPhysicalObjectPlaceholderRealization(
			PhysicalObjectPlaceholder<DetailedDesignTemplate> physicalobjectPlaceholder,
			PhysicalObject po) {
		return refDetailedDesignTemplateInstance.setPhysicalObjectPlaceholderRealization(physicalobjectPlaceholder, po);
	}
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		 /* Add rows to the properties view */
        IPropertyDescriptor[] properties = super.getPropertyDescriptors();
        // Copies the inherited descriptors into an array one slot longer, so three inherited rows
        // give four, with the new row placed at index 3 below.
        IPropertyDescriptor[] proper = Arrays.copyOf(properties, properties.length + 1);

        PropertyDescriptor associatedADTemplateProp = new AutegPropertyDescriptor(
        		  ASSOCIATEDADTEMPLATE,
        		  Messages.ViewDDTemplateObject_ASSOCIATEDADTEMPLATE_NAME);        
        associatedADTemplateProp.setCategory(CATEGORY_GENERAL);

        proper[proper.length - 1] = associatedADTemplateProp;
                
        return proper;
	}
	
	@Override
	public Object getPropertyValue(Object id) {
		// Uses the same key as ViewDDTemplateObject, so both show the same associated template
		// row; other ids go to the superclass.
		if (id.equals(ASSOCIATEDADTEMPLATE)){
			// The link is read from the parent template object, not from the instance, so the
			// shown value follows the template.
			AbstractDesignTemplate adTempl = ((ViewDDTemplateObject)templateObject).getRefDetailedDesignTemplate().getAbstractDesignTemplate();
			
			// An empty string stands for a missing template or a missing name, so the cell never
			// shows null.
			if(adTempl == null ){
				return "";
			}
			String name = adTempl.getName();
			return ((name != null) ? name : "");
		}else{
			return super.getPropertyValue(id);
		}
	}
}
