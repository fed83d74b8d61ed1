/*
 * Serves as the shared entry point through which the workbench UI reads and changes the backend
 * project model. Project lifecycle calls (create, load, set, update, close, save) go through
 * ProjectManager. After each of them, WorkbenchObjectBuilder rebuilds the view-side wrappers: two
 * sets of template objects and the root of the location tree. Most edit methods change the backend
 * model and the matching view objects together, then broadcast a GeneralEvent through the
 * inherited AutegObservable, so listeners receive it after the model has changed. Template editors
 * are opened and closed here, and the registered print and export actions are re-evaluated
 * whenever the active editor may have changed.
 */
package de.nordavan.eclipsegui.common.modeldata;

import de.nordavan.componentrepository.ICRABoxEclipseGUI;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.databinding.AutegObservable;
import de.nordavan.eclipsegui.common.databinding.EventTypes;
import de.nordavan.eclipsegui.common.databinding.IAutegObserver;
import de.nordavan.eclipsegui.common.databinding.event.GeneralEvent;
import de.nordavan.eclipsegui.common.util.AutegUniqueId;
import de.nordavan.eclipsegui.common.util.AutegWorkbenchHelper;
import de.nordavan.eclipsegui.common.util.RunnableContainer;
import de.nordavan.eclipsegui.editor.abstractdesign.AbstractDesignEditor;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADDiagramDomain;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.model.AbstractComponent;
import de.nordavan.eclipsegui.editor.common.model.IDomain;
import de.nordavan.eclipsegui.editor.common.model.NamedElement;
import de.nordavan.eclipsegui.editor.detaileddesign.DetailedDesignEditor;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.workbench.views.DesignTemplateType;
import de.nordavan.eclipsegui.workbench.views.LocationType;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewADSegmentTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateBaseObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewADTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewDDTemplateObject;
import de.nordavan.eclipsegui.workbench.views.ViewLocationObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateInstanceObject;
import de.nordavan.eclipsegui.workbench.views.ViewTemplateObject;
import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateInstance;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.model.common.TemplateBase;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.detaileddesign.DetailedDesignTemplateInstance;
import de.nordavan.model.detaileddesign.DeviceInstance;
import de.nordavan.model.detaileddesign.DeviceLibrary;
import de.nordavan.model.detaileddesign.exceptions.DeviceLibraryException;
import de.nordavan.model.floor.FloorTemplate;
import de.nordavan.model.location.Area;
import de.nordavan.model.location.Building;
import de.nordavan.model.location.BuildingSection;
import de.nordavan.model.location.BuildingStorey;
import de.nordavan.model.location.Facade;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Project;
import de.nordavan.model.location.Segment;
import de.nordavan.model.location.Site;
import de.nordavan.model.location.Space;
import de.nordavan.model.requirement.RequirementTemplate;
import de.nordavan.model.requirement.RequirementTemplateBase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Singleton to be used as tangible access to data model.
 */
public class AutegWorkbenchModelProvider extends AutegObservable {

	/**
	 * Created by the first getInstance call and reused after that; the private constructor means
	 * getInstance is the only place an instance is made.
	 */
	private static AutegWorkbenchModelProvider instance;
	/**
	 * Holds the currently open Project and its file; loading, saving and closing all go through
	 * it, and isProjectLoaded is decided by whether it has a project.
	 */
	private final ProjectManager projectManager;

	// workbench specific data - only having direct references to backend model
	private Set<ViewADTemplateBaseObject> adWorkbenchObjects;
	/**
	 * Together with adWorkbenchObjects, this set is replaced wholesale by
	 * constructWorkbenchObjects on every create, load, set or update, and emptied by closeProject.
	 * It stays null until the first project has been built.
	 */
	private Set<ViewDDTemplateObject> ddWorkbenchObjects;

	/**
	 * Root view object of the location tree returned by getNavigatorInput. It is replaced only in
	 * constructWorkbenchObjects, so it is null before the first project is built.
	 */
	private ViewLocationObject rootWorkbenchLocationObject;

	/**
	 * Resolved lazily from the OSGi service registry by getCRABoxEclipseGUI and cached afterwards;
	 * the constructor starts it at null so the first getter call performs the lookup.
	 */
	private ICRABoxEclipseGUI crABoxEclipseGUI;

	/**
	 * Cached OSGi service, looked up on first use by getDeviceLibrary in the same way as the other
	 * lazily resolved services.
	 */
	private DeviceLibrary deviceLibrary;

	/**
	 * Cached OSGi service, looked up on first use by getFunctionBlockLibrary.
	 */
	private FunctionBlockLibrary functionBlockLibrary;
	/**
	 * The action to trigger printing from.
	 */
	private Action printAction;
	/**
	 * Both actions are dereferenced without a null check in updateAction, so they must be
	 * registered before any editor is opened or closed through this class, or before an
	 * AutegEditor removes itself as a listener.
	 */
	private Action exportImageAction;

	/**
	 * Fetches the ProjectManager singleton once; the three service fields start at null so that
	 * their getters resolve them on demand.
	 */
	private AutegWorkbenchModelProvider() {
		projectManager = ProjectManager.getInstance();
		crABoxEclipseGUI = null;
		deviceLibrary = null;
		functionBlockLibrary = null;
	}

	/**
	 * Lazy creation: the first call builds the instance, and every later call returns that same
	 * object.
	 */
	public static AutegWorkbenchModelProvider getInstance() {
		if (instance == null) {
			instance = new AutegWorkbenchModelProvider();
		}
		return instance;
	}

	/**
	 * Register the action for printing.
	 * 
	 * @param printAction
	 *            to trigger printing from.
	 */
	public void registerPrintAction(Action printAction) {
		this.printAction = printAction;
	}

	/**
	 * Registers the action for exporting an image.
	 * 
	 * @param exportImageAction
	 *            to trigger the image export from.
	 */
	public void registerExportImageAction(Action exportImageAction) {
		this.exportImageAction = exportImageAction;
	}

	/**
	 * Extends listener removal so that editor lifecycle also drives the action state.
	 */
	@Override
	public synchronized void removeGeneralListener(IAutegObserver listener) {
		super.removeGeneralListener(listener);
		// Only the removal of an AutegEditor re-evaluates the print and export actions; removing
		// any other observer leaves them as they were.
		if (listener instanceof AutegEditor) {
			updateAction();
		}
	}

