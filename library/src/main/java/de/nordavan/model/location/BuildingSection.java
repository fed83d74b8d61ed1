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
 * {@code BuildingSection} represents a structure of a {@code Building}.
 * <p>
 * {@code BuildingSection} refers to at least one instance of
 * {@link BuildingStorey}.<br /> It can refer to 0..N {@link Facade}.
 * <p>
 * References to {@link Window Windows}, {@link Door Doors},
 * {@link Segment Segmentes}, {@link Area Areas}, {@link Space Spaces} and
 * {@code Points} of the refered instances of {@link BuildingStorey} and
 * {@link Facade} are forbidden.
 * 
 */
@XmlRootElement(name = "buildingsection")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:Section")
public class BuildingSection extends Location {

	private static final long serialVersionUID = 6804047637255733629L;

	/**
	 * Standard constructor just for jaxb! (jaxb requires standard constructor
	 * on root elements)
	 */
	private BuildingSection() {
		super();
	}

	/**
	 * Instance of {@code BuildingSection} must have a name
	 * 
	 * @param name The name of the instance of {@code BuildingSection}
	 */
	public BuildingSection(final String name) {
		super(name);
	}

	@Override
	public String toString() {
		return "BuildingSection: " + this.getName();
	}

	/**
	 * Adds an instance of {@code BuildingStorey} to the set of {@code
	 * BuildingStorey} instances contained by {@code this}.
	 * 
	 * @param storey An instance of {@code BuildingStorey} to be added to the
	 *        set of {@code BuildingStorey} instances of {@code this}.
	 */
	public void addBuildingStorey(final BuildingStorey storey) {
		// Storeys and facades share the one child location set. Only the parameter type tells them
		// apart here.
		this.addChildLocation(storey);
	}

	/**
	 * Removes an instance of {@code BuildingStorey} from the set of {@code
	 * BuildingStorey} instances contained by {@code this}.
	 * 
	 * @param storey An instance of {@code BuildingStorey} to be removed from
	 *        the set of {@code BuildingStorey} instances of {@code this}.
	 */
	public void removeBuildingStorey(final BuildingStorey storey) {
		this.removeChildLocation(storey);
	}

	/**
	 * Adds an instance of {@code Facade} to the set of {@code Facade} instances
	 * contained by {@code this}.
	 * 
	 * @param facade An instance of {@code Facade} to be added to the set of
	 *        {@code Facade} instances of {@code this}.
	 */
	public void addFacade(final Facade facade) {
		this.addChildLocation(facade);
	}

	/**
	 * Removes an instance of {@code Facade} from the set of {@code Facade}
	 * instances contained by {@code this}.
	 * 
	 * @param facade An instance of {@code Facade} to be removed from the set of
	 *        {@code Facade} instances of {@code this}.
	 */
	public void removeFacade(final Facade facade) {
		this.removeChildLocation(facade);
	}

	@Override
	public Set<Window> getWindows() {
		Set<Window> completeWindowSet = new HashSet<Window>();
		// Uses each child's own getWindows, so storeys and facades contribute their windows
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
