package de.nordavan.model.location;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Main {@link Space} location class. Descendant of {@link Location} and
 * represents a room. Can contain {@link Segment}s.
 */

@XmlRootElement(name = "space")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:Space")
public class Space extends Location {

	/**
	 * Generated serial version uid.
	 */
	private static final long serialVersionUID = 4402067267502555902L;

	/**
	 * Set of all {@link Window}s in this {@link Space}.
	 */
	private static class WindowSet extends HashSet<Window> {
	}

	/**
	 * Windows of this {@link Space}, marshalled as ID references to prevent
	 * cyclic dependencies.
	 */
	@XmlElementWrapper(name = "windows")
	@XmlElement(name = "window")
	@XmlIDREF
	@OwlProperty("bodi:hasWindow")
	private WindowSet windows = new WindowSet();

	/**
	 * Set of all {@link Door}s in this {@link Space}.
	 */
	private static class DoorSet extends HashSet<Door> {
	}

	/**
	 * Doors of this {@link Space}, marshalled as ID references to prevent
	 * cyclic dependencies.
	 */
	@XmlElementWrapper(name = "doors")
	@XmlElement(name = "door")
	@XmlIDREF
	@OwlProperty("bodi:hasDoor")
	private DoorSet doors = new DoorSet();

	/**
	 * Private constructor for unmarshalling from file.
	 */
	private Space() {
	}

	/**
	 * Constructor for a {@link Space} with the given name.
	 * 
	 * @param name
	 *            The name of the {@link Space}.
	 */
	public Space(String name) {
		super(name);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Space: ");
		sb.append(getName());
		return sb.toString();
	}

	/**
	 * Tells if this {@link Space} is located in an {@link Area}.
	 * 
	 * @return True if the parent location of this {@link Space} is an
	 *         {@link Area}.
	 */
	public boolean isSegmentedSpace() {
		// A space with no parent, or with a parent of any other type, is not segmented.
		return (getParentLocation() instanceof Area);
	}

	/**
	 * Adds a {@link Segment} as child.
	 * 
	 * @param segment
	 *            The {@link Segment} to associate.
	 */
	public void addSegment(Segment segment) {
		addChildLocation(segment);
	}

	/**
	 * Removes a {@link Segment} from this space.
	 * 
	 * @param segment
	 *            The {@link Segment} to remove.
	 */
	public void removeSegment(Segment segment) {
		removeChildLocation(segment);
	}

	@Override
	public Set<Window> getWindows() {

		// this implementation gathers windows from segment children

		Set<Window> completeWindowSet = new HashSet<Window>(windows);

		for (Location child : getChildLocationSet()) {
			if (child instanceof Segment) {
				Segment seg = (Segment) child;
				completeWindowSet.addAll(seg.getWindows());
			}
		}

		return Collections.unmodifiableSet(completeWindowSet);
	}

	public void addWindow(Window window) {
		windows.add(window);
		// Adding a window replaces any parent location it had before with this space.
		window.setParentLocation(this);
	}

	public void removeWindow(Window window) {
		// Only this set changes; the window keeps its parent location.
		windows.remove(window);
	}

	@Override
	public Set<Door> getDoors() {

		// this implementation gathers doors from all children

		Set<Door> completeDoorSet = new HashSet<Door>(doors);

		for (Location child : getChildLocationSet()) {
			completeDoorSet.addAll(child.getDoors());
		}

		return Collections.unmodifiableSet(completeDoorSet);
	}

	public void addDoor(Door door) {
		doors.add(door);
		// Doors are linked with addParentLocation, whereas windows get one parent through
		// setParentLocation.
		door.addParentLocation(this);
	}

	public void removeDoor(Door door) {
		doors.remove(door);
	}

	@Override
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		super.afterUnmarshal(unmarshaller, parent);
	}

}
