package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * View wrapper for one AbstractDesignTemplate. It keeps the segment instances placed in it in sync
 * with their segment templates.
 */
public class ViewADTemplateObject extends ViewADTemplateBaseObject {
	/**
	 * base {@link AbstractDesignTemplate}
	 */
	private AbstractDesignTemplate refAbstractDesignTemplate;
	
	/**
	 * {@link ViewADSegmentTemplateInstanceObject}s placed in this template
	 */
	private List<ViewADSegmentTemplateInstanceObject> segmentInstances;
	
	public ViewADTemplateObject(AbstractDesignTemplate template){
		super();
		refAbstractDesignTemplate = template;
		// Starts empty. Entries are added and removed only through the methods below, so both
		// sides of the link stay consistent.
		segmentInstances = new ArrayList<ViewADSegmentTemplateInstanceObject>();
		setObjectIcon("ABSTRACTDESIGNTEMPLATE");
	}

	@Override
	public String getName() {
		return refAbstractDesignTemplate.getName();
	}

	public AbstractDesignTemplate getRefAbstractDesignTemplate() {
		return refAbstractDesignTemplate;
	}

	@Override
	public AbstractDesignTemplateBase getRefAbstractDesignTemplateBase() {
		return refAbstractDesignTemplate;
	}

	public void setRefAbstractDesignTemplate(AbstractDesignTemplate refAbstractDesignTemplate) {
		this.refAbstractDesignTemplate = refAbstractDesignTemplate;
	}

	/**
	 * Adds a {@link ViewADSegmentTemplateInstanceObject}.
	 * This method adds a new {@link ViewADSegmentTemplateInstanceObject} to this object and registers
	 * it at its {@link ViewADSegmentTemplateObject} if it is not yet instantiated in this object there.
	 * 
	 * @param segmentInstance {@link ViewADSegmentTemplateInstanceObject} to add
	 * @return <code>true</code> if {@link ViewADSegmentTemplateInstanceObject} is added,
	 * 			<code>false</code> otherwise
	 */
	public boolean addSegmentTemplateInstanceObject(ViewADSegmentTemplateInstanceObject segmentInstance){
		// Duplicates are judged by equals. Adding the same instance twice returns false and leaves
		// the segment template untouched.
		if (!segmentInstances.contains(segmentInstance)) {
			segmentInstances.add(segmentInstance);
			// The instance is registered at its segment template only when that template does not
			// already report an instance in this object.
			if (!(segmentInstance.getSegmentTemplateObject().isInstantiatedInRoom(this))) {
				segmentInstance.getSegmentTemplateObject().addSegmentTemplateInstance(segmentInstance);
			}
			return true;
		}
		return false;
	}

	/**
	 * Removes a {@link ViewADSegmentTemplateInstanceObject}.
	 * This method removes the transfered instance of {@link ViewADSegmentTemplateInstanceObject}
	 * from the list and calls the removeSegmentTemplateInstanceObject
	 * of the linked {@link ViewADSegmentTemplateObject}
	 * @param segmentTemplateObject {@link ViewADSegmentTemplateInstanceObject} to remove
	 * @return <code>true</code> if {@link ViewADSegmentTemplateInstanceObject} was successfully removed,
	 * 			<code>false</code> otherwise
	 */
	public boolean removeSegmentTemplateInstanceObject(ViewADSegmentTemplateInstanceObject segmentTemplateObject){
		// The segment template is notified only when the instance was in this list. An unknown
		// instance returns false and changes nothing.
		if (segmentInstances.remove(segmentTemplateObject)) {
			segmentTemplateObject.getSegmentTemplateObject()
				.removeSegmentTemplateInstanceObject(segmentTemplateObject);
			return true;
		}
		return false;
	}

	/**
	 * True if at least one placed instance belongs to the given segment template, compared by
	 * equals.
	 */
	public boolean hasSegmentTemplateInstance(ViewADSegmentTemplateObject segmentTemplateObject){
		for (ViewADSegmentTemplateInstanceObject segementInstance : segmentInstances) {
			if (segementInstance.getSegmentTemplateObject().equals(segmentTemplateObject)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns a list of aggregated instances of {@link ViewADSegmentTemplateInstanceObject}.
	 * 
	 * @return {@link List} of {@link ViewADSegmentTemplateInstanceObject}
	 */
	public List<ViewADSegmentTemplateInstanceObject> getSegmentTemplateInstanceObjects() {
		// This is a read-only view. It reflects later adds and removes, and it throws on
		// modification.
		return Collections.unmodifiableList(segmentInstances);
	}
}
