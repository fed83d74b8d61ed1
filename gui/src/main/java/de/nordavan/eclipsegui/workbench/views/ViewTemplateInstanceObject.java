/*
 * Presents one placement of a template at a location as an entry in the Eclipse Properties view.
 * It holds the placing location and the wrapped template view object, and builds its properties
 * from that template: a validated name entry plus one entry for each location that the referenced
 * design template declares. Editing the name renames the shared template through an undoable
 * operation, so every instance of that template shows the new name. Subclasses decide how
 * placeholders of template type T map to physical objects.
 */
package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.actions.RunOperationOnContextAction;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.common.operations.RenameTemplateOperation;
import de.nordavan.eclipsegui.common.util.validator.TemplateNameValidator;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegTextPropertyDescriptor;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.PhysicalObject;
import de.nordavan.model.location.PhysicalObjectPlaceholder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public abstract class ViewTemplateInstanceObject<T extends TemplateBase<T, ?>> extends ViewObject {

	/**
	 * Location object at which this instance is placed, fixed at construction.
	 */
	protected final ViewLocationObject instanceLocation;
	/**
	 * Template this instance was created from; the name, the validator and the location entries
	 * below are all read through it.
	 */
	protected final ViewTemplateObject templateObject;

	public ViewTemplateInstanceObject(
			ViewLocationObject instanceLocation, ViewTemplateObject templateObject) {
		super();
		this.instanceLocation = instanceLocation;
		this.templateObject = templateObject;
	}

	public ViewLocationObject getInstanceLocation() {
		return instanceLocation;
	}

	public ViewTemplateObject getTemplateObject() {
		return templateObject;
	}

	/**
	 * Subclasses return the placeholders the template declares for type T; each one can be filled
	 * by a physical object through the two methods below.
	 */
	public abstract Set<PhysicalObjectPlaceholder<T>> getPhysicalObjectPlaceholdersOfTemplate();

	/**
	 * Subclasses bind a physical object to the placeholder for this instance, and the boolean
	 * reports whether the binding was made.
	 */
	public abstract boolean setPhysicalObjectPlaceholderRealization(
			PhysicalObjectPlaceholder<T> placeholder, PhysicalObject realization);

	/**
	 * Subclasses return the physical object bound to the placeholder for this instance.
	 */
	public abstract PhysicalObject getPhysicalObjectPlaceholderRealization(
			PhysicalObjectPlaceholder<T> placeholder);

	/**
	 * Prefix for location property ids, followed by the location name, so a location called Hall
	 * gets the id LOCATION.Hall.
	 */
	private static final String LOCATION_PROPERTY = "LOCATION."; //$NON-NLS-1$
	private static final String NAME_PROPERTY = "NAME";

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		List<PropertyDescriptor> properties = new LinkedList<PropertyDescriptor>();
		PropertyDescriptor nameProperty = new AutegTextPropertyDescriptor(
				NAME_PROPERTY, NAME_PROPERTY_NAME);
		nameProperty.setCategory(ViewObject.CATEGORY_GENERAL);

		TemplateBase<?, ?> template = null;
		// Picks the concrete wrapper from the template's type tag and unwraps the model template;
		// for UNKNOWN the template stays null, so the name entry gets no validator and the
		// location list is empty.
		switch (this.templateObject.getDesignTemplateType()) {
		case ABSTRACT_DESIGN_TEMPLATE:
			template = (TemplateBase<?, ?>) ((ViewADTemplateObject) this.templateObject)
					.getRefAbstractDesignTemplate();
			break;
		case ABSTRACT_SEGMENT_TEMPLATE:
			template = (TemplateBase<?, ?>) ((ViewADSegmentTemplateObject) this.templateObject)
					.getRefAbstractDesignSegmentTemplate();
			break;
		case DETAILED_DESIGN_TEMPLATE:
			template = (TemplateBase<?, ?>) ((ViewDDTemplateObject) this.templateObject)
					.getRefDetailedDesignTemplate();
			break;
		default:
			break;
		}

		if (template != null)
			nameProperty.setValidator(new TemplateNameValidator(template));

		properties.add(nameProperty);

		Set<Location> locationList;
		// Only abstract-design and detailed-design templates carry locations; any other template,
		// null included, yields no location entries.
		if (template instanceof AbstractDesignTemplateBase)
			locationList = ((AbstractDesignTemplateBase) template)
					.getLocations();
		else if (template instanceof DetailedDesignTemplate)
			locationList = ((DetailedDesignTemplate) template).getLocations();
		else
			locationList = Collections.emptySet();

		for (Location loc : locationList) {
			// All location entries share one display label and differ only by id, which carries
			// the location name.
			PropertyDescriptor property = new AutegPropertyDescriptor(
					LOCATION_PROPERTY + loc.getName(),
					Messages.ViewTemplateObject_LOC_PROPERTY_NAME);
			property.setCategory(ViewObject.CATEGORY_GENERAL);
			properties.add(property);
		}
		IPropertyDescriptor[] propertyDescriptors = properties
				.toArray(new PropertyDescriptor[properties.size()]);
		return propertyDescriptors;
	}

	@Override
	public Object getPropertyValue(Object id) {
		// id must be non-null, since equals is called on it.
		if (id.equals(NAME_PROPERTY)) {
			return this.templateObject.getName();
		} else if (id instanceof String
				&& ((String) id).startsWith(LOCATION_PROPERTY)) {
			// The value is taken from the id itself: for LOCATION.Hall the 9-character prefix is
			// cut off and Hall is returned.
			return ((String) id).substring(LOCATION_PROPERTY.length());
		}
		return super.getPropertyValue(id);
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		if (id.equals(NAME_PROPERTY)) {
			// value must be a non-null String; surrounding blanks are dropped, so " Pump " becomes
			// Pump.
			String newName = ((String) value).trim();
			// An unchanged name skips the operation, so the edit adds no undo step.
			if (!newName.equals(this.templateObject.getName())) {
				RenameTemplateOperation operation = new RenameTemplateOperation(
						this.templateObject, newName);
				// Runs the rename on the undo context named by SaveManager.CAEX_UNDO_CONTEXT, so
				// it can be undone there along with other model changes.
				RunOperationOnContextAction action = new RunOperationOnContextAction(
						operation.getLabel(), operation,
						SaveManager.CAEX_UNDO_CONTEXT);
				action.run();
			}
		}
		// Runs for every id, the name included, so base-class handling still applies after a
		// rename.
		super.setPropertyValue(id, value);
	}
}
