package de.nordavan.model.location;

import de.nordavan.model.abstractdesign.AbstractDesignSegmentTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplate;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.detaileddesign.DetailedDesignTemplate;
import de.nordavan.model.deviceplacement.ConnectionQualityMatrix;
import de.nordavan.model.floor.FloorTemplate;
import de.nordavan.model.requirement.RequirementSegmentTemplate;
import de.nordavan.model.requirement.RequirementTemplate;
import de.nordavan.model.requirement.RequirementTemplateBase;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlTransient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Main project location class containing all other information. Descendant of
 * {@link Location} and represents the whole project as a tree with as many
 * child locations as you like.
 */
@XmlRootElement(name = "project")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:Project")
public class Project extends Location {

	/**
	 * Generated serial version uid.
	 */
	private static final long serialVersionUID = 7327069655449585825L;

	/**
	 * List of available requirement templates of this project.
	 */
	@XmlElementWrapper(name = "availablerequirementtemplates")
	@XmlElementRefs({
			// Each element name maps to one concrete subclass, so both kinds share one list and
			// keep their own type when written and read back.
			@XmlElementRef(name = "availablerequirementtemplate", type = RequirementTemplate.class),
			@XmlElementRef(name = "availablerequirementsegmenttemplate", type = RequirementSegmentTemplate.class)
	})
	private List<RequirementTemplateBase> availableRequirementTemplateList = new LinkedList<RequirementTemplateBase>();

	/**
	 * List of available abstract design templates of this project.
	 */
	@XmlElementWrapper(name = "availableabstractdesigntemplates")
	@XmlElementRefs({
			// Same scheme as the requirement templates: the element name chooses the subclass
			// created when the list is read.
			@XmlElementRef(name = "abstractdesigntemplate", type = AbstractDesignTemplate.class),
			@XmlElementRef(name = "abstractdesignsegmenttemplate", type = AbstractDesignSegmentTemplate.class)
	})
	private List<AbstractDesignTemplateBase> availableAbstractDesignTemplateList = new LinkedList<AbstractDesignTemplateBase>();

	/**
	 * List of available detailed design templates of this project.
	 */
	@XmlElementWrapper(name = "availabledetaileddesigntemplates")
	@XmlElement(name = "detaileddesigntemplate")
	private List<DetailedDesignTemplate> availableDetailedDesignTemplateList = new LinkedList<DetailedDesignTemplate>();

	/**
	 * List of available floor templates of this project.
	 */
	@XmlElementWrapper(name = "availablefloortemplates")
	@XmlElement(name = "availablefloortemplate", type=FloorTemplate.class)
	private List<FloorTemplate> availableFloorTemplateList = new LinkedList<FloorTemplate>();

	/**
	 * Connection quality matrix of this project.
	 */
	@XmlElement(name = "connectionqualitymatrix")
	@OwlTransient
	private ConnectionQualityMatrix connectionQualityMatrix = null;

	/**
	 * Current search scope
	 */
	@XmlElement(name = "crsearch")
	@OwlTransient
	private CRSearch deviceSearch = null;

	/**
	 * Private constructor for unmarshalling from file.
	 */
	private Project() {
	}

	/**
	 * Constructor for a {@link Project} with the given name.
	 * 
	 * @param name
	 *            The name of the {@link Project}.
	 */
	public Project(String name) {
		super(name);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Project: ");
		sb.append(getName());
		return sb.toString();
	}

	/**
	 * Adds a {@link Site} to the project as a child.
	 * 
	 * @param site
	 *            The {@link Site} to associate.
	 */
	public void addSite(Site site) {
		addChildLocation(site);
	}

	/**
	 * Removes a {@link Site} from the project.
	 * 
	 * @param site
	 *            The {@link Site} to remove.
	 */
	public void removeSite(Site site) {
		removeChildLocation(site);
	}

	/**
	 * Adds a {@link FloorTemplate} to the project.
	 * 
	 * @param ft
	 *            The {@link FloorTemplate} to add.
	 */
	public void addAvailableFloorTemplate(FloorTemplate ft) {
		// Duplicates are detected with equals, so adding an equal template a second time changes
		// nothing.
		if (availableFloorTemplateList.contains(ft) == false) {
			availableFloorTemplateList.add(ft);
		}
	}

