/*
 * Presents one detailed design template in the workbench views and lets the properties view pick
 * its associated abstract design template. The extra row reads as the linked template's name, or
 * an empty string if there is none. Writing that row expects an Integer index into the name list
 * built by getAllTokens. The chosen name is matched back to a ViewADTemplateObject, whose model
 * template is then set on the detailed design template.
 */
package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.modeldata.AutegWorkbenchModelProvider;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance;

import java.util.Arrays;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ViewDDTemplateObject extends ViewTemplateObject{

	private DetailedDesignTemplate refDetailedDesignTemplate;
	
	private static final String ASSOCIATEDADTEMPLATE = "accociatedADtemplate";

	public ViewDDTemplateObject(DetailedDesignTemplate detailedDesignTemplate) {
		refDetailedDesignTemplate = detailedDesignTemplate;
		setObjectIcon("DETAILEDDESIGNTEMPLATE");
	}
	
	@Override
	public String getName() {
		return refDetailedDesignTemplate.getName();
	}

	public DetailedDesignTemplate getRefDetailedDesignTemplate() {
		return refDetailedDesignTemplate;
	}

	@Override
	public TemplateBase<DetailedDesignTemplate, DetailedDesignTemplateInstance> getRefTemplate() {
		// The raw cast adapts the concrete template to the generic TemplateBase type that the
		// override must return.
		return (TemplateBase) getRefDetailedDesignTemplate();
	}
	
	public void setRefDetailedDesignTemplate(
			DetailedDesignTemplate refDetailedDesignTemplate) {
		this.refDetailedDesignTemplate = refDetailedDesignTemplate;
	}

	public Object getEditableValue() {
        return null;
    }
	
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		 /* Add rows to the properties view */
        IPropertyDescriptor[] properties = super.getPropertyDescriptors();
        IPropertyDescriptor[] propertyDescriptors = Arrays.copyOf(properties, properties.length + 1);

        PropertyDescriptor associatedADTemplateProp = new AutegPropertyDescriptor(
        		  ASSOCIATEDADTEMPLATE,
        		  Messages.ViewDDTemplateObject_ASSOCIATEDADTEMPLATE_NAME);        
        associatedADTemplateProp.setCategory(CATEGORY_GENERAL);

        propertyDescriptors[propertyDescriptors.length - 1] = associatedADTemplateProp;

        return propertyDescriptors;
	}
	
	 /**
	  * Reports no property as changed from a default, and reset below does nothing, so there is no
	  * value to restore.
	  */
	 @Override
	 public boolean isPropertySet(Object id) {
		 return false;
	 }
	 
	 @Override
	 public void resetPropertyValue(Object id){
	 }
	 
	@Override
	public Object getPropertyValue(Object id) {
		if (id.equals(ASSOCIATEDADTEMPLATE)){
			AbstractDesignTemplate adTempl = this.getRefDetailedDesignTemplate().getAbstractDesignTemplate();
			
			if(adTempl == null ){
				return "";
			}
			String name = adTempl.getName();
			return ((name != null) ? name : "");
		}else{
			return super.getPropertyValue(id);
		}
	}
	
	@Override
	public void setPropertyValue(Object id, Object newValue) {		
		// Only Integer values are handled for this key, taken as an index into the name list; any
		// other value for this id goes to the superclass.
		if (id.equals(ASSOCIATEDADTEMPLATE) && newValue instanceof Integer) {

			// The list is rebuilt from the current workbench templates, so the index is read
			// against their present order; a null slot matches nothing below.
			String newADTemplateName = getAllTokens()[((Integer)newValue).intValue()];
			// The loop does not stop at a match, so if several templates share the name, the last
			// one wins; entries of other types are skipped.
			for (ViewTemplateObject adTempl : AutegWorkbenchModelProvider.getInstance().getWorkbenchADTemplates()){
				if ((adTempl instanceof ViewADTemplateObject)
						&& (adTempl.getName().equals(newADTemplateName))){
					
					AbstractDesignTemplate refTemplate = ((ViewADTemplateObject) adTempl).getRefAbstractDesignTemplate();
					
					this.getRefDetailedDesignTemplate().setAbstractDesignTemplate(refTemplate);
				}
			}
		} else
			super.setPropertyValue(id, newValue);
	}

	
	private String[] getAllTokens(){
		// The array is sized to all entries, but null entries get no slot, so trailing slots stay
		// null: for example, [A, null, B] gives [A, B, null].
		String[] tokens = new String[AutegWorkbenchModelProvider.getInstance().getWorkbenchADTemplates().size()];
		Integer id = 0;
		for (ViewTemplateObject adTempl : AutegWorkbenchModelProvider.getInstance().getWorkbenchADTemplates()){
			if(adTempl != null){
				tokens[id] = adTempl.getName();
				id++;
			}
		}
		return tokens;
	}
	
}
