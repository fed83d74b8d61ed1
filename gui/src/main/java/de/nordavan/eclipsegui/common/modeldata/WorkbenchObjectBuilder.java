package de.nordavan.eclipsegui.common.modeldata;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.exception.ProjectInconsistencyException;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateBaseObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Project;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Builder for determining the set of all workbench model objects of all types
 */
public class WorkbenchObjectBuilder {

	/**
	 * The project to build model objects for
	 */
	private Project project;

	/**
	 * Association Template to Adapter Class: Map <Template, TemplateObject>
	 */
	private HashMap<AbstractDesignTemplateBase, ViewADTemplateBaseObject> adTemplateToAdapter;

	/**
	 * Association Template to Adapter Class: Map <Template, TemplateObject>
	 */
	private HashMap<DetailedDesignTemplate, ViewDDTemplateObject> ddTemplateToAdapter;

	/**
	 * Root object of the location adapter hierarchy
	 */
	private ViewLocationObject rootLocationObject;

	/**
	 * Call buildAbstractDesignAdapters and buildDetailedDesignAdapters before
	 * buildLocationAdapter. Location instances look up their templates in these maps and throw
	 * ProjectInconsistencyException when one is missing.
	 */
	public WorkbenchObjectBuilder(Project project) {
		this.project = project;
		this.adTemplateToAdapter = new HashMap<AbstractDesignTemplateBase, ViewADTemplateBaseObject>();
		this.ddTemplateToAdapter = new HashMap<DetailedDesignTemplate, ViewDDTemplateObject>();
	}

	public void buildAbstractDesignAdapters()
			throws ProjectInconsistencyException {
		// Generate all adapters for abstract design templates
		ViewADTemplateBaseObject adAdapter;
		for (AbstractDesignTemplateBase abstractTemplate : project
				.getAvailableAbstractDesignTemplates()) {
			// Create the adapter with corresponding adapter class
			adAdapter = null;
			// Compares exact classes, not instanceof, so a subclass of either template type gets
			// no adapter and aborts the build.
			if (abstractTemplate.getClass() == AbstractDesignTemplate.class) {
				adAdapter = new ViewADTemplateObject(
						(AbstractDesignTemplate) abstractTemplate);
			} else if (abstractTemplate.getClass() == AbstractDesignSegmentTemplate.class) {
				adAdapter = new ViewADSegmentTemplateObject(
						(AbstractDesignSegmentTemplate) abstractTemplate);
			}

			// Aborts the whole build; adapters already put for earlier templates stay in the map.
			if (adAdapter == null) {
				throw new ProjectInconsistencyException("Unkown template type "
						+ abstractTemplate.getClass().getName());
			}

			// Add to mapping
			adTemplateToAdapter.put(abstractTemplate, adAdapter);
		}

		// Link all room templates to their segment template instances,
		// that is establish the hierarchy room -> segment template instances
		// again.
		buildRoomToSegmentTemplateReferences();
	}

	/**
	 * Runs only after every adapter exists, because a room may reference a segment template that
	 * is iterated later.
	 */
	private void buildRoomToSegmentTemplateReferences()
			throws ProjectInconsistencyException {
		for (AbstractDesignTemplateBase abstractTemplate : project
				.getAvailableAbstractDesignTemplates()) {
			if (abstractTemplate instanceof AbstractDesignTemplate) {
				AbstractDesignTemplate roomTemplate = (AbstractDesignTemplate) abstractTemplate;
				// The cast holds because the first loop maps every AbstractDesignTemplate to a
				// ViewADTemplateObject.
				ViewADTemplateObject roomTemplateAObject = (ViewADTemplateObject) adTemplateToAdapter
						.get(roomTemplate);
				// it is possible that a template has no instance so no
				// problem with no segments.

				for (AbstractDesignSegmentTemplate segmentTemplate : roomTemplate
						.getSegmentTemplates()) {

					// A null result means the room references a segment template that the project
					// does not list.
					ViewADSegmentTemplateObject segmentTemplateAObject = (ViewADSegmentTemplateObject) adTemplateToAdapter
							.get(segmentTemplate);

					if (segmentTemplateAObject == null) {
						throw new ProjectInconsistencyException(
								Messages.WorkbenchObjectBuilder_ProjectInconsistencyExceptionReferenceNonExistingMessage);
					}

					// One instance adapter is created per reference, so a room listing the same
					// segment template twice gets two.
					ViewADSegmentTemplateInstanceObject segInstance = new ViewADSegmentTemplateInstanceObject(
							segmentTemplateAObject, roomTemplateAObject);

					// Add data to room template workbench model
					roomTemplateAObject.addSegmentTemplateInstanceObject(segInstance);
				}
			}
		}
	}

