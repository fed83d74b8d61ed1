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
 * Main {@link Site} location class. Descendant of {@link Location} and
 * represents the building complex. It contains {@link Building}s.
 */
@XmlRootElement(name = "site")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:Site")
public class Site extends Location {

	/**
	 * Generated serial version uid.
	 */
	private static final long serialVersionUID = -6909328696341172662L;

	/**
	 * Private constructor for unmarshalling from file.
	 */
	private Site() {
	}

	/**
	 * Constructor for a {@link Site} with the given name.
	 * 
	 * @param name
	 *            The name of the {@link Site}.
	 */
	public Site(String name) {
		super(name);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Site: ");
		sb.append(getName());
		return sb.toString();
	}

	/**
	 * Adds a {@link Building} to the site.
	 * 
	 * @param building
	 *            The {@link Building} to add.
	 */
	public void addBuilding(Building building) {
		// The parameter type limits direct children added through this method to buildings.
		addChildLocation(building);
	}

	/**
	 * Removes a {@link Building} from the site.
	 * 
	 * @param building
	 *            The {@link Building} to remove.
	 */
	public void removeBuilding(Building building) {
		removeChildLocation(building);
	}

	@Override
	public Set<Window> getWindows() {

		// this implementation gathers windows from building children up

		Set<Window> completeWindowSet = new HashSet<Window>();

		// A site holds no windows of its own; it merges what each child reports into a copy taken
		// at call time.
		for (Location child : getChildLocationSet()) {
			completeWindowSet.addAll(child.getWindows());
		}

		return Collections.unmodifiableSet(completeWindowSet);
	}

	@Override
	public Set<Door> getDoors() {

		// this implementation gathers doors from building children up

		Set<Door> completeDoorSet = new HashSet<Door>();

		// Each door appears once, even when more than one building reports it.
		for (Location child : getChildLocationSet()) {
			completeDoorSet.addAll(child.getDoors());
		}

		return Collections.unmodifiableSet(completeDoorSet);
	}

	@Override
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		super.afterUnmarshal(unmarshaller, parent);
	}

}