	/**
	 * Updates the print and export image actions.
	 */
	private void updateAction() {
		// Both actions are enabled exactly when the active page has an active editor. With no
		// active page, both are disabled.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (page != null) {
			IEditorPart editor = page.getActiveEditor();
			this.printAction.setEnabled(editor != null);
			this.exportImageAction.setEnabled(editor != null);
		} else {
			this.printAction.setEnabled(false);
			this.exportImageAction.setEnabled(false);
		}
	}
	
	/**
	 * Looks up the service through this class's own bundle context and caches it. Because the
	 * cache test is on null, a lookup that yields null is repeated on the next call instead of
	 * being remembered.
	 */
	public ICRABoxEclipseGUI getCRABoxEclipseGUI() {
		if (crABoxEclipseGUI == null) {
			BundleContext context = FrameworkUtil.getBundle(this.getClass()).getBundleContext();
			ServiceReference<ICRABoxEclipseGUI> serviceRef = context.getServiceReference(ICRABoxEclipseGUI.class);
			crABoxEclipseGUI = context.getService(serviceRef);
		}
		return crABoxEclipseGUI;
	}
	
	/**
	 * Same lazy lookup pattern as getCRABoxEclipseGUI, but for the DeviceLibrary service; a null
	 * result is retried on the next call.
	 */
	public DeviceLibrary getDeviceLibrary() {
		if (deviceLibrary == null) {
			BundleContext context = FrameworkUtil.getBundle(this.getClass()).getBundleContext();
			ServiceReference<DeviceLibrary> serviceRef = context.getServiceReference(DeviceLibrary.class);
			deviceLibrary = context.getService(serviceRef);
		}
		return deviceLibrary;
	}
	
	/**
	 * Same lazy lookup pattern for the FunctionBlockLibrary service; a null result is retried on
	 * the next call.
	 */
	public FunctionBlockLibrary getFunctionBlockLibrary() {
		if (functionBlockLibrary == null) {
			BundleContext context = FrameworkUtil.getBundle(this.getClass()).getBundleContext();
			ServiceReference<FunctionBlockLibrary> serviceRef = context.getServiceReference(FunctionBlockLibrary.class);
			functionBlockLibrary = context.getService(serviceRef);
		}
		return functionBlockLibrary;
	}

	/**
	 * Any loaded project is first closed without saving. Then the new project is created, its view
	 * wrappers are built, and PROJECT_CREATED is fired, in that order, so listeners find the
	 * wrappers ready.
	 */
	public void createNewProject(String projectName) throws IOException {
		if (isProjectLoaded()) {
			closeProject(false);
		}
		Project newProject = projectManager.createNewProject(projectName);
		constructWorkbenchObjects(newProject);

		fireGeneralChange(new GeneralEvent(this, EventTypes.PROJECT_CREATED));
	}

	public void loadProjectFile(File filePath) throws DeviceLibraryException, JAXBException {
		// read before the open project is closed: a file that isn't a project leaves it as it was
		Project loadedProject = projectManager.readProjectFile(filePath);
		if (isProjectLoaded()) {
			closeProject(false);
		}
		// Once the project has been handed to projectManager, the wrappers are built from that
		// same project object.
		projectManager.setProjectFromFile(loadedProject, filePath);
		constructWorkbenchObjects(loadedProject);
		// Takes no argument, so it depends on the project and file registered two lines above;
		// positions are read only after the view wrappers exist.
		projectManager.loadPositionFromFile();

		fireGeneralChange(new GeneralEvent(this, EventTypes.PROJECT_LOADED));
	}
	
	/**
	 * Sets an externally generated project (and corresponding FB library) into
	 * workbench.
	 * 
	 * @param project
	 *            the created project
	 * @param usedFbLib
	 *            the function block library to be used with this
	 */
	public void setGeneratedProject(Project project, FunctionBlockLibrary usedFbLib) {
		// Same sequence as createNewProject, except that projectManager also receives the function
		// block library. It fires PROJECT_CHANGED rather than a created or loaded event.
		if (isProjectLoaded()) {
			closeProject(false);
		}
		projectManager.setExternallyCreatedProject(project, usedFbLib);
		constructWorkbenchObjects(project);

		fireGeneralChange(new GeneralEvent(this, EventTypes.PROJECT_CHANGED));
	}
	
	/**
	 * Sets an externally generated project into workbench.
	 * 
	 * @param project
	 *            Project model
	 */
	public void setGeneratedProject(Project project) {
		// Variant without a library argument; otherwise it closes, sets, rebuilds and fires
		// PROJECT_CHANGED exactly like the overload above.
		if (isProjectLoaded()) {
			closeProject(false);
		}
		projectManager.setExternallyCreatedProject(project);
		constructWorkbenchObjects(project);

		fireGeneralChange(new GeneralEvent(this, EventTypes.PROJECT_CHANGED));
	}

	/**
	 * A fresh builder is used on each call, so the previous wrappers are dropped rather than
	 * merged: any view object a caller still holds from before is no longer in the provider's sets
	 * afterwards.
	 */
	private void constructWorkbenchObjects(Project project) {
		WorkbenchObjectBuilder workbenchObjectBuilder = new WorkbenchObjectBuilder(project);
		workbenchObjectBuilder.buildAbstractDesignAdapters();
		workbenchObjectBuilder.buildDetailedDesignAdapters();
		workbenchObjectBuilder.buildLocationAdapter();

		// The three build calls above must run before these getters are read; the fields take the
		// builder's collections as returned.
		adWorkbenchObjects = workbenchObjectBuilder.getWorkbenchADTemplateObjects();
		ddWorkbenchObjects = workbenchObjectBuilder.getWorkbenchDDTemplateObjects();
		rootWorkbenchLocationObject = workbenchObjectBuilder.getWorkbenchLocationObjects();
	}

	public File getProjectFile() {
		return projectManager.getProjectFile();
	}

	public Project getLoadedProject() {
		return projectManager.getProject();
	}

	/**
	 * A project counts as loaded exactly when projectManager currently holds a non-null project.
	 */
	public boolean isProjectLoaded() {
		if (projectManager.getProject() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds every view wrapper from the project currently held by projectManager and announces
	 * PROJECT_CHANGED; it relies on a project being loaded.
	 */
	public void updateProject() {
		constructWorkbenchObjects(projectManager.getProject());
		fireGeneralChange(new GeneralEvent(this, EventTypes.PROJECT_CHANGED));

	}

	/**
	 * Null before any project has been built, since rootWorkbenchLocationObject is only set in
	 * constructWorkbenchObjects.
	 */
	public ViewLocationObject getNavigatorInput() {
		return rootWorkbenchLocationObject;
	}

	public Set<ViewADTemplateBaseObject> getWorkbenchADTemplates() {
		return adWorkbenchObjects;
	}

	public Set<ViewDDTemplateObject> getWorkbenchDDTemplates() {
		return ddWorkbenchObjects;
	}

	/**
	 * Dispatches by template class. Requirement and abstract design bases match by
	 * isAssignableFrom, so their subclasses are accepted. Detailed design matches only by exact
	 * class equality, so a subclass of DetailedDesignTemplate reaches the exception. Floor
	 * templates have no branch here and also throw IllegalArgumentException.
	 */
	public boolean existsTemplate(String searchedTemplateName, Class<TemplateBase> templateClass) {

		if (RequirementTemplateBase.class.isAssignableFrom(templateClass)) {
			return existsRequirementTemplate(searchedTemplateName);
		} else if (AbstractDesignTemplateBase.class.isAssignableFrom(templateClass)) {
			return existsAbstractDesignTemplate(searchedTemplateName);
		} else if (DetailedDesignTemplate.class.equals(templateClass)) {
			return existsDetailedDesignTemplate(searchedTemplateName);
		} else {
			throw new IllegalArgumentException("unknown template type");
		}
	}

	/**
	 * Segment kinds share a namespace with their non-segment kind. For example,
	 * REQUIREMENT_SEGMENT_TEMPLATE searches the same requirement list as REQUIREMENT_TEMPLATE, so
	 * a segment template cannot reuse a requirement template's name. A null templateType makes the
	 * switch throw NullPointerException.
	 */
	public boolean existsTemplate(String searchedTemplateName, DesignTemplateType templateType) {
		switch (templateType) {
		case REQUIREMENT_TEMPLATE:
		case REQUIREMENT_SEGMENT_TEMPLATE:
			return existsRequirementTemplate(searchedTemplateName);
		case ABSTRACT_DESIGN_TEMPLATE:
		case ABSTRACT_SEGMENT_TEMPLATE:
			return existsAbstractDesignTemplate(searchedTemplateName);
		case DETAILED_DESIGN_TEMPLATE:
			return existsDetailedDesignTemplate(searchedTemplateName);
		case FLOOR_TEMPLATE:
			return existsFloorTemplate(searchedTemplateName);
		default:
			throw new IllegalArgumentException("unknown template type");
		}
	}
	
	/**
	 * Each exists method is a linear scan with case-sensitive String.equals and returns false when
	 * no project is loaded. A null name therefore never matches a template that has a name.
	 */
	public boolean existsFloorTemplate(String name) {
		if (!isProjectLoaded())
			return false;
		for (FloorTemplate floorTemplate : getLoadedProject().getAvailableFloorTemplates()) {
			if (floorTemplate.getName().equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Scans the requirement list, which holds both plain and segment requirement templates, as
	 * both DesignTemplateType cases map here.
	 */
	public boolean existsRequirementTemplate(String name) {
		if (!isProjectLoaded())
			return false;
		for (RequirementTemplateBase rt : getLoadedProject().getAvailableRequirementTemplates()) {
			if (rt.getName().equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Also used by createNewAbstractDesignTemplateName for its suffix search; both plain and
	 * segment abstract design templates are in the scanned list.
	 */
	public boolean existsAbstractDesignTemplate(String name) {
		if (!isProjectLoaded())
			return false;
		for (AbstractDesignTemplateBase adt : getLoadedProject().getAvailableAbstractDesignTemplates()) {
			if (adt.getName().equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Only detailed design templates are scanned, so a name already used by another template kind
	 * still counts as free here.
	 */
	public boolean existsDetailedDesignTemplate(String name) {
		if (!isProjectLoaded())
			return false;
		for (DetailedDesignTemplate ddt : getLoadedProject().getAvailableDetailedDesignTemplates()) {
			if (ddt.getName().equals(name))
				return true;
		}
		return false;
	}

	/**
	 * 
	 * @param parentLocationObject
	 *            - parent to the new child location
	 * @param newLocationtType
	 *            - type of the new location
	 * @return reference to the new child location
	 */
	public ViewLocationObject createNewChildLocation(ViewLocationObject parentLocationObject,
			LocationType newLocationtType, String newLocationName) {
		// createLocationForType throws for unsupported types such as PROJECT. The backend add runs
		// before the parent link and the view object are created, so a disallowed parent/child
		// pair throws before anything else changes.
		Location newLocation = createLocationForType(newLocationtType, newLocationName);
		if (newLocation != null) {
			addToBackendLocation(parentLocationObject, newLocationtType, newLocation);
			newLocation.setParentLocation(parentLocationObject.getRefLocation());
			// Unlike addLocation, this method does not call parentLocationObject.addChildLocation
			// itself; it only passes the parent to the new view object's constructor.
			ViewLocationObject newLocationObject = new ViewLocationObject(newLocation, newLocationtType,
					parentLocationObject);
			fireGeneralChange(new GeneralEvent(this, EventTypes.CHILD_LOCATIONS_CHANGED, parentLocationObject, null));
			return newLocationObject;
		}
		return null;
	}

	/**
	 * Links an existing view location under a parent, in the backend and in the view tree. It sets
	 * neither the child's view parent nor the backend parent location; moveLocation sets the view
	 * parent before calling the equivalent steps.
	 */
	public void addLocation(ViewLocationObject parentLocationObject, ViewLocationObject childLocationObject) {
		addToBackendLocation(parentLocationObject, childLocationObject.getLocationType(),
				childLocationObject.getRefLocation());
		parentLocationObject.addChildLocation(childLocationObject);
		fireGeneralChange(new GeneralEvent(this, EventTypes.CHILD_LOCATIONS_CHANGED, parentLocationObject, null));
	}

	/**
	 * Allowed parent to child pairs: PROJECT to SITE; SITE to BUILDING; BUILDING to
	 * BUILDING_SECTION, BUILDING_STOREY or FACADE; BUILDING_SECTION to BUILDING_STOREY or FACADE;
	 * BUILDING_STOREY to SPACE or AREA; AREA to SEGMENT or SPACE; SPACE to SEGMENT. Any other
	 * child under those parents throws IllegalArgumentException; for example, a SPACE directly
	 * under a BUILDING. The casts assume each LocationType matches the class of its Location.
	 */
	private void addToBackendLocation(ViewLocationObject parentLocationObject, LocationType childLocationType,
			Location childLocation) {
		switch (parentLocationObject.getLocationType()) {
		case PROJECT:
			if (childLocationType == LocationType.SITE) {
				((Project) parentLocationObject.getRefLocation()).addSite((Site) childLocation);
			} else
				throw new IllegalArgumentException();
			break;
		case SITE:
			if (childLocationType == LocationType.BUILDING) {
				((Site) parentLocationObject.getRefLocation()).addBuilding((Building) childLocation);
			} else
				throw new IllegalArgumentException();
			break;
		case BUILDING:
			if (childLocationType == LocationType.BUILDING_SECTION) {
				((Building) parentLocationObject.getRefLocation())
						.addBuildingSection((BuildingSection) childLocation);
			} else if (childLocationType == LocationType.BUILDING_STOREY) {
				((Building) parentLocationObject.getRefLocation()).addBuildingStorey((BuildingStorey) childLocation);
			} else if (childLocationType == LocationType.FACADE) {
				((Building) parentLocationObject.getRefLocation()).addFacade((Facade) childLocation);
			} else
				throw new IllegalArgumentException();
			break;
		case BUILDING_SECTION:
			if (childLocationType == LocationType.BUILDING_STOREY) {
				((BuildingSection) parentLocationObject.getRefLocation())
						.addBuildingStorey((BuildingStorey) childLocation);
			} else if (childLocationType == LocationType.FACADE) {
				// facades are accepted here but not added to the backend section
			} else
				throw new IllegalArgumentException();
			break;
		case BUILDING_STOREY:
			if (childLocationType == LocationType.SPACE) {
				((BuildingStorey) parentLocationObject.getRefLocation()).addSpace((Space) childLocation);
			} else if (childLocationType == LocationType.AREA) {
				((BuildingStorey) parentLocationObject.getRefLocation()).addArea((Area) childLocation);
			} else
				throw new IllegalArgumentException();
			break;
		case AREA:
			if (childLocationType == LocationType.SEGMENT) {
				((Area) parentLocationObject.getRefLocation()).addSegment((Segment) childLocation);
			} else if (childLocationType == LocationType.SPACE) {
				((Area) parentLocationObject.getRefLocation()).addSpace((Space) childLocation);
			} else
				throw new IllegalArgumentException();
			break;
		case SPACE:
			if (childLocationType == LocationType.SEGMENT) {
				((Space) parentLocationObject.getRefLocation()).addSegment((Segment) childLocation);
			} else
				throw new IllegalArgumentException();
			break;
		// Parents of any other type, such as FACADE or SEGMENT, add nothing and raise no error.
		default:
			break;
		}
	}

	/**
	 * Maps each creatable LocationType to its backend class; every case either assigns a location
	 * or throws, and the name is passed on unchecked.
	 */
	private Location createLocationForType(LocationType type, String newLocationName) {
		Location newLocation = null;
		switch (type) {
		case SITE:
			newLocation = new Site(newLocationName);
			break;
		case BUILDING:
			newLocation = new Building(newLocationName);
			break;
		case BUILDING_SECTION:
			newLocation = new BuildingSection(newLocationName);
			break;
		case FACADE:
			newLocation = new Facade(newLocationName);
			break;
		case BUILDING_STOREY:
			newLocation = new BuildingStorey(newLocationName);
			break;
		case AREA:
			newLocation = new Area(newLocationName);
			break;
		case SPACE:
			newLocation = new Space(newLocationName);
			break;
		case SEGMENT:
			newLocation = new Segment(newLocationName);
			break;
		default:
			throw new IllegalArgumentException();
		}
		return newLocation;
	}

	/**
	 * Removes the location first, which fires CHILD_LOCATIONS_CHANGED for the old parent, then
	 * attaches it under newRoot and fires a second event for newRoot.
	 */
	public void moveLocation(ViewLocationObject newRoot, ViewLocationObject locationToMove) {
		removeLocation(locationToMove);
		locationToMove.setParentLocation(newRoot);
		newRoot.addChildLocation(locationToMove);
		addToBackendLocation(newRoot, locationToMove.getLocationType(), locationToMove.getRefLocation());

		fireGeneralChange(new GeneralEvent(this, EventTypes.CHILD_LOCATIONS_CHANGED, newRoot, null));
	}

	/**
	 * Mirror of addToBackendLocation's table: the backend removal is chosen by the parent's type
	 * and the child's type. The location must have a parent view object, because the switch reads
	 * the parent's type.
	 */
	public void removeLocation(ViewLocationObject locationObject) {
		LocationType childLocationType = locationObject.getLocationType();
		ViewLocationObject parentLocationObject = locationObject.getParentLocation();
		// A disallowed pair throws here, before the view tree is touched, so the view and backend
		// stay consistent in that case.
		switch (locationObject.getParentLocation().getLocationType()) {
		case PROJECT:
			if (childLocationType == LocationType.SITE) {
				((Project) parentLocationObject.getRefLocation()).removeSite((Site) locationObject.getRefLocation());
			} else
				throw new IllegalArgumentException();
			break;
		case SITE:
			if (childLocationType == LocationType.BUILDING) {
				((Site) parentLocationObject.getRefLocation()).removeBuilding((Building) locationObject
						.getRefLocation());
			} else
				throw new IllegalArgumentException();
			break;
		case BUILDING:
			if (childLocationType == LocationType.BUILDING_SECTION) {
				((Building) parentLocationObject.getRefLocation())
						.removeBuildingSection((BuildingSection) locationObject.getRefLocation());
			} else if (childLocationType == LocationType.BUILDING_STOREY) {
				((Building) parentLocationObject.getRefLocation())
						.removeBuildingStorey((BuildingStorey) locationObject.getRefLocation());
			} else if (childLocationType == LocationType.FACADE) {
				((Building) parentLocationObject.getRefLocation()).removeFacade((Facade) locationObject
						.getRefLocation());
			} else
				throw new IllegalArgumentException();
			break;
		case BUILDING_SECTION:
			if (childLocationType == LocationType.BUILDING_STOREY) {
				((BuildingSection) parentLocationObject.getRefLocation())
						.removeBuildingStorey((BuildingStorey) locationObject.getRefLocation());
			} else if (childLocationType == LocationType.FACADE) {
				// facades are not held by the backend section, nothing to remove
			} else
				throw new IllegalArgumentException();
			break;
		case BUILDING_STOREY:
			if (childLocationType == LocationType.SPACE) {
				((BuildingStorey) parentLocationObject.getRefLocation()).removeSpace((Space) locationObject
						.getRefLocation());
			} else if (childLocationType == LocationType.AREA) {
				((BuildingStorey) parentLocationObject.getRefLocation()).removeArea((Area) locationObject
						.getRefLocation());
			} else
				throw new IllegalArgumentException();
			break;
		case AREA:
			if (childLocationType == LocationType.SEGMENT) {
				((Area) parentLocationObject.getRefLocation()).removeSegment((Segment) locationObject.getRefLocation());
			} else if (childLocationType == LocationType.SPACE) {
				((Area) parentLocationObject.getRefLocation()).removeSpace((Space) locationObject.getRefLocation());
			} else
				throw new IllegalArgumentException();
			break;
		case SPACE:
			if (childLocationType == LocationType.SEGMENT) {
				((Space) parentLocationObject.getRefLocation())
						.removeSegment((Segment) locationObject.getRefLocation());
			} else
				throw new IllegalArgumentException();
			break;
		default:
			break;
		}
		// The view child is detached only after the backend removal has succeeded; the event
		// carries the parent as the new value.
		parentLocationObject.removeChildLocation(locationObject);
		fireGeneralChange(new GeneralEvent(this, EventTypes.CHILD_LOCATIONS_CHANGED, parentLocationObject, null));
	}

	/**
	 * Renames the backend location directly; there is no uniqueness check, and the event carries
	 * the renamed view object as the new value.
	 */
	public void renameLocation(ViewLocationObject locationToRename, String newName) {
		locationToRename.getRefLocation().setName(newName);
		fireGeneralChange(new GeneralEvent(this, EventTypes.LOCATION_RENAMED, locationToRename, null));

	}

	/**
	 * Both plain and segment abstract design view templates take the first branch, since both are
	 * ViewADTemplateBaseObject. If the backend add returns null, or the template is of any other
	 * view type, no view instance is made, no event fires and null is returned.
	 */
	public ViewTemplateInstanceObject assignTemplateToLocation(ViewTemplateObject template, ViewLocationObject location) {
		ViewTemplateInstanceObject templateInstanceObject = null;
		// create backend TemplateInstance and add it to the Location
		if (template instanceof ViewADTemplateBaseObject) {
			AbstractDesignTemplateInstance adTemplateIns = location.getRefLocation().addAbstractDesignTemplate(
					((ViewADTemplateBaseObject) template).getRefAbstractDesignTemplateBase());
			if (adTemplateIns != null) {
				templateInstanceObject = new ViewADTemplateInstanceObject(adTemplateIns,
						(ViewADTemplateBaseObject) template, location);
			}
		} else if (template instanceof ViewDDTemplateObject) {
			DetailedDesignTemplateInstance ddTemplateIns = location.getRefLocation().addDetailedDesignTemplate(
					((ViewDDTemplateObject) template).getRefDetailedDesignTemplate());
			if (ddTemplateIns != null) {
				templateInstanceObject = new ViewDDTemplateInstanceObject(ddTemplateIns,
						(ViewDDTemplateObject) template, location);
			}
		}

		// The view instance is attached to the location only after the backend instance exists;
		// one TEMPLATE_ADD_TO_LOCATION_EVENT is fired for that location.
		if (templateInstanceObject != null) {
			location.addTemplateInstanceObject(templateInstanceObject);
			fireGeneralChange(new GeneralEvent(this, EventTypes.TEMPLATE_ADD_TO_LOCATION_EVENT, location, null));
		}
		return templateInstanceObject;

	}

	/**
	 * Dismounts the backend instance, then unlinks the view instance from both its template and
	 * its location. Other instance types skip the backend step but are still unlinked. The event
	 * puts the location in the old-value slot.
	 */
	public void removeTemplateFromLocation(ViewTemplateInstanceObject<?> templateIns) {
		if (templateIns instanceof ViewADTemplateInstanceObject) {
			ViewADTemplateInstanceObject castedTemplateIns = (ViewADTemplateInstanceObject) templateIns;
			AbstractDesignTemplateInstance templateInst = castedTemplateIns.getRefAbstractDesignTemplateInstance();
			templateInst.dismount();
		} else if (templateIns instanceof ViewDDTemplateInstanceObject) {
			ViewDDTemplateInstanceObject castedTemplateIns = (ViewDDTemplateInstanceObject) templateIns;
			DetailedDesignTemplateInstance ddti = castedTemplateIns.getRefDetailedDesignTemplateInstance();
			ddti.dismount();
		}
		// Removing from the template's own instance list is why callers looping over that list
		// work on a copy.
		templateIns.getTemplateObject().removeTemplateInstanceObject(templateIns);
		templateIns.getInstanceLocation().removeTemplateInstance(templateIns);
		fireGeneralChange(new GeneralEvent(this, EventTypes.TEMPLATE_REMOVED_FROM_LOCATION_EVENT, null, templateIns
				.getInstanceLocation()));
	}

	public ViewADSegmentTemplateInstanceObject assignSegmentTemplateToRoomTemplate(
			ViewADSegmentTemplateObject segmentTemplateObject, ViewADTemplateObject roomTemplateObject) {
		// create backend TemplateInstance and add it to the Template
		ViewADSegmentTemplateInstanceObject segmentTemplateInstanceObject = new ViewADSegmentTemplateInstanceObject(
				segmentTemplateObject, roomTemplateObject);
		// The view room template receives the instance before the backend room template is
		// updated. Assignment and removal both send the room template as the new value, which the
		// template view refreshes.
		roomTemplateObject.addSegmentTemplateInstanceObject(segmentTemplateInstanceObject);

		if (segmentTemplateInstanceObject != null) {
			// update backend room template
			roomTemplateObject.getRefAbstractDesignTemplate().addSegmentTemplate(
					segmentTemplateObject.getRefAbstractDesignSegmentTemplate());
			fireGeneralChange(new GeneralEvent(this, EventTypes.AD_SEGMENT_TEMPLATE_ASSIGNMENT_CHANGED,
					segmentTemplateInstanceObject.getInstanceRoomTemplate(), null));
		}
		return segmentTemplateInstanceObject;
	}

	/**
	 * Mirrors assignment: the view instance is removed first, then the segment template is
	 * detached from the backend room template.
	 */
	public void removeSegmentTemplateFromRoomTemplate(
			ViewADSegmentTemplateInstanceObject segmentTemplateInstanceObject) {
		segmentTemplateInstanceObject.getInstanceRoomTemplate().removeSegmentTemplateInstanceObject(
				segmentTemplateInstanceObject);
		// update backend room template
		AbstractDesignTemplate roomTemplate = segmentTemplateInstanceObject.getInstanceRoomTemplate()
				.getRefAbstractDesignTemplate();
		AbstractDesignSegmentTemplate segmentTemplate = segmentTemplateInstanceObject.getSegmentTemplateObject()
				.getRefAbstractDesignSegmentTemplate();
		roomTemplate.removeSegmentTemplate(segmentTemplate);
		// Unlike assignment, whose old value is null, the removed instance travels as the old
		// value, so listeners can tell which segment was detached.
		fireGeneralChange(new GeneralEvent(this, EventTypes.AD_SEGMENT_TEMPLATE_ASSIGNMENT_CHANGED,
				segmentTemplateInstanceObject.getInstanceRoomTemplate(), segmentTemplateInstanceObject));
	}

	/**
	 * Only the backend project's list receives the template; no view object is made and no event
	 * fires. It does not show up in getWorkbenchADTemplates until a view object is passed to
	 * addWorkbenchTemplateObject. A loaded project is required, and names are not checked for
	 * uniqueness.
	 */
	public AbstractDesignTemplateBase createAbstractDesignTemplate(String templateName,
			DesignTemplateType templateType) {
		AbstractDesignTemplateBase adTemplate;
		switch (templateType) {
		case ABSTRACT_DESIGN_TEMPLATE:
			adTemplate = new AbstractDesignTemplate(templateName);
			break;
		case ABSTRACT_SEGMENT_TEMPLATE:
			adTemplate = new AbstractDesignSegmentTemplate(templateName);
			break;
		default:
			throw new IllegalArgumentException(Messages.AutegWorkbenchModelProvider_UnkownTemplateTypeExceptionMessage);
		}
		// Any type other than the two abstract design kinds has already thrown, so only a valid
		// template reaches the project.
		getLoadedProject().addAvailableAbstractDesignTemplate(adTemplate);
		return adTemplate;
	}

	/**
	 * Like createAbstractDesignTemplate: it only adds to the backend list, needs a loaded project
	 * and fires no event.
	 */
	public DetailedDesignTemplate createDetailedDesignTemplate(String templateName) {
		DetailedDesignTemplate ddTemplate = new DetailedDesignTemplate(templateName);
		getLoadedProject().addAvailableDetailedDesignTemplate(ddTemplate);
		return ddTemplate;
	}

	/**
	 * When the set accepts a new object, each of its existing instances is reattached to its
	 * location, with one TEMPLATE_ADD_TO_LOCATION_EVENT per instance. For example, a template with
	 * three instances yields three location events and then one AD_TEMPLATE_ADDED.
	 */
	public void addWorkbenchTemplateObject(ViewADTemplateBaseObject templateObject) {
		if (adWorkbenchObjects.add(templateObject)) {
			// add all existing instances to corresponding locations
			for (ViewTemplateInstanceObject adInstanceObject : templateObject.getWorkbenchTemplateInstanceObjects()) {
				adInstanceObject.getInstanceLocation().addTemplateInstanceObject(adInstanceObject);
				fireGeneralChange(new GeneralEvent(this, EventTypes.TEMPLATE_ADD_TO_LOCATION_EVENT, adInstanceObject
						.getInstanceLocation(), null));
			}
		}
		// Fires even when the object was already in the set, so re-adding a present template still
		// notifies listeners.
		fireGeneralChange(new GeneralEvent(this, EventTypes.AD_TEMPLATE_ADDED, templateObject, null));
	}

	/**
	 * Same as the abstract design overload, except that a template already in the set returns
	 * early with no events at all.
	 */
	public void addWorkbenchTemplateObject(ViewDDTemplateObject templateObject) {
		if (ddWorkbenchObjects.add(templateObject)) {
			// add all existing instances to corresponding locations
			for (ViewTemplateInstanceObject ddInstanceObject : templateObject.getWorkbenchTemplateInstanceObjects()) {
				ddInstanceObject.getInstanceLocation().addTemplateInstanceObject(ddInstanceObject);
				fireGeneralChange(new GeneralEvent(this, EventTypes.TEMPLATE_ADD_TO_LOCATION_EVENT, ddInstanceObject
						.getInstanceLocation(), null));
			}
		} else
			return;
		fireGeneralChange(new GeneralEvent(this, EventTypes.DD_TEMPLATE_ADDED, templateObject, null));
	}

	/**
	 * Removes the the provided {@link ViewADTemplateObject}.
	 * 
	 * @param templateObject
	 *            - instance to be removed
	 * @param deleteTemplate
	 *            - specifies if the backend {@link AbstractDesignTemplate}
	 *            shall be deleted, else just deletes the Workbench
	 *            {@link ViewADTemplateObject} and its instances
	 */
	public void removeWorkbenchTemplateObject(ViewADTemplateObject templateObject, boolean deleteTemplate) {
		// With deleteTemplate set, the backend template leaves the project first. Every view
		// instance is then dismounted through removeTemplateFromLocation, each firing its own
		// removal event, before the template leaves the set and AD_TEMPLATE_REMOVED fires with it
		// as the old value.
		if (deleteTemplate) {
			getLoadedProject().removeAvailableAbstractDesignTemplate(templateObject.getRefAbstractDesignTemplate());
		}
		// remove all instances from corresponding locations
		// storing instance list additionally, to deal with loop delivered
		// ConcurrentModificationExceptions
		List<ViewTemplateInstanceObject> copyOfInstanceObjectList = new ArrayList<>(templateObject
				.getWorkbenchTemplateInstanceObjects());
		for (ViewTemplateInstanceObject adInstanceObject : copyOfInstanceObjectList) {
			removeTemplateFromLocation(adInstanceObject);
		}

		adWorkbenchObjects.remove(templateObject);
		fireGeneralChange(new GeneralEvent(this, EventTypes.AD_TEMPLATE_REMOVED, null, templateObject));

	}

	/**
	 * Removes the the provided {@link ViewADSegmentTemplateObject}.
	 * 
	 * @param templateObject
	 *            - instance to be removed
	 * @param deleteTemplate
	 *            - specifies if the backend {@link AbstractDesignSegmentTemplate}
	 *            shall be deleted, else just deletes the Workbench
	 *            {@link ViewADSegmentTemplateObject} and its instances
	 */
	public void removeWorkbenchTemplateObject(ViewADSegmentTemplateObject templateObject, boolean deleteTemplate) {

		// Only when deleting does the segment template get detached from every room template, each
		// detachment firing AD_SEGMENT_TEMPLATE_ASSIGNMENT_CHANGED. Without deleteTemplate, the
		// room templates keep their backend assignment.
		if (deleteTemplate) {
			// detach the segment template from all room templates, iterating over a copy
			Set<ViewADSegmentTemplateInstanceObject> tempSet = new HashSet<ViewADSegmentTemplateInstanceObject>(
					templateObject.getSegmentTemplateInstances());
			for (ViewADSegmentTemplateInstanceObject viewADSegmentTemplateInstanceObject : tempSet) {
				removeSegmentTemplateFromRoomTemplate(viewADSegmentTemplateInstanceObject);
			}
			// Removed from the project only after all room templates have let go of it.
			getLoadedProject()
					.removeAvailableAbstractDesignTemplate(templateObject.getRefAbstractDesignSegmentTemplate());
		}

		// remove all instances from corresponding locations
		// storing instance list additionally, to deal with loop delivered
		// ConcurrentModificationExceptions
		List<ViewTemplateInstanceObject> copyOfInstanceObjectList = new ArrayList<>(templateObject
				.getWorkbenchTemplateInstanceObjects());
		for (ViewTemplateInstanceObject adInstanceObject : copyOfInstanceObjectList) {
			removeTemplateFromLocation(adInstanceObject);
		}

		adWorkbenchObjects.remove(templateObject);
		// The same AD_TEMPLATE_REMOVED event is used as for room templates, so listeners tell them
		// apart by the old value's type.
		fireGeneralChange(new GeneralEvent(this, EventTypes.AD_TEMPLATE_REMOVED, null, templateObject));
	}

	/**
	 * Removes the the provided {@link ViewDDTemplateObject}.
	 * 
	 * @param templateObject
	 *            - instance to be removed
	 * @param deleteTemplate
	 *            - specifies if the backend {@link DetailedDesignTemplate}
	 *            shall be deleted, else just deletes the Workbench
	 *            {@link ViewDDTemplateObject} and its instances
	 */
	public void removeWorkbenchTemplateObject(ViewDDTemplateObject templateObject, boolean deleteTemplate) {
		// Same order as the abstract design overload: optional backend deletion, instance removal
		// over a copy, then set removal and DD_TEMPLATE_REMOVED.
		if (deleteTemplate) {
			getLoadedProject().removeAvailableDetailedDesignTemplate(templateObject.getRefDetailedDesignTemplate());
		}
		// remove all instances from corresponding locations
		// storing instance list additionally, to deal with loop delivered
		// ConcurrentModificationExceptions
		List<ViewTemplateInstanceObject> copyOfInstanceObjectList = new ArrayList<>(templateObject
				.getWorkbenchTemplateInstanceObjects());
		for (ViewTemplateInstanceObject ddInstanceObject : copyOfInstanceObjectList) {
			removeTemplateFromLocation(ddInstanceObject);
		}

		ddWorkbenchObjects.remove(templateObject);
		fireGeneralChange(new GeneralEvent(this, EventTypes.DD_TEMPLATE_REMOVED, null, templateObject));

	}

	/**
	 * Each call makes a domain with a fresh id, so every opening gets a new domain; already open
	 * editors are found by template name and domain class, not by this id.
	 */
	private ADDiagramDomain getDiagramDomainForTemplate(AbstractDesignTemplateBase template) {

		long domainID = AutegUniqueId.getNewId();

		ADDiagramDomain domain = new ADDiagramDomain(domainID, template);
		return domain;
	}

	private DDDiagramDomain getDiagramDomainForTemplate(DetailedDesignTemplate template) {

		long domainID = AutegUniqueId.getNewId();

		DDDiagramDomain domain = new DDDiagramDomain(domainID, template);
		return domain;
	}

	/**
	 * Renames the Tempalte represented by the ViewTemplateObject and updates
	 * the View.
	 * 
	 * @param templateObject
	 *            - Template-representation of the ModelProvider
	 * @param newName
	 *            - new name for the template
	 * @return boolean - always true
	 */
	public boolean renameTemplateObject(ViewTemplateObject templateObject, String newName) {
		// Dispatches by view type and always returns true; a view object of any other type is left
		// unchanged and fires nothing.
		if (templateObject instanceof ViewADTemplateObject) {
			renameADTemplateObject((ViewADTemplateObject) templateObject, newName);
		} else if (templateObject instanceof ViewDDTemplateObject) {
			renameDDTemplateObject((ViewDDTemplateObject) templateObject, newName);
		} else if (templateObject instanceof ViewADSegmentTemplateObject) {
			renameADSegmentTemplateObject((ViewADSegmentTemplateObject) templateObject, newName);
		}
		return true;
	}

	/**
	 * Sets the name on any template, but only the three listed kinds fire an event; a template of
	 * another class is renamed silently. This overload sends the backend template as the new
	 * value, while the view overload sends the view object, so listeners may receive either.
	 */
	public boolean renameTemplateObject(TemplateBase<?, ?> template, String newName) {
		template.setName(newName);
		if (template instanceof AbstractDesignTemplateBase) {
			fireGeneralChange(new GeneralEvent(this, EventTypes.AD_TEMPLATE_RENAMED, template, null));
		} else if (template instanceof DetailedDesignTemplate) {
			fireGeneralChange(new GeneralEvent(this, EventTypes.DD_TEMPLATE_RENAMED, template, null));
		} else if (template instanceof RequirementTemplateBase) {
			fireGeneralChange(new GeneralEvent(this, EventTypes.RQ_TEMPLATE_RENAMED, template, null));
		}
		return true;
	}

	private void renameADSegmentTemplateObject(ViewADSegmentTemplateObject templateObject, String newName) {
		templateObject.getRefAbstractDesignSegmentTemplate().setName(newName);
		fireGeneralChange(new GeneralEvent(this, EventTypes.AD_TEMPLATE_RENAMED, templateObject, null));
	}

	private void renameADTemplateObject(ViewADTemplateObject templateObject, String newName) {
		templateObject.getRefAbstractDesignTemplate().setName(newName);
		fireGeneralChange(new GeneralEvent(this, EventTypes.AD_TEMPLATE_RENAMED, templateObject, null));
	}

	private void renameDDTemplateObject(ViewDDTemplateObject templateObject, String newName) {
		templateObject.getRefDetailedDesignTemplate().setName(newName);
		fireGeneralChange(new GeneralEvent(this, EventTypes.DD_TEMPLATE_RENAMED, templateObject, null));

	}

	/**
	 * Goes through the property mechanism with NAME_PROPERTY rather than a setter; the provider
	 * fires no event itself.
	 */
	public void renameAbstractComponent(AbstractComponent component, String newName) {
		component.setPropertyValue(NamedElement.NAME_PROPERTY, newName);
	}

	/**
	 * These requirement methods change nothing; they only broadcast changes already made to the
	 * backend requirement templates.
	 */
	public void fireRequirementTemplateAdded(RequirementTemplateBase requirementTemplate) {
		fireGeneralChange(new GeneralEvent(this, EventTypes.RQ_TEMPLATE_ADDED, requirementTemplate, null));
	}
	
	public void fireRequirementTemplateRenamed(RequirementTemplateBase requirementTemplate) {
		fireGeneralChange(new GeneralEvent(this, EventTypes.RQ_TEMPLATE_RENAMED, requirementTemplate, null));
	}

	public void fireRequirementSegmentTemplateToTemplateAssignmentChanged(RequirementTemplate targetTemplate) {
		fireGeneralChange(new GeneralEvent(this, EventTypes.RQ_SEGMENT_TEMPLATE_ASSIGNMENT_CHANGED, targetTemplate,
				null));

	}

	/**
	 * Removal events carry the whole removed collection in the old-value slot, with no new value.
	 */
	public void fireRequirementTemplatesRemoved(Collection<RequirementTemplateBase> removedRequirementTemplates) {
		fireGeneralChange(new GeneralEvent(this, EventTypes.RQ_TEMPLATE_REMOVED, null, removedRequirementTemplates));
	}

	/**
	 * Floor template notifications follow the same pattern: the template goes as the new value for
	 * added and renamed, and the collection goes as the old value for removed.
	 */
	public void fireFloorTemplateAdded(FloorTemplate floorTemplate) {
		fireGeneralChange(new GeneralEvent(this, EventTypes.FP_TEMPLATE_ADDED, floorTemplate, null));
	}
	
	public void fireFloorTemplateRenamed(FloorTemplate floorTemplate) {
		fireGeneralChange(new GeneralEvent(this, EventTypes.FP_TEMPLATE_RENAMED, floorTemplate, null));
	}

	public void fireFloorTemplatesRemoved(Collection<FloorTemplate> floorTemplates) {
		fireGeneralChange(new GeneralEvent(this, EventTypes.FP_TEMPLATE_REMOVED, null, floorTemplates));
	}

	/**
	 * Broadcast-only counterparts of the events that assignTemplateToLocation and
	 * removeTemplateFromLocation fire themselves; the removal event again puts the location in the
	 * old-value slot.
	 */
	public void fireTemplateAddedToLocation(ViewLocationObject location) {
		fireGeneralChange(new GeneralEvent(this, EventTypes.TEMPLATE_ADD_TO_LOCATION_EVENT, location, null));
	}

	public void fireTemplateRemovedFromLocation(ViewLocationObject location) {
		fireGeneralChange(new GeneralEvent(this, EventTypes.TEMPLATE_REMOVED_FROM_LOCATION_EVENT, null, location));
	}

	/**
	 * Returns false and changes nothing when preCloseProject refuses. Otherwise the steps run in a
	 * set order: save event, save-state update, editors closed, view sets cleared, backend closed,
	 * PROJECT_CLOSED fired, then true is returned.
	 */
	public boolean closeProject(final boolean save) {
		// let the project manager prepare closing; abort if it refuses
		if (!projectManager.preCloseProject(save)) {
			return false;
		}
		// notify all observers of project change
		if (save) {
			// Fired while the project is still loaded, so listeners can still read it.
			fireGeneralChange(new GeneralEvent(this, EventTypes.PROJECT_SAVED));
		}
		// syncExec runs the save-state update on the display thread and waits for it, so it
		// completes before the editors are closed below.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				if (save)
					SaveManager.getInstance().updateSaveState();
				else
					SaveManager.getInstance().discardChanges();
			}
		});

		AutegWorkbenchHelper.closeAllOpenEditors(false);

		// The sets are emptied in place rather than replaced; the root location object keeps its
		// reference until the next construct.
		this.adWorkbenchObjects.clear();
		this.ddWorkbenchObjects.clear();

		// clear workbench model data
		projectManager.closeProject();

		fireGeneralChange(new GeneralEvent(this, EventTypes.PROJECT_CLOSED));
		return true;
	}

	/**
	 * Deduplicates device instance names before writing. The save state and PROJECT_SAVED change
	 * only if projectManager reports success, and a loaded project is required.
	 */
	public void saveProject() {
		nameKorrekturFunktion();
		if (projectManager.saveProject()) {
			SaveManager.getInstance().updateSaveState();
			fireGeneralChange(new GeneralEvent(this, EventTypes.PROJECT_SAVED));
		}
	}

	/**
	 * Same as saveProject, except that projectManager chooses a new target file; a false result
	 * leaves the save state untouched.
	 */
	public void saveProjectAs() {
		nameKorrekturFunktion();
		if(projectManager.saveProjectAs()) {
			SaveManager.getInstance().updateSaveState();
			fireGeneralChange(new GeneralEvent(this, EventTypes.PROJECT_SAVED));
		}
	}

	// Makes duplicate device instance names within a detailed design template
	// unique by appending a running counter
	private void nameKorrekturFunktion() {
		// The counter is shared across all detailed design templates and never reset. For example,
		// three instances named Lamp become Lamp, Lamp (1) and Lamp (2); a later template with two
		// instances named Valve then gets Valve (3). Which instance keeps the bare name depends on
		// the set's iteration order.
		int counter = 0;
		Collection<DetailedDesignTemplate> list = projectManager.getProject().getAvailableDetailedDesignTemplates();
		for (DetailedDesignTemplate ddT : list) {
			Set<DeviceInstance> deviceInstances = ddT.getDeviceInstances();
			for (DeviceInstance di : deviceInstances) {
				String localName = di.getLocalName();
				for (DeviceInstance di2 : deviceInstances) {
					String localName2 = di2.getLocalName();
					// The outer name is read once per outer instance, so after a rename the
					// renamed instance is compared under its new name when its own outer turn
					// comes.
					boolean condition = localName.equals(localName2) && ! di.equals(di2);
					if (condition) {
						di2.setLocalName(localName2 + " " + "(" + ++counter + ")");
					}
				}
			}
		}
	}

	/**
	 * Unwraps the view object and delegates, so both overloads share the same lookup and open
	 * logic.
	 */
	public AbstractDesignEditor openAbstractDesignEditor(ViewADTemplateBaseObject object) {
		return openAbstractDesignEditor(object.getRefAbstractDesignTemplateBase());
	}

	/**
	 * If an editor for this name and domain class is already open, it is activated and returned.
	 * Otherwise a new one is opened under a progress dialog. updateAction runs on both paths.
	 */
	public AbstractDesignEditor openAbstractDesignEditor(final AbstractDesignTemplateBase template) {
		IEditorReference editorRef = isEditorAlreadyOpen(template.getName(), ADDiagramDomain.class);
		if (editorRef != null) {
			AbstractDesignEditor editor = (AbstractDesignEditor) editorRef.getEditor(true);
			AutegWorkbenchHelper.activeWorkbenchPart(editor);
			updateAction();
			return editor;
		} else {
			// Carries the opened editor out of the anonymous runnable, which can only capture
			// final locals.
			final RunnableContainer<AbstractDesignEditor> container = new RunnableContainer<AbstractDesignEditor>();
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			try {
				// fork is true and cancelable is false, so the user cannot cancel the opening from
				// the dialog.
				window.getWorkbench().getProgressService().run(true, false, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						monitor.beginTask(Messages.AutegWorkbenchModelProvider_ABSTRACT_TEMPLATE_OPENING_PROGRESS_TEXT,
								IProgressMonitor.UNKNOWN);
						ADDiagramDomain domain = getDiagramDomainForTemplate(template);
						container.setValue((AbstractDesignEditor) AutegWorkbenchHelper.openEditor(domain,
								"auteg.editor.abstractdesign"));
						monitor.done();
					}
				});
			} catch (InvocationTargetException e1) {
				// A failure inside the runnable is printed and swallowed; the method then returns
				// whatever the container holds.
				e1.printStackTrace();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			updateAction();
			return container.getValue();
		}
	}

	/**
	 * Returns true for the three recognised view template types, whether or not an editor was
	 * actually open. Any other object returns false without touching the actions.
	 */
	public boolean closeEditor(Object editor) {
		if (editor instanceof ViewADTemplateObject) {
			closeAbstractDesignEditor(((ViewADTemplateObject) editor).getRefAbstractDesignTemplate());
			updateAction();
			return true;
		} else if (editor instanceof ViewDDTemplateObject) {
			closeDetailedDesignEditor(((ViewDDTemplateObject) editor).getRefDetailedDesignTemplate());
			updateAction();
			return true;
		} else if (editor instanceof ViewADSegmentTemplateObject) {
			AbstractDesignSegmentTemplate absDSegTempl = ((ViewADSegmentTemplateObject) editor)
					.getRefAbstractDesignSegmentTemplate();
			closeAbstractDesignEditor(absDSegTempl);
			updateAction();
			return true;
		}
		// Reached only for unrecognised objects, so updateAction is skipped on this path.
		return false;
	}

	/**
	 * Closes the editor found by name and domain class; if none is open, it only prints a message
	 * with the template name.
	 */
	private void closeAbstractDesignEditor(AbstractDesignTemplateBase template) {
		IEditorReference editorRef = isEditorAlreadyOpen(template.getName(), ADDiagramDomain.class);
		if (editorRef != null) {
			IEditorPart editor = editorRef.getEditor(true);
			AutegWorkbenchHelper.closeOpenEditor(editor);
		} else {
			System.out.println(Messages.AutegWorkbenchModelProvider_EditorIsNullFromAbstractDesignTemplateSysOutMessage + template.getName());
		}
	}

	/**
	 * Detailed design counterpart; when no editor is found, it prints a fixed message without the
	 * name.
	 */
	private void closeDetailedDesignEditor(DetailedDesignTemplate template) {
		IEditorReference editorRef = isEditorAlreadyOpen(template.getName(), DDDiagramDomain.class);
		if (editorRef != null) {
			IEditorPart editor = editorRef.getEditor(true);
			AutegWorkbenchHelper.closeOpenEditor(editor);
		} else {
			System.out.println(Messages.AutegWorkbenchModelProvider_EditorIsNotDetailedOrNullSysOutMessage);
		}

	}

	// opens a DetailedDesignEditor and registers its Domain
	public DetailedDesignEditor openDetailedDesignEditor(ViewDDTemplateObject object) {
		return openDetailedDesignEditor(object.getRefDetailedDesignTemplate());
	}

	/**
	 * Reuses an open editor only when its input is a DDDiagramDomain; otherwise a new editor is
	 * opened in the same progress-dialog way as for abstract design templates.
	 */
	public DetailedDesignEditor openDetailedDesignEditor(final DetailedDesignTemplate template) {
		IEditorReference editorRef = isEditorAlreadyOpen(template.getName(), DDDiagramDomain.class);
		if (editorRef != null) {
			boolean isOpen = true;
			// WORKAROUND: check if editor of wrong type already exists in the
			// Workbench
			try {
				IEditorInput editorInput = editorRef.getEditorInput();
				// If getEditorInput throws, isOpen keeps its initial true and the found editor is
				// reused anyway.
				isOpen = editorInput instanceof DDDiagramDomain;
			} catch (PartInitException e) {
				e.printStackTrace();
			}
			if (isOpen) {
				DetailedDesignEditor editor = (DetailedDesignEditor) editorRef.getEditor(true);
				AutegWorkbenchHelper.activeWorkbenchPart(editor);
				updateAction();
				return editor;
			}
			// END WORKAROUND
		}
		final RunnableContainer<DetailedDesignEditor> container = new RunnableContainer<DetailedDesignEditor>();
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		try {
			window.getWorkbench().getProgressService().run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(Messages.AutegWorkbenchModelProvider_DETAILED_TEMPLATE_OPENING_PROGRESS_TEXT,
							IProgressMonitor.UNKNOWN);
					DDDiagramDomain domain = getDiagramDomainForTemplate(template);
					// When the opened part is not a DetailedDesignEditor, a message is printed and
					// a directly constructed DetailedDesignEditor is stored, so this path still
					// returns an editor object.
					if (AutegWorkbenchHelper.openEditor(domain, "auteg.editor.detaildesign") instanceof DetailedDesignEditor) {
						container
								.setValue((DetailedDesignEditor) AutegWorkbenchHelper.openEditor(domain,
										"auteg.editor.detaildesign"));
					} else {
						System.out.println(Messages.AutegWorkbenchModelProvider_ErrorOpeningDetailedDesignEditorSysOutMessage);
						container.setValue(new DetailedDesignEditor());
					}
					monitor.done();
				}
			});
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		updateAction();
		return container.getValue();

	}

	/**
	 * Provides the reference to an already open {@link IEditorReference} for the
	 * provided name. Returns null if no editor is available at the moment.
	 * 
	 * @param templateName
	 *            - name of the concerned template
	 * @param domainClass
	 *            - domainClass of the requested editor
	 * @return the already open IEditorReference
	 */
	private IEditorReference isEditorAlreadyOpen(String templateName, Class<? extends IDomain> domainClass) {
		// Only the active window's active page is searched, and a null active window gives null.
		IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWorkbenchWindow != null) {
			IEditorReference[] editorsRefs = activeWorkbenchWindow.getActivePage().getEditorReferences();
			try {
				for (int i = 0; i < editorsRefs.length; i++) {
					IEditorInput currentEditorInput = editorsRefs[i].getEditorInput();
					// Exact class equality is used, not instanceof, so a subclass of the requested
					// domain never matches; the first reference whose input name equals the
					// template name is returned.
					if (currentEditorInput.getClass().equals(domainClass)) {
						if (currentEditorInput.getName().equals(templateName)) {
							return editorsRefs[i];
						}
					}
				}
			} catch (PartInitException e) {
				// A PartInitException on any reference aborts the whole scan, and the method then
				// returns null.
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns baseName if it is free; otherwise it appends an integer without a separator,
	 * starting at 2. For example, with Room and Room2 taken, the result is Room3. Only abstract
	 * design templates are checked, and with no project loaded, baseName is returned unchanged.
	 */
	public String createNewAbstractDesignTemplateName(String baseName) {
		if (baseName == null || baseName.isEmpty())
			throw new IllegalArgumentException("Base name has to be a non-null and non-empty string.");
		
		
		if (!this.existsAbstractDesignTemplate(baseName))
			return baseName;
		
		// The loop ends at the first unused suffix, since the number of existing templates is
		// finite.
		int suffixNum = 2;
		while (true) {
			String nameToTest = baseName + Integer.toString(suffixNum);
			if (!this.existsAbstractDesignTemplate(nameToTest)) {
				return nameToTest;
			}
			suffixNum++;
		}
	}
}
