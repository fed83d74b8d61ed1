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
 * Instances of {@code BuildingStorey} could be accessible from other instances
 * of {@code BuildingStorey}.<br />
 * <p>
 * {@code BuildingStorey} could refer to multiple other instances of {@link Area}
 * and {@link Space} instances.
 * <p>
 * References to {@link Window Windows}, {@link Door Doors},
 * {@link Segment Segmentes}, other {@code BuildingStorey},
 * {@link Facade Facades} and {@code Points} of the refered instances of
 * {@link Area} are forbidden.
 * 
 */
@XmlRootElement(name = "buildingstorey")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:BuildingStorey")
public class BuildingStorey extends Location {

	private static final long serialVersionUID = 6262517019402337162L;

	/**
	 * Standard constructor just for jaxb! (jaxb requires standard constructor
	 * on root elements)
	 */
	private BuildingStorey() {
		super();
	}

	/**
	 * Instances of {@code BuildingStorey} must have a name.
	 * 
	 * @param name The name of the instance of {@code BuildingStorey}.
	 */
	public BuildingStorey(final String name) {
		super(name);
	}

	@Override
	public String toString() {
		return "BuildingStorey: " + this.getName();
	}

	/**
	 * Adds an instance of {@code Area} to the set of
	 * {@code Area} instances of {@code this}.
	 * 
	 * @param area An instance of {@code Area} to be added to
	 *        the set of {@code Area} instances of {@code this}.
	 */
	public void addArea(final Area area) {
		// Areas and spaces share the one child location set. Only the parameter type tells them
		// apart here.
		this.addChildLocation(area);
	}

	/**
	 * Removes an instance of {@code Area} from the set
	 * contained by {@code this}.
	 * 
	 * @param area An instance of {@code Area} to be
	 *        removed from the set of {@code Area}
	 *        instances of {@code this}.
	 */
	public void removeArea(final Area area) {
		this.removeChildLocation(area);
	}

	/**
	 * Adds an instance of {@code Space} to the set
	 * of {@link Space} instances of {@code this}.
	 * 
	 * @param space An instance of {@code Space} to be
	 *        added to the set of {@code Space} instances of {@code this}.
	 */
	public void addSpace(final Space space) {
		this.addChildLocation(space);
	}

	/**
	 * Removes an instance of {@code Space} from the set
	 * of {@code Space} instances contained by {@code this}.
	 * 
	 * @param space An instance of {@code Space} to be
	 *        removed from the set of {@code Space} instances of {@code this}.
	 */
	public void removeSpace(final Space space) {
		this.removeChildLocation(space);
	}

	@Override
	public Set<Window> getWindows() {
		Set<Window> completeWindowSet = new HashSet<Window>();
		// Uses each child's own getWindows, so areas and spaces contribute their windows
		// recursively. A window reached twice appears once.
		for (Location child : this.getChildLocationSet()) {
			completeWindowSet.addAll(child.getWindows());
		}
		// Unmodifiable snapshot built on each call. Later changes to the children are not
		// reflected.
		return Collections.unmodifiableSet(completeWindowSet);
	}
	
	@Override
	public Set<Door> getDoors() {
		Set<Door> completeDoorSet = new HashSet<Door>();
		for (Location child : this.getChildLocationSet()) {
			// Same aggregation as getWindows, applied to doors.
			completeDoorSet.addAll(child.getDoors());
		}
		return Collections.unmodifiableSet(completeDoorSet);
	}

	@Override
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// Only delegates to Location after JAXB has read the element.
		super.afterUnmarshal(unmarshaller, parent);
	}
}
