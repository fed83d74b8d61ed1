package de.nordavan.eclipsegui.workbench.views;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.common.actions.RunOperationOnContextAction;
import de.nordavan.eclipsegui.common.modeldata.SaveManager;
import de.nordavan.eclipsegui.common.operations.RenameLocationOperation;
import de.nordavan.eclipsegui.common.operations.SetInstallationLocationOperation;
import de.nordavan.eclipsegui.common.util.comparator.ViewLocationObjectComparator;
import de.nordavan.eclipsegui.common.util.comparator.ViewTemplateInstanceObjectComparator;
import de.nordavan.eclipsegui.common.util.validator.LocationNameValidator;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegPropertyDescriptor;
import de.nordavan.eclipsegui.workbench.views.propertiesview.AutegTextPropertyDescriptor;
import de.nordavan.eclipsegui.workbench.views.propertiesview.InstallationLocationPropertyDescriptor;
import de.nordavan.model.floor.FloorTemplateInstance;
import de.nordavan.model.location.Area;
import de.nordavan.model.location.Building;
import de.nordavan.model.location.BuildingSection;
import de.nordavan.model.location.BuildingStorey;
import de.nordavan.model.location.Door;
import de.nordavan.model.location.Facade;
import de.nordavan.model.location.Location;
import de.nordavan.model.location.Project;
import de.nordavan.model.location.Segment;
import de.nordavan.model.location.Site;
import de.nordavan.model.location.Space;
import de.nordavan.model.location.Window;
import de.nordavan.model.requirement.RequirementTemplateInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Wraps a model Location for the workbench tree and the Eclipse properties view. Child view
 * locations and template instances are kept here, while requirement and floor template instances
 * are read from the model location on each call.
 */
public class ViewLocationObject extends ViewObject {

	/**
	 * A reference to the underlying model's Location object.
	 */
	private final Location refLocation;

	/**
	 * The unique identifier of the installation location property.
	 */
	protected final String INSTALL_LOCATION_PROPERTY = "insloc.property"; //$NON-NLS-1$

	/**
	 * A String that defines the category for windows.
	 */
	private final String CATEGORY_WINDOWS = Messages.ViewLocationObject_CATEGORY_WINDOWS;
	/**
	 * A String that defines the category for doors.
	 */
	private final String CATEGORY_DOORS = Messages.ViewLocationObject_CATEGORY_DOORS;

    /**
     * Built in getPropertyDescriptors from the parent facades of each listed window, joined with
     * ", ", e.g. "North, East". It is appended to on every call.
     */
    private String facades = ""; //$NON-NLS-1$
    
	/**
	 * The set of Locations that are directly nested into this Location object.
	 */
	private Set<ViewLocationObject> childLocations;
	/**
	 * The set of TemplateInstances bound to this Location object.
	 */
	private Set<ViewTemplateInstanceObject> templateInstances;
	/**
	 * A reference to the parent ViewLocationObject.
	 */
	private ViewLocationObject parentLocation;

	/**
	 * The location type. It should, at best, match the java object held
	 * in {@link ViewLocationObject#refLocation}.
	 */
	private LocationType locationType;

	/**
	 * Creates a location object without an underlying location.
	 */
	public ViewLocationObject() {
        // Without a reference location, locationType stays unset and no icon is assigned. Template
        // instances are held in a HashSet here, so their order in getChildren is unspecified.
        // getName, hasChildren, toString and getLocationType all dereference refLocation and need
        // one.
        childLocations = new TreeSet<ViewLocationObject>(new ViewLocationObjectComparator());
        templateInstances = new HashSet<ViewTemplateInstanceObject>(0);
		refLocation = null;
		parentLocation = null;
	}

	/**
	 * A constructor for location objects with no children just like a card
	 * board box without inventory.
	 * @param location
	 *            The location this object is built upon.
	 * @param parent
	 *            The parent location object; this object is added to its children.
	 */
	public ViewLocationObject(Location location, ViewLocationObject parent) {
		// The type comes from the exact runtime class of location, so location must not be null.
		this(location, getLocationTypeForLocation(location), parent);
	}

	/**
	 * parent must not be null, since this object always registers itself with it.
	 */
	public ViewLocationObject(Location location, LocationType type, ViewLocationObject parent) {
		refLocation = location;
		locationType = type;
		childLocations = new TreeSet<ViewLocationObject>(new ViewLocationObjectComparator());
		templateInstances = new TreeSet<ViewTemplateInstanceObject>(new ViewTemplateInstanceObjectComparator());
		parentLocation = parent;
		// getLocationType reads the field assigned just above, so the type must be set before this
		// line.
		setObjectIcon(getLocationIconPath());

		// Insertion happens last, once every field is set, because the parent's TreeSet orders
		// children with ViewLocationObjectComparator. A child that this comparator ranks equal to
		// an existing one is not added.
		parent.addChildLocation(this);
	}

