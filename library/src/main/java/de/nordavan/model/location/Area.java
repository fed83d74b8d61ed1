package de.nordavan.model.location;

import de.nordavan.model.util.basont.OwlEquivalent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Instances of Location with the type Area could be accessible from other
 * instances of {@code Area}.
 * Location of type {@code Area} could refer to multiple other instances of
 * {@link Location}.
 * <p>
 * The instance could referrs to:<br />
 * &mdash; 0..N other Area instances<br />
 * &mdash; 0..N {@link Segment} instances
 * (Wall-Element)<br />
 * &mdash; 0..N {@link Space} instances.<br />
 * <br />
 * An instance has 0..N {@link Door} instances.<br />
 * An instance has 0..N {@link Window} instances.
 * <p>
 * References to a {@link Segment} instance of the other
 * instances of {@code Location} or {@code Window} and {@code Door} instances of
 * another instance of {@code Location} are forbidden.
 * 
 */
@XmlRootElement(name = "area")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:Zone")
public class Area extends Location {

	/**
	 * Keep this value unchanged so that serialized Area objects stay readable.
	 */
	private static final long serialVersionUID = 541305143154499217L;

	/**
	 * Standard constructor just for jaxb! (jaxb requires standard constructor
	 * on root elements)
	 */
	private Area() {
		super();
	}

	/**
	 * Creates an instance of {@code Area}.
	 * 
	 * @param name
	 *            Instances must have a name.
	 */
	public Area(final String name) {
		super(name);
	}

	@Override
	public String toString() {
		return "Area: " + this.getName() ;
	}

	/**
	 * Adds instance of {@code Segment} to the set of segments contained by
	 * {@code this}.
	 * 
	 * @param segment An instance of {@code Segment} to be
	 *        added to the set of {@code Segment segments}
	 *        of {@code this}.
	 */
	public void addSegment(final Segment segment) {
		this.addChildLocation(segment);
	}

	/**
	 * Removes an instance of {@code Segment} from the set of segments contained
	 * by {@code this}.
	 * 
	 * @param segment An instance of {@code Segment} to be
	 *        removed from the set of segments of {@code this}.
	 */
	public void removeSegment(final Segment segment) {
		this.removeChildLocation(segment);
	}

	/**
	 * Adds an instance of {@code Space} to the set of spaces
	 * contained by {@code this}.
	 * 
	 * @param space An instance of {@code Space} to be
	 *        added to the set {@code Space spaces} of this instance.
	 */
	public void addSpace(final Space space) {
		this.addChildLocation(space);
	}

	/**
	 * Removes an instance of {@code Space} from the set
	 * of spaces contained  by {@code this}.
	 * 
	 * @param space An instance of {@code Space} to be
	 *        removed to the set {@code Space spaces} of this instance.
	 */
	public void removeSpace(final Space space) {
		this.removeChildLocation(space);
	}
	
	/**
	 * Returns the complete set of segments which is part of this Area.
	 * This includes the segments added directly to this area and the
	 * segments of the spaces added to this area.
	 * 
	 * @return An unmodifiable set of the contained segments.
	 */
	public Set<Segment> getAllContainedSegments() {
		// Looks only one level into spaces. A segment reached both directly and through a space
		// appears once.
		Set<Segment> segmentSet = new HashSet<Segment>();
		
		for (Location child : this.getChildLocationSet()) {
			if (child instanceof Segment) {
				segmentSet.add((Segment)child);
			} else if (child instanceof Space) {
				for (Location spaceChild : child.getChildLocationSet()) {
					if (spaceChild instanceof Segment) {
						segmentSet.add((Segment)spaceChild);
					}
				}
			}
		}
		
		// Returns a snapshot: later changes to the children are not reflected, and the set cannot
		// be modified.
		return Collections.unmodifiableSet(segmentSet);
	}

	@Override
	public Set<Window> getWindows() {
		Set<Window> completeWindowSet = new HashSet<Window>();
		for (Location child : this.getChildLocationSet()) {
			// Uses each child's own getWindows, so nested locations contribute their windows
			// recursively. A window reached twice appears once.
			completeWindowSet.addAll(child.getWindows());
		}
		return Collections.unmodifiableSet(completeWindowSet);
	}
	
	@Override
	public Set<Door> getDoors() {
		Set<Door> completeDoorSet = new HashSet<Door>();
		for (Location child : this.getChildLocationSet()) {
			completeDoorSet.addAll(child.getDoors());
		}
		// Like getWindows, this returns an unmodifiable snapshot built fresh on each call.
		return Collections.unmodifiableSet(completeDoorSet);
	}

	@Override
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// Only delegates. JAXB calls this after reading the element, passing the enclosing object
		// as parent.
		super.afterUnmarshal(unmarshaller, parent);
	}
}