	public void buildDetailedDesignAdapters()
			throws ProjectInconsistencyException {
		// Generate all adapters for detailed design templates
		for (DetailedDesignTemplate detailedTemplate : project
				.getAvailableDetailedDesignTemplates()) {
			ViewDDTemplateObject ddAdapter = new ViewDDTemplateObject(
					detailedTemplate);
			ddTemplateToAdapter.put(detailedTemplate, ddAdapter);
		}
	}

	public void buildLocationAdapter() {

		// The root adapter wraps no location. The project itself is passed as the top Location and
		// becomes the root's only child.
		rootLocationObject = new ViewLocationObject();
		extractBuildingStructure(rootLocationObject, project);
	}

	/**
	 * Recursively generated location adapter hierarchy from old Location
	 * structure data
	 * 
	 * @param parent
	 * @param location
	 * @throws ProjectInconsistencyException
	 */
	private void extractBuildingStructure(ViewLocationObject parent,
			Location location) throws ProjectInconsistencyException {

		ViewLocationObject child = new ViewLocationObject(location, parent);

		// #TODO sets contain unordered objects so order in trees is not
		// fixed,
		// Because of this order of entries in tree can change at least on every
		// program execution
		// In using list order must not change

		// Get all AD Template instance adapters of current location
		// Its children, so only Instances
		for (AbstractDesignTemplateInstance designTemplateInst : location
				.getAbstractDesignTemplateInstances()) {

			// Template lookup goes through the map, so the template's equals and hashCode decide
			// which adapter matches.
			AbstractDesignTemplateBase template = designTemplateInst
					.getTemplate();

			ViewTemplateObject templateAdapter = adTemplateToAdapter
					.get(template);

			if (templateAdapter == null) {
				throw new ProjectInconsistencyException(
						Messages.WorkbenchObjectBuilder_ProjectInconsistencyExceptionNonExistingDetectedMessage);
			}
			ViewADTemplateInstanceObject adTemplateInstanceObject = new ViewADTemplateInstanceObject(
					designTemplateInst, templateAdapter, child);
			child.addTemplateInstanceObject(adTemplateInstanceObject);

		}

		// Get all DD Template instance adapters of current location
		// Its children, so only Instances
		for (DetailedDesignTemplateInstance designTemplateInst : location
				.getDetailedDesignTemplateInstances()) {

			DetailedDesignTemplate template = designTemplateInst
					.getTemplate();

			ViewDDTemplateObject templateAdapter = ddTemplateToAdapter
					.get(template);

			if (templateAdapter == null) {
				throw new ProjectInconsistencyException(
						Messages.WorkbenchObjectBuilder_ProjectInconsistencyExceptionNonExistingDetectedMessage);
			}

			// Create for DD TemplateInstance Adapter objects
			ViewDDTemplateInstanceObject naviObjectForTemplate = new ViewDDTemplateInstanceObject(
					designTemplateInst, templateAdapter, child);
			child.addTemplateInstanceObject(naviObjectForTemplate);

		}

		// Its also needed to determine all children and add them to location
		// object
		for (Location childLocation : location.getChildLocationSet()) {
			// Recursion depth equals the depth of the location tree.
			extractBuildingStructure(child, childLocation);

		}
	}

	/**
	 * Get the adapter for the Root Location element
	 * 
	 * @return Root Location element Adapter
	 */
	public ViewLocationObject getWorkbenchLocationObjects() {
		return rootLocationObject;
	}

	/**
	 * Get all AD template Adapters
	 * 
	 * @return Set of all AD Template Adapters
	 */
	public Set<ViewADTemplateBaseObject> getWorkbenchADTemplateObjects() {
		// Returns a new copy on each call, so changes by callers do not reach the map.
		return new HashSet<ViewADTemplateBaseObject>(
				adTemplateToAdapter.values());
	}

	/**
	 * Get all DD template Adapters
	 * 
	 * @return Set of all DD Template Adapters
	 */
	public Set<ViewDDTemplateObject> getWorkbenchDDTemplateObjects() {
		// A fresh copy as well, independent of ddTemplateToAdapter.
		return new HashSet<ViewDDTemplateObject>(ddTemplateToAdapter.values());
	}
}