	/**
	 * Removes a {@link FloorTemplate} from the project.
	 * 
	 * @param ft
	 *            The {@link FloorTemplate} to remove.
	 */
	public void removeAvailableFloorTemplate(FloorTemplate ft) {
		if (availableFloorTemplateList.contains(ft)) {
			// Removing a template that is not in the list changes nothing; at most one entry
			// exists, so one removal is enough.
			availableFloorTemplateList.remove(ft);
		}
	}

	/**
	 * Getter for available floortemplates. A floortemplate is available, if its
	 * contained in project template list. This method will return an
	 * unmodifiable list.
	 * 
	 * @return An unmodifiable list of all available floortemplates.
	 */
	public List<FloorTemplate> getAvailableFloorTemplates() {
		// This is a read-only view, not a copy: later adds and removes show through, and callers
		// must change the list through the add and remove methods.
		return Collections.unmodifiableList(availableFloorTemplateList);
	}

	/**
	 * Getter for available requirement templates. A requirement template is
	 * available, if its contained in project template list. This method will
	 * return an unmodifiable list.
	 * 
	 * @return An unmodifiable list of all available requirement templates.
	 */
	public List<RequirementTemplateBase> getAvailableRequirementTemplates() {
		return Collections.unmodifiableList(availableRequirementTemplateList);
	}

	/**
	 * Adds a {@link RequirementTemplateBase} to the project.
	 * 
	 * @param rt
	 *            The {@link RequirementTemplateBase} to add.
	 */
	public void addAvailableRequirementTemplate(RequirementTemplateBase rt) {
		if (availableRequirementTemplateList.contains(rt) == false) {
			availableRequirementTemplateList.add(rt);
		}
	}

	/**
	 * Removes a {@link RequirementTemplateBase} from the project.
	 * 
	 * @param rt
	 *            The {@link RequirementTemplateBase} to remove.
	 */
	public void removeAvailableRequirementTemplate(RequirementTemplateBase rt) {
		if (availableRequirementTemplateList.contains(rt)) {
			availableRequirementTemplateList.remove(rt);
		}
	}

	/**
	 * Getter for available abstract design templates. An abstract design
	 * template is available, if its contained in project template list. This
	 * method will return an unmodifiable list.
	 * 
	 * @return An unmodifiable list of all available abstract design templates.
	 */
	public List<AbstractDesignTemplateBase> getAvailableAbstractDesignTemplates() {
		return Collections.unmodifiableList(availableAbstractDesignTemplateList);
	}

    /**
     * Getter for <b><i>USED</i></b> abstract design templates. An abstract design
     * template is used, if it is available in the project and assigned to at
     * least one location.
     * 
     * @return list of all used abstract design templates.
     */
	public List<AbstractDesignTemplateBase> getUsedAbstractDesignTemplates() {
		// Unlike the other getters, this returns a new modifiable list, built on each call. The
		// order follows the available list.
		ArrayList<AbstractDesignTemplateBase> result = new ArrayList<>();
		
		for(AbstractDesignTemplateBase adTB : availableAbstractDesignTemplateList) {

			// Only templates in the available list are considered; a template assigned to
			// locations but never added here is not returned.
			if (adTB.getLocations().isEmpty() == false) {
				result.add(adTB);
			}
			
		}

		return result;
	}

	/**
	 * Adds a {@link AbstractDesignTemplateBase} to the project.
	 * 
	 * @param ad
	 *            The {@link AbstractDesignTemplateBase} to add.
	 */
	public void addAvailableAbstractDesignTemplate(AbstractDesignTemplateBase ad) {
		if (availableAbstractDesignTemplateList.contains(ad) == false) {
			availableAbstractDesignTemplateList.add(ad);
		}
	}

	/**
	 * Removes a {@link AbstractDesignTemplateBase} from the project.
	 * 
	 * @param ad
	 *            The {@link AbstractDesignTemplateBase} to remove.
	 */
	public void removeAvailableAbstractDesignTemplate(AbstractDesignTemplateBase ad) {
		if (availableAbstractDesignTemplateList.contains(ad)) {
			availableAbstractDesignTemplateList.remove(ad);
		}
	}

