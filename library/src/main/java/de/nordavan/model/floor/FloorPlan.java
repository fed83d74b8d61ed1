package de.nordavan.model.floor;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class is the central base class to store and describe a floor plan.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class FloorPlan extends FloorPlanElement {

	/**
	 * Constant names are used as the property names of the change events this plan fires.
	 */
	public static enum Property {
		NAME, ADD_FLOOR, REMOVE_FLOOR
	}

	@XmlElement(name = "name")
	private String mName;

	/**
	 * A list because floor order matters. addFloor keeps it free of duplicates.
	 */
	@XmlElementWrapper(name = "floors")
	@XmlElement(name = "floor")
	private List<Floor> mFloors = new LinkedList<Floor>();

	/**
	 * Creates a new FloorPlan. This is only for data binding
	 */
	public FloorPlan() {
		// Keeps the name non-null so that the equals check in setName cannot fail.
		mName = "";
	}

	/**
	 * Creates a new FloorPlan with the given name.
	 * <p>
	 * <b>Note:</b> If the passed name is <b>null</b>, a <code>NullPointerException</code> will be thrown.
	 * 
	 * @param name
	 *            the name for the FloorPlan.
	 * @throws NullPointerException
	 *             in case of the passed name is <b>null</b>
	 */
	public FloorPlan(String name) throws NullPointerException {
		if (name == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null name");
		}
		mName = name;
	}

	/**
	 * Sets the name of this FloorPlan to the given value.
	 * <p>
	 * <b>Note:</b> If passed name is <b>null</b>, a <code>NullPointerException</code> will be thrown.
	 * 
	 * @param name
	 *            the new name.
	 * @throws NullPointerException
	 *             in case of the passed name is <b>null</b>.
	 */
	public void setName(String name) throws NullPointerException {
		if (name == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null name");
		}
		if (!mName.equals(name)) {
			String tName = mName;
			mName = name;
			getPropertyChangeListeners().firePropertyChange(FloorPlan.Property.NAME.name(), tName, mName);
		}
	}

	/**
	 * 
	 * @return The name assigned to this FloorPlan
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Adds a floor to this floor plan at the end of the underlying list of floors.
	 * <p>
	 * <b>Note:</b> Any attempt to add a <b>null</b> value causes a <code>NullPointerException</code>.
	 * 
	 * @param floor
	 *            A floor to add.
	 * @throws NullPointerException
	 *             in case of the passed floor is <b>null</b>.
	 */
	public void addFloor(Floor floor) throws NullPointerException {
		// Appends by inserting at index getFloorCount().
		addFloor(getFloorCount(), floor);
	}

	/**
	 * Adds a floor to this floor plan at the given position of the underlying list of floors.
	 * <p>
	 * <b>Note:</b> Any attempt to add a <b>null</b> value causes a <code>NullPointerException</code>. A floor that is
	 * already contained is not added again. An index out of range is clamped to the list bounds.
	 * 
	 * @param index
	 *            the index at which to insert the new floor
	 * @param floor
	 *            A floor to add.
	 * @throws NullPointerException
	 *             in case of the passed floor is <b>null</b>.
	 */
	public void addFloor(int index, Floor floor) throws NullPointerException {
		if (floor == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot add a null "
				+ Floor.class.getSimpleName());
		}
		// contains uses equals, so an equal floor is silently skipped and fires no event.
		if (!mFloors.contains(floor)) {
			// The index is clamped rather than rejected. With 3 floors, index 7 becomes 3 and
			// index -2 becomes 0.
			if (index < 0) {
				index = 0;
			} else if (index > getFloorCount()) {
				index = getFloorCount();
			}
			mFloors.add(index, floor);
			// The indexed event's old value is the floor pushed to index + 1, or null when
			// appending. Example: [A,B] with addFloor(0, C) gives [C,A,B] and the event (0, A, C).
			getPropertyChangeListeners().fireIndexedPropertyChange(Property.ADD_FLOOR.name(), index,
					index + 1 == this.getFloorCount() ? null : mFloors.get(index + 1), floor);
		}
	}

	/**
	 * Returns the floor at position <code>index</code>.
	 * 
	 * @param index
	 *            The position of the floor to return.
	 * @return the floor at position <code>index</code> as <code>{@link Floor}</code>.
	 * @throws IndexOutOfBoundsException
	 *             if there is no floor at the given index.
	 */
	public Floor getFloor(int index) throws IndexOutOfBoundsException {
		return mFloors.get(index);
	}

	/**
	 * 
	 * @return the amount of floors in this <code>FloorPlan</code>.
	 */
	public int getFloorCount() {
		return mFloors.size();
	}

	/**
	 * 
	 * @return all of the floors in this <code>FloorPlan</code>
	 * as a <code>List<Floor></code>.
	 * The list itself is new, but it contains the actual floors
	 * of the underlying model.
	 */
	public List<Floor> getFloors() {
		return new LinkedList<Floor>(mFloors);
	}

	/**
	 * Removes a specific floor from this floor plan.
	 * 
	 * @param index
	 *            The position of the floor to remove.
	 * @throws IndexOutOfBoundsException
	 *             if there is no floor at the given index
	 */
	public void removeFloor(int index) throws IndexOutOfBoundsException {
		// An invalid index throws here, before any event fires.
		Floor floor = mFloors.remove(index);
		// The new value is the floor that moved into this index, or null when the last floor was
		// removed.
		getPropertyChangeListeners().fireIndexedPropertyChange(Property.REMOVE_FLOOR.name(), index, floor,
				index >= this.getFloorCount() ? null : mFloors.get(index));
	}

	/**
	 * Removes a specific floor from this floor plan.<p>
	 * If specified floor is not added, nothing happens.
	 * 
	 * @param floor
	 *            A floor to remove from this floor plan.
	 * @throws NullPointerException
	 *             if floor is <b>null</b>
	 */
	public void removeFloor(Floor floor) throws NullPointerException {
		if (floor == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot remove a null "
				+ Floor.class.getSimpleName());
		}
		// indexOf uses equals and finds the first match.
		int index = mFloors.indexOf(floor);
		// An absent floor is ignored: nothing is removed and no event fires.
		if (index >= 0) {
			removeFloor(index);
		}
	}
}
