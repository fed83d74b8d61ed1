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
 * Main {@link Segment} location class. Descendant of {@link Location} and
 * represents a segment without (known) inner division.
 */
@XmlRootElement(name = "segment")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:Segment")
public class Segment extends Location {

	/**
	 * Generated serial version id.
	 */
	private static final long serialVersionUID = 2404434063322058799L;

	/**
	 * Set of all {@link Window}s in this {@link Segment}.
	 */
	private static class WindowSet extends HashSet<Window> {
	}

	/**
	 * Windows of this {@link Segment}, marshalled as ID references to prevent
	 * cyclic dependencies.
	 */
	@XmlElementWrapper(name = "windows")
	@XmlElement(name = "window")
	@XmlIDREF
	@OwlProperty("bodi:hasWindow")
	private WindowSet windows = new WindowSet();

	/**
	 * Set of all neighbor(=adjacent) {@link Segment}s in this {@link Segment}.
	 */
	private static class SegmentSet extends HashSet<Segment> {
	}

	/**
	 * Neighbor segments of this {@link Segment}, marshalled as ID references to
	 * prevent cyclic dependencies.
	 */
	@XmlElementWrapper(name = "neighborsegments")
	@XmlElement(name = "segment")
	@XmlIDREF
	@OwlProperty("bodi:hasNeighbour")
	private SegmentSet neighborSegments = new SegmentSet();

	/**
	 * Set of all {@link Door}s in this {@link Segment}.
	 */
	private static class DoorSet extends HashSet<Door> {
	}

	/**
	 * Doors of this {@link Segment}, marshalled as ID references to prevent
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
	private Segment() {
	}

	/**
	 * Constructor for a {@link Segment} with the given name.
	 * 
	 * @param name
	 *            The name of the {@link Segment}.
	 */
	public Segment(String name) {
		super(name);
	}

	@Override
	public Set<Window> getWindows() {
		// This is a read-only view of the live set, so later changes to the segment show through.
		return Collections.unmodifiableSet(windows);
	}

	public void addWindow(Window window) {
		// Adding a window replaces any parent location the window had before with this segment.
		windows.add(window);
		window.setParentLocation(this);
	}

	public void removeWindow(Window window) {
		// Only this set changes; the window keeps its parent location.
		windows.remove(window);
	}

	@Override
	public Set<Door> getDoors() {
		return Collections.unmodifiableSet(doors);
	}

	public void addDoor(Door door) {
		// Doors are linked with addParentLocation, whereas windows get one parent through
		// setParentLocation.
		doors.add(door);
		door.addParentLocation(this);
	}

	public void removeDoor(Door door) {
		// Only this set changes; the door's parent link is not removed here.
		doors.remove(door);
	}

	/**
	 * Get the neighbor segments of this {@link Segment}. The returned set is
	 * unmodifiable.
	 * 
	 * 
	 * @return An unmodifiable set of all neighbor=adjacent {@link Segment}s.
	 */
	public Set<Segment> getNeighborSegments() {
		return Collections.unmodifiableSet(neighborSegments);
	}

	public void addNeighborSegment(Segment segment) {
		// The neighbor relation is one-way: the other segment does not get this one as a neighbor.
		// Nothing stops a segment from being added as its own neighbor.
		neighborSegments.add(segment);
	}

	public void removeNeighborSegment(Segment segment) {
		neighborSegments.remove(segment);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Segment: ");
		sb.append(getName());
		return sb.toString();
	}

	@Override
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		super.afterUnmarshal(unmarshaller, parent);
	}

}