	/**
	 * Getter for available detailed design templates. A detailed design template
	 * is available, if its contained in project template list. This method will
	 * return an unmodifiable list.
	 * 
	 * @return An unmodifiable list of all available detailed design templates.
	 */
	public List<DetailedDesignTemplate> getAvailableDetailedDesignTemplates() {
		return Collections.unmodifiableList(availableDetailedDesignTemplateList);
	}

	/**
	 * Adds a {@link DetailedDesignTemplate} to the project.
	 * 
	 * @param dd
	 *            The {@link DetailedDesignTemplate} to add.
	 */
	public void addAvailableDetailedDesignTemplate(DetailedDesignTemplate dd) {
		// An equal template already in the list is skipped, and its name is left unchanged.
		if (availableDetailedDesignTemplateList.contains(dd) == false) {

			// make sure the current name is not already taken
			int counter = 1;
			// The suffix is always added to the original name, never to the previous candidate.
			// For example, if "Plan" and "Plan_1" are taken, the result is "Plan_2", not
			// "Plan_1_1".
			String sourceDDName = dd.getName();
			String newDDName = sourceDDName;

			boolean running = true;
			while (running) {
				boolean invalid = false;

				// compare all names with new name
				for (DetailedDesignTemplate oldDD : availableDetailedDesignTemplateList) {
					// The comparison is exact and case-sensitive. If the template's name is null,
					// this call throws as soon as the list holds any template.
					if (newDDName.equals(oldDD.getName())) {
						invalid = true;
						break;
					}
				}

				// The argument itself is renamed, even when the name is kept, so the caller's
				// reference sees the final name.
				if (invalid == false) {
					// correct DD name, end loop
					dd.setName(newDDName);
					running = false;
				} else {
					// DD name already exists, try again
					newDDName = sourceDDName + '_' + counter++;
				}
			}

			// The template is added only after a free name is found, so names stay unique for
			// templates added here. Renaming a template later is not checked against the list.
			availableDetailedDesignTemplateList.add(dd);
		}
	}

	/**
	 * Removes a {@link DetailedDesignTemplate} from the project.
	 * 
	 * @param dd
	 *            The {@link DetailedDesignTemplate} to remove.
	 */
	public void removeAvailableDetailedDesignTemplate(DetailedDesignTemplate dd) {
		if (availableDetailedDesignTemplateList.contains(dd)) {
			availableDetailedDesignTemplateList.remove(dd);
		}
	}

	/**
	 * @return the deviceSearch
	 */
	public CRSearch getDeviceSearch() {
		// This is null until it is set or read from a file. It is excluded from the OWL mapping.
		return deviceSearch;
	}

	/**
	 * @param deviceSearch
	 *            the deviceSearch to set
	 */
	public void setDeviceSearch(CRSearch deviceSearch) {
		this.deviceSearch = deviceSearch;
	}

	@Override
	public Set<Window> getWindows() {

		// this implementation gathers windows from site children up

		Set<Window> completeWindowSet = new HashSet<Window>();

		// The project holds no windows itself; all of them come from its children. The hash set
		// merges a window reported by more than one child.
		for (Location child : getChildLocationSet()) {
			completeWindowSet.addAll(child.getWindows());
		}

		// This is a copy taken at call time. Windows added to children afterwards do not show up
		// in it.
		return Collections.unmodifiableSet(completeWindowSet);
	}

	@Override
	public Set<Door> getDoors() {

		// this implementation gathers doors from site children up

		Set<Door> completeDoorSet = new HashSet<Door>();

		// As with windows, doors are only collected from children, and each door appears once even
		// when several children report it.
		for (Location child : getChildLocationSet()) {
			completeDoorSet.addAll(child.getDoors());
		}

		return Collections.unmodifiableSet(completeDoorSet);
	}

	/**
	 * @return the connectionQualityMatrix
	 */
	public final ConnectionQualityMatrix getConnectionQualityMatrix() {
		// This is null until it is set or read from a file.
		return connectionQualityMatrix;
	}

	/**
	 * @param connectionQualityMatrix
	 *            the connectionQualityMatrix to set
	 */
	public final void setConnectionQualityMatrix(ConnectionQualityMatrix connectionQualityMatrix) {
		this.connectionQualityMatrix = connectionQualityMatrix;
	}

	@Override
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		super.afterUnmarshal(unmarshaller, parent);
	}

}
