/*
 * Represents one instance of an abstract design template at a location, holding the model instance
 * and passing name, placeholder lookup and placeholder realization through to it. The constructor
 * registers the new object with its template view object and picks an icon from the template's
 * design type.
 */
package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.location.PhysicalObject;
import de.nordavan.model.location.PhysicalObjectPlaceholder;

import java.util.Set;

public class ViewADTemplateInstanceObject extends ViewTemplateInstanceObject<AbstractDesignTemplateBase> {
	
	private final AbstractDesignTemplateInstance refAbstractDesignTemplateInstance;
	
	public ViewADTemplateInstanceObject(final AbstractDesignTemplateInstance templateInstance, 
			final ViewTemplateObject templateObject, final ViewLocationObject instanceLocationObject) {
		super(instanceLocationObject, templateObject);
		// Registration happens before the model instance is stored, so any callback made during
		// addTemplateInstanceObject still sees refAbstractDesignTemplateInstance as null.
		templateObject.addTemplateInstanceObject(this);
		refAbstractDesignTemplateInstance = templateInstance;
		
		String iconPath = getIconPathForType(templateObject.getDesignTemplateType());
		if (iconPath != null) {
			setObjectIcon(iconPath);
		}
	}
	
	/**
	 * Only the two abstract design types map to an icon key; every other type returns null, and
	 * the constructor then leaves the inherited icon as it is.
	 */
	private String getIconPathForType(final DesignTemplateType type) {
		switch (type) {
			case ABSTRACT_DESIGN_TEMPLATE:
				return "ABSTRACTDESIGNTEMPLATE";
			case ABSTRACT_SEGMENT_TEMPLATE:
				return "ABSTRACTDESIGNSEGMENTTEMPLATE";
			default:
				return null;
		}
	}
	
	public AbstractDesignTemplateInstance getRefAbstractDesignTemplateInstance() {
		return refAbstractDesignTemplateInstance;
	}

	@Override
	public String getName() {
		// The name comes from the instance's template, so all instances of one template show the
		// same name.
		return refAbstractDesignTemplateInstance.getTemplate().getName();
	}

	@Override
	public Set<PhysicalObjectPlaceholder<AbstractDesignTemplateBase>> getPhysicalObjectPlaceholdersOfTemplate() {
		// Placeholders are defined on the template, while their realizations are stored and looked
		// up on this particular instance.
		return refAbstractDesignTemplateInstance.getTemplate().getPhysicalObjectPlaceholders();
	}

	@Override
	public PhysicalObject getPhysicalObjectPlaceholderRealization(
			final PhysicalObjectPlaceholder<AbstractDesignTemplateBase> placeholder) {
		return refAbstractDesignTemplateInstance.getPhysicalObjectPlaceholderRealization(placeholder);
	}

	@Override
	public boolean setPhysicalObjectPlaceholderRealization(
			final PhysicalObjectPlaceholder<AbstractDesignTemplateBase> placeholder,
			final PhysicalObject physicalObject) {
		return refAbstractDesignTemplateInstance.setPhysicalObjectPlaceholderRealization(placeholder, physicalObject);
	}
	
}
