/*
 * Represents one placement of an abstract design segment template inside a room template,
 * identified by the pair of segment template object and room template object. Equality and hashing
 * use exactly that pair, so ViewADSegmentTemplateObject.isInstantiatedInRoom can test membership
 * with a freshly built instance. The properties view gets an editable name, validated against the
 * segment template, plus one read-only entry per location of the template. Renaming runs a
 * RenameTemplateOperation on the CAEX undo context.
 */
package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.actions.RunOperationOnContextAction;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.common.operations.RenameTemplateOperation;
import de.nordavan.eclipsegui.common.util.validator.TemplateNameValidator;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegTextPropertyDescriptor;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.location.Location;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A ViewADSegmentTemplateInstanceObject is a ViewObject which represents a segment template instance.
 */
public class ViewADSegmentTemplateInstanceObject extends ViewObject {

	private final ViewADTemplateObject parentTemplateObject;
	private final ViewADSegmentTemplateObject segmentTemplateObject;
	
	/**
	 * Creates a new ViewADSegmentTemplateInstanceObject
	 * @param segmentTemplateObject
	 * @param instanceRoomTemplate
	 */
	public ViewADSegmentTemplateInstanceObject(final ViewADSegmentTemplateObject segmentTemplateObject,
			final ViewADTemplateObject instanceRoomTemplate) {
		this.segmentTemplateObject = segmentTemplateObject;
		this.parentTemplateObject = instanceRoomTemplate;
		// Uses the same icon key as the segment template object itself.
		setObjectIcon("ABSTRACTDESIGNSEGMENTTEMPLATE");
	}
	
	public ViewADSegmentTemplateObject getSegmentTemplateObject() {
		return segmentTemplateObject;
	}
	
	public ViewADTemplateObject getInstanceRoomTemplate() {
		return parentTemplateObject;
	}
	
	@Override
	public String getName() {
		// The name is read live from the segment template object, so every instance of a template
		// shows the same, current name.
		return segmentTemplateObject.getName();
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		
		if (!(obj instanceof ViewADSegmentTemplateInstanceObject)) {
			return false;
		}
		
		ViewADSegmentTemplateInstanceObject segmentInstance = (ViewADSegmentTemplateInstanceObject) obj;
		
		// Two instances are equal only when both the room template and the segment template
		// objects are equal, matching the two fields combined in hashCode.
		if (!getInstanceRoomTemplate().equals(segmentInstance.getInstanceRoomTemplate())) {
			return false;
		}
		if (!getSegmentTemplateObject().equals(segmentInstance.getSegmentTemplateObject())) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode() {
		// Combines the two identity fields with the usual 17/31 scheme, which keeps hashCode
		// consistent with equals.
		int result = 17;
		result = 31 * result + segmentTemplateObject.hashCode();
		result = 31 * result + parentTemplateObject.hashCode();
		return result;
	}
	
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		final List<PropertyDescriptor> properties = new LinkedList<PropertyDescriptor>();
		
		PropertyDescriptor nameProperty = new AutegTextPropertyDescriptor(NAME_PROPERTY, NAME_PROPERTY_NAME);
		nameProperty.setCategory(CATEGORY_GENERAL);
		// The validator is built from the referenced segment template, cast to the raw
		// TemplateBase type it expects.
		nameProperty.setValidator(new TemplateNameValidator((TemplateBase) segmentTemplateObject.getRefAbstractDesignSegmentTemplate()));
		properties.add(nameProperty);
		
		/* 
		 * Get all locations and add them to the properties view.
		 */
		final Set<Location> locationList = segmentTemplateObject.getRefAbstractDesignSegmentTemplate().getLocations();
		
		for (Location loc : locationList) {
			// Each location gets the id LOCATION_PROPERTY plus its name, so a location named Hall
			// gives "LOCATION.Hall". Every entry shares one label, and two locations with the same
			// name get the same id.
			final PropertyDescriptor property = new AutegPropertyDescriptor(
					LOCATION_PROPERTY + loc.getName(), Messages.ViewTemplateObject_LOC_PROPERTY_NAME);
			property.setCategory(ViewObject.CATEGORY_GENERAL);
			properties.add(property);
		}
		
		final IPropertyDescriptor[] propertyDescriptors = properties.toArray(new PropertyDescriptor[properties.size()]);
		
		return propertyDescriptors;
	}
	
	@Override
	public Object getPropertyValue(final Object id) {
		if (id.equals(NAME_PROPERTY)) {
			return getName();
		}
		
		if ((id instanceof String) && ((String) id).startsWith(LOCATION_PROPERTY)) {
			// Strips the prefix so the shown value is the location name itself: "LOCATION.Hall"
			// yields "Hall".
			return ((String) id).substring(LOCATION_PROPERTY.length());
		}
		
		return super.getPropertyValue(id);
	}

	@Override
	public void setPropertyValue(final Object id, final Object value) {
		if (id.equals(NAME_PROPERTY)) {
			// The value is cast to String and trimmed before comparison, so surrounding spaces
			// never reach the new name.
			String newName = ((String) value).trim();

			// An operation is created only when the trimmed name differs, so entering " Wall " for
			// a template already named Wall records nothing in the undo history.
			if (!newName.equals(segmentTemplateObject.getName())) {
				// Create operation.
				RenameTemplateOperation operation = new RenameTemplateOperation(segmentTemplateObject, newName);

				// Run operation.
				new RunOperationOnContextAction(operation.getLabel(), operation, SaveManager.CAEX_UNDO_CONTEXT).run();
			}
		}
		// Reached for every id, including the name, after any rename operation has run.
		super.setPropertyValue(id, value);
	}
	
	private static final String NAME_PROPERTY = "NAME"; //$NON-NLS-1$
	/**
	 * The prefix includes the dot, so its length is the exact number of characters removed in
	 * getPropertyValue.
	 */
	private static final String LOCATION_PROPERTY = "LOCATION."; //$NON-NLS-1$
	
}
