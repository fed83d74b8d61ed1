package de.nordavan.model.floor;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class models a floor in the {@link FloorPlan}.
 * <p>
 * Multiple FloorS can be appended to the {@link FloorPlan}.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Floor extends Area {

	/**
	 * Properties of the {@code Floor} object that are reported in property change events.
	 */
	public enum Property {
		/**
		 * Inside Floor, unqualified Property means this enum. NAME and the label, device and other
		 * collection events still come from Area.Property.
		 */
		HEIGHT, ADD_SEPARATION, REMOVE_SEPARATION
	}

	/**
	 * Default height when none is set or the XML has none.
	 */
	@XmlElement(name = "height")
	private double mHeight = 2.5;

	/**
	 * Each separation is written under its subclass's element name, and unmarshalling picks the
	 * class from that name. A Separation subclass not listed here cannot be mapped in this
	 * collection.
	 */
	@XmlElementWrapper(name = "separations")
	@XmlElementRefs({
			@XmlElementRef(name = "wall", type = Wall.class),
			@XmlElementRef(name = "door", type = Door.class),
			@XmlElementRef(name = "flux", type = Flux.class), })
	private Set<Separation> mSeparations = new HashSet<Separation>();

	/**
	 * The empty constructor for JAXB binding only.
	 */
	protected Floor() {
	}

	 /**
     * Creates a new named Floor.
     * 
     * @param name  the name of the Floor.
     * @throws NullPointerException   in case of the given name is <b>null</b>
     */
	public Floor(String name) throws NullPointerException {
		super(name);
	}

	 /**
     * Sets the height of this <code>Floor</code> to the given value.
     * 
     * @param height  the new height.
     * @throws IllegalArgumentException   if the height is negative
     */
	public void setHeight(double height) throws IllegalArgumentException {
		// Zero is allowed and negative values are rejected. The check runs before any change.
		if (height < 0) {
			throw new IllegalArgumentException(getClass().getSimpleName() + " must have at least a heigt of 0 (Height: "
				+ height + ")");
		}
		// No event fires when the height is unchanged.
		if (mHeight != height) {
			double tHeight = mHeight;
			mHeight = height;
			getPropertyChangeListeners().firePropertyChange(Floor.Property.HEIGHT.name(), tHeight, mHeight);
		}
	}

	/**
	 * 
	 * @return The height of this <code>Floor</code> as <code>double</code>.
	 */
	public double getHeight() {
		return mHeight;
	}

	/**
	 * Adds a <code>Separation</code> to this floor.<p>
	 * 
	 * @param separation  A separation to add to this floor
	 * @throws NullPointerException   if separation is <b>null</b>
	 */
	public void addSeparation(Separation separation) throws NullPointerException {
		if (separation == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot add a null "
				+ Separation.class.getSimpleName());
		}
		// An equal separation already present is not added again and fires no event.
		if (mSeparations.add(separation)) {
			getPropertyChangeListeners().firePropertyChange(Property.ADD_SEPARATION.name(), null, separation);
		}
	}

	/**
	 *
	 * Returns all <code>{@link Separation}</code> instances in this floor as a <code>Set<Separation></code>.
	 * @return The set of <code>Separation</code>s in this <code>Floor</code>.
	 *          The returned set is a new instance, but the elements point to those
	 *          of the underlying model.
	 */
	public Set<Separation> getSeparations() {
		// The set is a new one, so changing it does not change this floor; the separations are
		// shared.
		return new HashSet<Separation>(mSeparations);
	}

	/**
	 * Removes a specific separation from this floor.
	 * 
	 * @param separation
	 *            A separation to remove from this floor.
	 * @throws NullPointerException
	 *             if separation is <b>null</b>
	 */
	public void removeSeparation(Separation separation) throws NullPointerException {
		if (separation == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot remove a null "
				+ Separation.class.getSimpleName());
		}
		if (mSeparations.remove(separation)) {
			getPropertyChangeListeners().firePropertyChange(Floor.Property.REMOVE_SEPARATION.name(), separation, null);
		}
	}

	/**
	 * Returns the type of this <code>{@link Floor}</code> object.
	 * 
	 * @return 'floor'
	 */
	@Override
	public String getType() {
		// Keyword reported by getType for this area type.
		return "floor";
	}

}
