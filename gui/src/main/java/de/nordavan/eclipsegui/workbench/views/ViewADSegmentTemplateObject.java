package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * View object for an abstract design segment template. It keeps the instances of the segment
 * placed in room templates, mirrored in each room's template object.
 */
public class ViewADSegmentTemplateObject extends ViewADTemplateBaseObject {

	private AbstractDesignSegmentTemplate refAbstractDesignSegmentTemplate;
	/**
	 * The HashSet uses the instance's (segment, room) equality, so it holds at most one instance
	 * per room.
	 */
	private Set<ViewADSegmentTemplateInstanceObject> segmentInstanceObjects;
	
	public ViewADSegmentTemplateObject(final AbstractDesignSegmentTemplate template) {
		this.refAbstractDesignSegmentTemplate = template;
		this.segmentInstanceObjects = new HashSet<ViewADSegmentTemplateInstanceObject>();
		setObjectIcon("ABSTRACTDESIGNSEGMENTTEMPLATE");
	}
	
	@Override
	public String getName() {
		return refAbstractDesignSegmentTemplate.getName();
	}
	
	public AbstractDesignSegmentTemplate getRefAbstractDesignSegmentTemplate() {
		return refAbstractDesignSegmentTemplate;
	}
	
	@Override
	public AbstractDesignTemplateBase getRefAbstractDesignTemplateBase() {
		return refAbstractDesignSegmentTemplate;
	}
	
	public void setRefAbstractDesignSegmentTemplate(final AbstractDesignSegmentTemplate newTemplate) {
		this.refAbstractDesignSegmentTemplate = newTemplate;
	}

	/**
	 * Adds a segment template instance to this segment template object. This will also be added to the 
	 * instance's segment instance list. Returns false if the instance is already contained in the 
	 * segment instance object.
	 * @param segmentTemplateInstanceObject
	 * @return
	 */
	public boolean addSegmentTemplateInstance(final ViewADSegmentTemplateInstanceObject segmentTemplateInstanceObject) {
		// A repeated call returns false without touching the room. The room is updated only when
		// it does not already report an instance of this segment.
		if (!segmentInstanceObjects.contains(segmentTemplateInstanceObject)) {
			segmentInstanceObjects.add(segmentTemplateInstanceObject);
			if (!segmentTemplateInstanceObject.getInstanceRoomTemplate().hasSegmentTemplateInstance(this)) {
				segmentTemplateInstanceObject.getInstanceRoomTemplate().addSegmentTemplateInstanceObject(segmentTemplateInstanceObject);
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns whether or not a segment template is already present in the specified room template.
	 * @param roomObject
	 * @return
	 */
	public boolean isInstantiatedInRoom(final ViewADTemplateObject roomObject) {
		// A throwaway probe is built for the lookup. Equality by the (segment, room) pair makes it
		// match a stored instance.
		return segmentInstanceObjects.contains(new ViewADSegmentTemplateInstanceObject(this, roomObject));
	}
	
	/**
	 * Removes a segment template instance object from the specified template and from the segment instance (if 
	 * it has not already been removed). If and only if this instance was still observed by the template, true 
	 * will be returned.
	 * @param segmentTemplateInstanceObject
	 * @return
	 */
	public boolean removeSegmentTemplateInstanceObject(final ViewADSegmentTemplateInstanceObject segmentTemplateInstanceObject) {
		// The room is updated only if the instance was removed here. A second call for the same
		// instance returns false and leaves the room alone.
		if (this.segmentInstanceObjects.remove(segmentTemplateInstanceObject)) {
			segmentTemplateInstanceObject.getInstanceRoomTemplate().removeSegmentTemplateInstanceObject(segmentTemplateInstanceObject);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns a set of observed template instances. Since the set containing the 
	 * instances is unmodifiable, elements can not be added to or removed from it.
	 * @return a set of the observed template instances
	 */
	public Set<ViewADSegmentTemplateInstanceObject> getSegmentTemplateInstances() {
		// This is a read-only view, not a copy, so later adds and removes show through it.
		return Collections.unmodifiableSet(segmentInstanceObjects);
	}
	
}
