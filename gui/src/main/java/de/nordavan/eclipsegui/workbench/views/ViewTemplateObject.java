/*
 * Base for view objects that stand for a design template in the workbench views and in the Eclipse
 * Properties view. The template kind is fixed once, in the constructor, from the exact runtime
 * class, and it decides which model template is unwrapped to build the property list. Each
 * template keeps a set of its placed instances, which callers register and remove. The properties
 * shown are a validated, renamable name and one entry for each declared location; only the name
 * can be edited, and a rename runs as an undoable operation.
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

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public abstract class ViewTemplateObject extends ViewObject {

	/**
	 * Location object that holds this template; set by subclasses.
	 */
	protected ViewLocationObject parentLocation;

	/**
	 * Instances created from this template; as a HashSet, adding one that is already present
	 * returns false and changes nothing.
	 */
	private Set<ViewTemplateInstanceObject> templateInstanceObjects;

	/**
	 * Kind tag computed once at construction; instance objects read it to know which wrapper type
	 * to cast this template to.
	 */
	private DesignTemplateType templateType;

	public ViewTemplateObject() {
		templateInstanceObjects = new HashSet<>();
		// Runs inside the constructor, where getClass already returns the concrete subclass, so
		// the tag matches the object actually being built.
		templateType = this.calculateTemplateType();
	}

	/**
	 * Compares exact classes, not instanceof, so a further subclass of, say, ViewDDTemplateObject
	 * maps to UNKNOWN.
	 */
	private DesignTemplateType calculateTemplateType() {
		if (this.getClass() == ViewADTemplateObject.class)
			return DesignTemplateType.ABSTRACT_DESIGN_TEMPLATE;
		if (this.getClass() == ViewADSegmentTemplateObject.class)
			return DesignTemplateType.ABSTRACT_SEGMENT_TEMPLATE;
		if (this.getClass() == ViewDDTemplateObject.class)
			return DesignTemplateType.DETAILED_DESIGN_TEMPLATE;
		return DesignTemplateType.UNKNOWN;
	}

	public boolean addTemplateInstanceObject(
			ViewTemplateInstanceObject templateInstanceObject) {
		// Returns false if the instance was already registered.
		return templateInstanceObjects.add(templateInstanceObject);
	}

	public boolean removeTemplateInstanceObject(
			ViewTemplateInstanceObject templateInstanceObject) {
		// Returns false if the instance was not registered.
		return templateInstanceObjects.remove(templateInstanceObject);
	}

	public Set<ViewTemplateInstanceObject> getWorkbenchTemplateInstanceObjects() {
		// Returns the live set itself, so a caller that changes it changes this template's
		// registry.
		return templateInstanceObjects;
	}

	public DesignTemplateType getDesignTemplateType() {
		return templateType;
	}

	/**
	 * Subclasses return the wrapped model template.
	 */
	public abstract TemplateBase getRefTemplate();

	@Override
	public String toString() {
		// Class.toString() adds the prefix "class ", giving for example "class
		// de.nordavan...ViewDDTemplateObject: Pump".
		return this.getClass() + ": " + this.getName();
	}

	@Override
	public Object getEditableValue() {
		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		List<PropertyDescriptor> properties = new LinkedList<PropertyDescriptor>();
		PropertyDescriptor nameProperty = new AutegTextPropertyDescriptor(
				NAME_PROPERTY, NAME_PROPERTY_NAME);
		nameProperty.setCategory(ViewObject.CATEGORY_GENERAL);

		TemplateBase<?, ?> template = null;

		// The stored tag ensures that each cast matches the runtime class; UNKNOWN leaves the
		// template null, so the name gets no validator and no location entries are made.
		switch (templateType) {
		case ABSTRACT_DESIGN_TEMPLATE:
			template = (TemplateBase<?, ?>) ((ViewADTemplateObject) this)
					.getRefAbstractDesignTemplate();
			break;
		case ABSTRACT_SEGMENT_TEMPLATE:
			template = (TemplateBase<?, ?>) ((ViewADSegmentTemplateObject) this)
					.getRefAbstractDesignSegmentTemplate();
			break;
		case DETAILED_DESIGN_TEMPLATE:
			template = (TemplateBase<?, ?>) ((ViewDDTemplateObject) this)
					.getRefDetailedDesignTemplate();
			break;
		default:
			break;
		}

		// Only a resolved template gets a name validator.
		if (template != null)
			nameProperty.setValidator(new TemplateNameValidator(template));

		properties.add(nameProperty);

		Set<Location> locationList;
		if (template instanceof AbstractDesignTemplateBase)
			locationList = ((AbstractDesignTemplateBase) template)
					.getLocations();
		else if (template instanceof DetailedDesignTemplate)
			locationList = ((DetailedDesignTemplate) template).getLocations();
		else
			locationList = Collections.emptySet();

		// One entry for each declared location, all with the same display label; the location name
		// lives only in the id, for example LOCATION.Hall.
		for (Location loc : locationList) {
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

	private static final String LOCATION_PROPERTY = "LOCATION."; //$NON-NLS-1$
	private static final String NAME_PROPERTY = "NAME";

	@Override
	public Object getPropertyValue(Object id) {
		if (id.equals(NAME_PROPERTY)) {
			// id must be non-null, since equals is called on it.
			return this.getName();
		} else if (id instanceof String
				&& ((String) id).startsWith(LOCATION_PROPERTY)) {
			// Returns the location name held in the id: LOCATION.Hall loses its 9-character prefix
			// and yields Hall.
			return ((String) id).substring(LOCATION_PROPERTY.length());
		}
		return super.getPropertyValue(id);
	}

	@Override
	public boolean isPropertySet(Object id) {
		// Always false, so no property counts as changed from a default.
		return false;
	}

	/**
	 * Reset does nothing; a rename through setPropertyValue is the only change this class makes.
	 */
	@Override
	public void resetPropertyValue(Object id) {
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		if (id.equals(NAME_PROPERTY)) {
			// value must be a non-null String and is trimmed before the comparison.
			String newName = ((String) value).trim();
			// An unchanged name issues no operation and adds no undo entry.
			if (!newName.equals(this.getName())) {
				RenameTemplateOperation operation = new RenameTemplateOperation(
						this, newName);
				// Runs the rename on the undo context named by SaveManager.CAEX_UNDO_CONTEXT, so
				// it can be undone there.
				RunOperationOnContextAction action = new RunOperationOnContextAction(
						operation.getLabel(), operation,
						SaveManager.CAEX_UNDO_CONTEXT);
				action.run();
			}
		}
		// Base handling still runs for every id, the name included.
		super.setPropertyValue(id, value);
	}
}
