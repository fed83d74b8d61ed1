package de.nordavan.model.location;

import de.nordavan.model.util.basont.OwlEquivalent;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Instances of {@code Building} represents an unambigious building.
 * <p>
 * A instance of {@code Building} must refer to atleast one instance of
 * {@link BuildingSection}.<br
 * > It can refer to 0..N instances of {@code BuildingStorey}.<br />
 * It can refer to 0..N instances of {@link Facade}.
 * <p>
 * References to {@link Window Windows}, {@link Door Doors},
 * {@link Segment Segmentes}, {@link Area Areas}, {@link Space Spaces} and
 * {@code Points} of the refered instances of {@link BuildingSection},
 * {@code BuildingStorey} and {@code Facade} is forbidden.
 * 
 */
@XmlRootElement(name = "building")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:Building")
public class Building extends Location {

	/**
	 * Keep this value unchanged so that serialized Building objects stay readable.
	 */
	private static final long serialVersionUID = 8947334902079646751L;

	/**
	 * Standard constructor just for jaxb! (jaxb requires standard constructor
	 * on root elements)
	 */
	private Building() {
		super();
	}

	/**
	 * Creates an instance of {@code Building}.
	 * 
	 * @param name Instances must have a name.
	 */
	public Building(final String name) {
		super(name);
	}

	@Override
	public String toString() {
		return "Building: " + this.getName();
	}

	/**
	 * Adds an instance of {@code BuildingSection} to the
	 * set of {@code BuildingSection}s contained by {@code this}.
	 * 
	 * @param buildingSection An instance of {@code BuildingSection} to be
	 *        added to the set of {@code BuildingSections}
	 *        of this instance.
	 */
	public void addBuildingSection(final BuildingSection buildingSection) {
		// Sections, facades and storeys all go into the one child location set. The add and remove
		// methods differ only in their parameter type.
		this.addChildLocation(buildingSection);
	}

	/**
	 * Removes an instance of {@code BuildingSection} to the set
	 * of {@code BuildingSection}s contained by {@code this}.
	 * 
	 * @param buildingSection An instance of {@code BuildingSection} to be
	 *        removed to the set of {@code BuildingSections}
	 *        of this instance.
	 */
	public void removeBuildingSection(final BuildingSection buildingSection) {
		this.removeChildLocation(buildingSection);
	}

	/**
	 * Adds an instance of {@code Facade} to the set of {@code Facade}s
	 * contained by {@code this}.
	 * 
	 * @param facade An instance of {@code Facade} to be added
	 *        to the set of {@code Facades} of this instance.
	 */
	public void addFacade(final Facade facade) {
		this.addChildLocation(facade);
	}

	/**
	 * Removes an instance of {@code Facade} to the set
	 * of {@code Facades} contained by {@code this}.
	 * 
	 * @param facade An instance of {@code Facade} to be removed
	 *        to the set of {@code Facades} of this instance.
	 */
	public void removeFacade(final Facade facade) {
		this.removeChildLocation(facade);
	}

	/**
	 * Adds an instance of {@code BuildingStorey} to the set of {@code BuildingStoreys}
	 * contained by {@code this}.
	 * 
	 * @param storey An instance of {@code BuildingStorey} to be added
	 *        to the set {@code BuildingStoreys} of this instance.
	 */
	public void addBuildingStorey(final BuildingStorey storey) {
		this.addChildLocation(storey);
	}

	/**
	 * Removes an instance of {@code BuildingStorey} from the set
	 * of {@code BuildingStoreys} contained by {@code this}.
	 * 
	 * @param storey An instance of {@code BuildingStorey} to be removed
	 *        from the set {@code BuildingStoreys} of this instance.
	 */
	public void removeBuildingStorey(final BuildingStorey storey) {
		this.removeChildLocation(storey);
	}

	@Override
	@XmlElement(name = "window")
	public Set<Window> getWindows() {
		// Built fresh from the children on each call. A window reachable through several children
		// appears once.
		Set<Window> completeWindowSet = new HashSet<Window>();
		for (Location child : this.getChildLocationSet()) {
			completeWindowSet.addAll(child.getWindows());
		}
		// Fresh snapshot, not a live view.
		return completeWindowSet;
	}
	
	/**
	 * Same as for windows: every door found under the children is marshalled as a door element of
	 * the building.
	 */
	@Override
	@XmlElement(name = "door")
	public Set<Door> getDoors() {
		Set<Door> completeDoorSet = new HashSet<Door>();
		for (Location child : this.getChildLocationSet()) {
			completeDoorSet.addAll(child.getDoors());
		}
		return completeDoorSet;
	}

	@Override
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// Only delegates to Location after JAXB has read the element.
		super.afterUnmarshal(unmarshaller, parent);
	}
}