	/**
	 * Maps the type to an icon key for AutegStyleRegistry. UNKNOWN falls back to "LOCATION".
	 */
	private String getLocationIconPath() {
		String ret = "LOCATION"; //$NON-NLS-1$
		switch (getLocationType()) {
		case PROJECT:
            ret = "location.PROJECT"; //$NON-NLS-1$
            break;
		case SITE:
            ret = "location.SITE"; //$NON-NLS-1$
            break;
		case BUILDING:
            ret = "location.BUILDING"; //$NON-NLS-1$
            break;
		case BUILDING_SECTION:
            ret = "location.BUILDINGSECTION"; //$NON-NLS-1$
            break;
		case FACADE:
            ret = "location.FACADE"; //$NON-NLS-1$
            break;
		case BUILDING_STOREY:
            ret = "location.BUILDINGSTOREY"; //$NON-NLS-1$
            break;
		case AREA:
            ret = "location.AREA"; //$NON-NLS-1$
            break;
		case SPACE:
            ret = "location.SPACE"; //$NON-NLS-1$
            break;
		case SEGMENT:
            ret = "location.SEGMENT"; //$NON-NLS-1$
            break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Compares exact classes, not instanceof, so a subclass of any listed type yields UNKNOWN.
	 */
	public static LocationType getLocationTypeForLocation(Location location) {
		Class<? extends Location> locationClass = location.getClass();

		if (locationClass == Area.class) {
			return LocationType.AREA;
		} else if (locationClass == Building.class) {
			return LocationType.BUILDING;
		} else if (locationClass == BuildingSection.class) {
			return LocationType.BUILDING_SECTION;
		} else if (locationClass == BuildingStorey.class) {
			return LocationType.BUILDING_STOREY;
		} else if (locationClass == Facade.class) {
			return LocationType.FACADE;
		} else if (locationClass == Project.class) {
			return LocationType.PROJECT;
		} else if (locationClass == Segment.class) {
			return LocationType.SEGMENT;
		} else if (locationClass == Site.class) {
			return LocationType.SITE;
		} else if (locationClass == Space.class) {
			return LocationType.SPACE;
		}

		return LocationType.UNKNOWN;
	}

	/**
	 * Gets the parent location of this object.
	 * 
	 * @return The reference to the parent location object.
	 */
	public ViewLocationObject getParentLocation() {
		return parentLocation;
	}

	/**
	 * Sets the parent location of this object.
	 * 
	 * @param parentLocation
	 *            The new parent location object.
	 */
	public void setParentLocation(ViewLocationObject parentLocation) {
		this.parentLocation = parentLocation;
	}

	/**
	 * These return the Set result: false on a duplicate add or a missing remove. In the TreeSets,
	 * duplicates are decided by the comparator, not by equals.
	 */
	public boolean addTemplateInstanceObject(ViewTemplateInstanceObject templateInstanceObject) {
		return templateInstances.add(templateInstanceObject);
	}

	public boolean addChildLocation(ViewLocationObject locationObject) {
		return childLocations.add(locationObject);
	}

	public boolean removeTemplateInstance(ViewTemplateInstanceObject templateInstanceObject) {
		return templateInstances.remove(templateInstanceObject);
	}

	public boolean removeChildLocation(ViewLocationObject childLocation) {
		return childLocations.remove(childLocation);
	}

	@Override
    public List<Object> getChildren() {
		// The model's lists are copied before sorting, so the model's own order stays untouched.
		// Sorting casts each template and needs a non-null name.
		List<RequirementTemplateInstance> requirementsInstances = new ArrayList<RequirementTemplateInstance>();
		if (refLocation != null) {
			requirementsInstances.addAll(refLocation.getRequirementTemplateInstances());
			Collections.sort(requirementsInstances, new Comparator<RequirementTemplateInstance>() {

				@Override
                public int compare(RequirementTemplateInstance o1, RequirementTemplateInstance o2) {
					String name1 = o1.getTemplate().getName();
					String name2 = o2.getTemplate().getName();
					return name1.compareTo(name2);
				}
			});
		}

		List<FloorTemplateInstance> floorInstances = new ArrayList<FloorTemplateInstance>();
		if (refLocation != null) {
			floorInstances.addAll(refLocation.getFloorTemplateInstances());
			Collections.sort(floorInstances, new Comparator<FloorTemplateInstance>() {

				@Override
                public int compare(FloorTemplateInstance o1, FloorTemplateInstance o2) {
					String name1 = o1.getTemplate().getName();
					String name2 = o2.getTemplate().getName();

					return name1.compareTo(name2);
				}
			});
		}

		// Presized to the sum of the four sources, so filling the list never reallocates.
		ArrayList<Object> orderedChilds = new ArrayList<Object>(requirementsInstances.size() + floorInstances.size()
                + childLocations.size() + templateInstances.size());

		// Order shown in the tree: requirement instances, floor instances, template instances,
		// child locations.
		orderedChilds.addAll(requirementsInstances);
		orderedChilds.addAll(floorInstances);
		orderedChilds.addAll(templateInstances);
		orderedChilds.addAll(childLocations);

		return orderedChilds;
	}

	@Override
    public boolean hasChildren() {
        // Checks the same four sources as getChildren but, unlike it, needs refLocation to be set.
        if (refLocation.getRequirementTemplateInstances().isEmpty() && refLocation.getFloorTemplateInstances().isEmpty() && childLocations.isEmpty() && templateInstances.isEmpty()) {
			return false;
		}
		return true;
	}

	@Override
    public String getName() {
		return refLocation.getName();
	}

	public Location getRefLocation() {
		return refLocation;
	}

	public LocationType getLocationType() {
		// Lazily derived when the default constructor left the type unset.
		if (locationType == null) {
			locationType = getLocationTypeForLocation(getRefLocation());
		}

		return locationType;
	}

	@Override
    public Object getAdapter(Class adapter) {
		if (adapter == IPropertySource.class) {
            return this;
        }
		return super.getAdapter(adapter);
	}

	@Override
    public IPropertyDescriptor[] getPropertyDescriptors() {

		List<PropertyDescriptor> properties = new LinkedList<PropertyDescriptor>();

		// Only an exact Project gets name, type and attributes, with no installation location.
		if (refLocation.getClass() == Project.class) {
            PropertyDescriptor nameProperty = new AutegTextPropertyDescriptor(NAME_PROPERTY,
                    NAME_PROPERTY_NAME);
            nameProperty.setCategory(CATEGORY_GENERAL);
            nameProperty.setValidator(new LocationNameValidator(refLocation));
            properties.add(nameProperty);

            PropertyDescriptor typeProperty = new AutegPropertyDescriptor(TYPE_PROPERTY,
                    TYPE_PROPERTY_NAME);
            typeProperty.setCategory(CATEGORY_GENERAL);
			properties.add(typeProperty);

			// add the location object's attributes
			for (String attr : refLocation.getAttributeNames()) {
                PropertyDescriptor property = new AutegPropertyDescriptor(attr, attr);
				property.setCategory(CATEGORY_GENERAL);
				properties.add(property);
			}
		} else {
			// show the properties of items other than projects
			// the install location
            PropertyDescriptor installLocation = new InstallationLocationPropertyDescriptor(INSTALL_LOCATION_PROPERTY, // unique
                                                                                                                       // ID
                    Messages.ViewLocationObject_INSTALL_LOCATION_PROPERTY_NAME, 
					getRefLocation());
			installLocation.setCategory(CATEGORY_GENERAL);
			properties.add(installLocation);

			// the name of the location
            PropertyDescriptor nameProperty = new AutegTextPropertyDescriptor(NAME_PROPERTY,
                    NAME_PROPERTY_NAME);
            nameProperty.setCategory(CATEGORY_GENERAL);
            nameProperty.setValidator(new LocationNameValidator(refLocation));
            properties.add(nameProperty);

			// the type of the location
            PropertyDescriptor typeProperty = new AutegPropertyDescriptor(TYPE_PROPERTY,
                    TYPE_PROPERTY_NAME);
            typeProperty.setCategory(CATEGORY_GENERAL);
			properties.add(typeProperty);

			/*
			 * Properties for Windows and Doors
			 */
			Set<Window> windowSet = null;
			Set<Door> doorSet = null;

			// if it is a Space, we have windows and doors.
			if (refLocation instanceof Space) {
				// A Space supplies both windows and doors. A Facade supplies only windows.
				Space s = (Space) refLocation;
				windowSet = s.getWindows();
				doorSet = s.getDoors();
			}

			// if it is a Facade, we have only windows.
			if (refLocation instanceof Facade) {
				Facade f = (Facade) refLocation;
				windowSet = f.getWindows();
			}

			// Add the windows to the property explorer.
			if (windowSet != null) {
				for (Window w : windowSet) {
                    // The "w" prefix, and "d" for doors below, is how getPropertyValue tells
                    // window and door ids apart from other ids. Names are looked up again from the
                    // set.
                    PropertyDescriptor property = new AutegPropertyDescriptor("w" + w.getName(), w.getName()); //$NON-NLS-1$
					property.setCategory(CATEGORY_WINDOWS);
					properties.add(property);
					// Also concatenate the facades of the windows here.
					if (facades.equals("")) { //$NON-NLS-1$
                        // Each window must have a parent facade.
                        facades = w.getParentFacade().getName();
					} else {
                        facades = facades + ", " + w.getParentFacade().getName(); //$NON-NLS-1$
					}
				}
			}

			// the same for the doors
			if (doorSet != null) {
				for (Door w : doorSet) {
                    PropertyDescriptor property = new AutegPropertyDescriptor("d" + w.getName(), w.getName()); //$NON-NLS-1$
					property.setCategory(CATEGORY_DOORS);
					properties.add(property);
				}
			}

			// add the location object's attributes
			for (String attr : refLocation.getAttributeNames()) {
                PropertyDescriptor property = new AutegPropertyDescriptor(attr, attr);
				property.setCategory(CATEGORY_GENERAL);
				properties.add(property);
			}
		}

		return properties.toArray(new PropertyDescriptor[properties.size()]);
	}

	@Override
    public Object getPropertyValue(Object id) {
        if (id.equals(INSTALL_LOCATION_PROPERTY)) {
			Location installLoc = getRefLocation().getInstallLocation();
			// Shown as the type's pretty name, " : ", then the location name, or the unset marker
			// when there is no install location.
			return installLoc != null ? getLocationTypeForLocation(installLoc).prettyName() + " : " + installLoc.getName() : InstallationLocationPropertyDescriptor.UNSET_INSTALLATION_LOCATION; //$NON-NLS-1$
        } else if (id.equals(TYPE_PROPERTY)) {
			return locationType.prettyName();
		} else if (id.equals(NAME_PROPERTY)) {
			return getName();
		} else if (id.toString().charAt(0) == 'w' && (refLocation instanceof Space || refLocation instanceof Facade)) {

			// Strips the "w" prefix. Only Space and Facade locations produce such ids. The first
			// window whose name matches wins; if none does, the id is read as an attribute name.
			String windowName = id.toString().substring(1);

			Set<Window> windowSet = null;

			// if it is a Space, we have windows and doors.
			if (refLocation instanceof Space) {
				windowSet = ((Space) refLocation).getWindows();
			}

			// if it is a Facade, we have only windows.
			if (refLocation instanceof Facade) {
				windowSet = ((Facade) refLocation).getWindows();
			}

			for (Window w : windowSet) {
				if (w.getName().equals(windowName)) {
					// A new information object is built on every call.
					return new WindowPropertiesInformationObject(null, w);
				}
			}
		} else if (id.toString().charAt(0) == 'd' && refLocation instanceof Space) {
			String doorName = id.toString().substring(1);

			// only a Space has doors.
			Space s = (Space) refLocation;
			// The cast relies on door ids being created only for a Space.
			Set<Door> doorSet = s.getDoors();
			for (Door d : doorSet) {
				if (d.getName().equals(doorName)) {
					return new DoorPropertiesInformationObject(null, d);
				}
			}
		} else {
			// Any remaining id is treated as a model attribute name.
			return refLocation.getAttributeValue(id.toString());
		}
		return refLocation.getAttributeValue(id.toString());
	}

	@Override
    public void setPropertyValue(Object id, Object value) {
        if (id.equals(INSTALL_LOCATION_PROPERTY)) {
			// Both edits run as operations on the CAEX undo context, so they can be undone.
			SetInstallationLocationOperation setInstallationLocationOperation = new SetInstallationLocationOperation(
                    this, value);
			RunOperationOnContextAction setInstallAction = new RunOperationOnContextAction("not needed", //$NON-NLS-1$
                    setInstallationLocationOperation, SaveManager.CAEX_UNDO_CONTEXT);
			setInstallAction.run();
        } else if (id.equals(NAME_PROPERTY)) {
			// value is cast to String as supplied by the text descriptor. After trimming, an
			// unchanged name creates no operation and so no undo step.
			String newName = ((String) value).trim();
			if (!newName.equals(getRefLocation().getName())) {

				RenameLocationOperation renameOperation = new RenameLocationOperation(this, newName);

				RunOperationOnContextAction renameAction = new RunOperationOnContextAction("not needed", //$NON-NLS-1$
						renameOperation, SaveManager.CAEX_UNDO_CONTEXT);
				renameAction.run();
			}
		} else {
			// The superclass ignores the call, so attributes, windows and doors cannot be edited
			// here.
			super.setPropertyValue(id, value); // for all others
		}
	}

	@Override
    public String toString() {
		// Requires a reference location.
		return getRefLocation().toString();
	}
}
