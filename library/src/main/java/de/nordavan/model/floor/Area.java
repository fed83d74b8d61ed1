package de.nordavan.model.floor;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlID;

/**
 * An {@code Area} is an area of interest on the floor plan.
 * <p>
 * Main function of an area is to belong together all the other elements of a floor plan, so they can all be regarded as
 * one set.
 * <p>
 * Areas can have labels, dimension lines, devices, and pictures.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class Area extends FloorPlanElement {

	/**
	 * Properties of the {@code Area} object that are reported in property change events.
	 */
	public enum Property {
		/**
		 * ADD_ events carry null as the old value and the element as the new one. REMOVE_ events
		 * carry the element as the old value and null as the new one.
		 */
		NAME, ADD_LABEL, REMOVE_LABEL, ADD_DIMENSION_LINE, REMOVE_DIMENSION_LINE, ADD_DEVICE, REMOVE_DEVICE, ADD_PICTURE, REMOVE_PICTURE
	}

	/**
	 * The name is also the XML ID, so two areas with the same name clash when references are
	 * resolved within one document.
	 */
	@XmlElement(name = "name")
	@XmlID
	private String mName;

	/**
	 * Membership depends on the elements' equals and hashCode. An equal element that is already
	 * present is ignored.
	 */
	@XmlElementWrapper(name = "labels")
	@XmlElement(name = "label")
	private Set<Label> mLabels = new HashSet<Label>();

	@XmlElementWrapper(name = "dimensionLines")
	@XmlElement(name = "dimensionLine")
	private Set<DimensionLine> mDimensionLines = new HashSet<DimensionLine>();

	@XmlElementWrapper(name = "devices")
	@XmlElement(name = "device")
	private Set<Device> mDevices = new HashSet<Device>();

	@XmlElementWrapper(name = "pictures")
	@XmlElement(name = "picture")
	private Set<Picture> mPictures = new HashSet<Picture>();

	/**
	 * The empty constructor for JAXB binding only.
	 */
	protected Area() {
		// Keeps the name non-null so that the equals check in setName cannot fail.
		mName = "";
	}

	/**
	 * Creates a new named Area.
	 * <p>
	 * <b>Note:</b> For any attempt to create an Area with a <b>null</b> name, a NullPointerException will be thrown.
	 * 
	 * @param name
	 *            the name of the Area.
	 * @throws NullPointerException
	 *             in case of the given name is <b>null</b>
	 */
	protected Area(String name) throws NullPointerException {
		// The null check runs before assignment, so a named area never holds a null name.
		if (name == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null name");
		}
		this.mName = name;
	}

	/**
	 * Sets the name of this <code>Area</code> to the given value
	 * 
	 * @param name
	 *            the new name.
	 * @throws NullPointerException
	 *             in case of the given name is <b>null</b>
	 */
	public void setName(String name) throws NullPointerException {
		if (name == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null name");
		}
		// No event fires when the new name equals the current one.
		if (!mName.equals(name)) {
			String tName = mName;
			mName = name;
			getPropertyChangeListeners().firePropertyChange(Property.NAME.name(), tName, mName);
		}
	}

	/**
	 * 
	 * @return The name of this <code>Area</code> as <code>{@link String}</code>.
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Adds the provided label to this area.
	 * <p>
	 * <b>Note:</b> If the passed <code>Label</code> already exists, it will not be added another time. In case of a
	 * <b>null</b> value, an <code>NullPointerException</code> will be thrown.
	 * 
	 * @param label
	 *            The label to add.
	 * @throws NullPointerException
	 *             In case of of the argument is <b>null</b>
	 */
	public void addLabel(Label label) throws NullPointerException {
		if (label == null) {
			throw new NullPointerException(
				getClass().getSimpleName() + " cannot add a null " + Label.class.getSimpleName());
		}
		// add returns false for an element that is already present, so duplicates fire no event.
		if (mLabels.add(label)) {
			getPropertyChangeListeners().firePropertyChange(Property.ADD_LABEL.name(), null, label);
		}
	}

	/**
	 * 
	 * @return All <code>{@link Label}</code> objects of this area as <code>Set<Label></code>.
	 */
	public Set<Label> getLabels() {
		// The set is a new one, so adding or removing through it does not change this area. The
		// elements themselves are shared.
		return new HashSet<Label>(mLabels);
	}

	/**
	 * Tries to remove the passed label from this area.
	 * <p>
	 * <b>Note:</b> If the passed label doesn't exist, nothing happens. In case of the argument is <b>null</b>, a
	 * <code>NullPointerException</code> will be thrown.
	 * 
	 * @param label
	 *            The label to remove from this area.
	 * @throws NullPointerException
	 *             in case of an <b>null</b> argument
	 */
	public void removeLabel(Label label) throws NullPointerException {
		if (label == null) {
			throw new NullPointerException(
				getClass().getSimpleName() + " cannot remove a null " + Label.class.getSimpleName());
		}
		// remove returns false for an absent element, so nothing fires.
		if (mLabels.remove(label)) {
			getPropertyChangeListeners().firePropertyChange(Property.REMOVE_LABEL.name(), label, null);
		}
	}

	/**
	 * Adds the given dimension line to the dimension lines of this area.
	 * 
	 * @param dimensionLine
	 *            A dimension line to add.
	 * @throws NullPointerException
	 *             in case of the passed dimension line is <b>null</b>.
	 */
	public void addDimensionLine(DimensionLine dimensionLine) throws NullPointerException {
		if (dimensionLine == null) {
			throw new NullPointerException(
				getClass().getSimpleName() + " cannot add a null " + DimensionLine.class.getSimpleName());
		}
		// Same rule as labels: an event fires only if the set actually changed.
		if (mDimensionLines.add(dimensionLine)) {
			getPropertyChangeListeners().firePropertyChange(Property.ADD_DIMENSION_LINE.name(), null, dimensionLine);
		}
	}

	/**
	 * 
	 * @return All <code>{@link DimensionLine}</code> objects of this area as <code>Set<DimensionLine></code>.
	 */
	public Set<DimensionLine> getDimensionLines() {
		return new HashSet<DimensionLine>(mDimensionLines);
	}

	/**
	 * Tries to remove the passed dimensionLine from this area.
	 * <p>
	 * <b>Note:</b> If the passed dimension line doesn't exist, nothing happens. In case of the argument is <b>null</b>,
	 * a <code>NullPointerException</code> will be thrown.
	 * 
	 * @param dimensionLine
	 *            The dimension line to remove from this area.
	 * @throws NullPointerException
	 *             in case of an <b>null</b> argument
	 */
	public void removeDimensionLine(DimensionLine dimensionLine) throws NullPointerException {
		if (dimensionLine == null) {
			throw new NullPointerException(
				getClass().getSimpleName() + " cannot remove a null " + DimensionLine.class.getSimpleName());
		}
		if (mDimensionLines.remove(dimensionLine)) {
			getPropertyChangeListeners().firePropertyChange(Property.REMOVE_DIMENSION_LINE.name(), dimensionLine, null);
		}
	}

	/**
	 * Adds the provided device to this area.
	 * <p>
	 * <b>Note:</b> For any attempt to add a <code>null</code> reference, a NullPointerException is thrown.
	 * 
	 * @param device
	 *            The device to add.
	 * @throws NullPointerException
	 *             in case of the given device is <b>null</b>
	 */
	public void addDevice(Device device) throws NullPointerException {
		if (device == null) {
			throw new NullPointerException(
				getClass().getSimpleName() + " cannot add a null " + Device.class.getSimpleName());
		}
		// A device already in the area is not added twice and fires no event.
		if (mDevices.add(device)) {
			getPropertyChangeListeners().firePropertyChange(Property.ADD_DEVICE.name(), null, device);
		}
	}

	/**
	 * 
	 * @return All <code>{@link Device}</code> objects of this area as <code>Set<Device></code>.
	 */
	public Set<Device> getDevices() {
		return new HashSet<Device>(mDevices);
	}

	/**
	 * Tries to remove the passed device from this area.
	 * <p>
	 * <b>Note:</b> If the passed device doesn't exist, nothing happens. In case of the argument is <b>null</b>, a
	 * <code>NullPointerException</code> will be thrown.
	 * 
	 * @param device
	 *            The device to remove from this area.
	 * @throws NullPointerException
	 *             in case of an <b>null</b> argument
	 */
	public void removeDevice(Device device) throws NullPointerException {
		if (device == null) {
			throw new NullPointerException(
				getClass().getSimpleName() + " cannot remove a null " + Device.class.getSimpleName());
		}
		if (mDevices.remove(device)) {
			getPropertyChangeListeners().firePropertyChange(Property.REMOVE_DEVICE.name(), device, null);
		}
	}

	/**
	 * Adds a new picture to this area.
	 * <p>
	 * <b>Note:</b> If the passed picture already exists, this picture won't be added another time. Any attempt to add a
	 * <b>null</b> value, causes a <code>NullPointerException</code>.
	 * 
	 * @param picture
	 *            The picture to add.
	 * @throws NullPointerException
	 *             in case of <b>null</b> argument
	 */
	public void addPicture(Picture picture) throws NullPointerException {
		if (picture == null) {
			throw new NullPointerException(
				getClass().getSimpleName() + " cannot add a null " + Picture.class.getSimpleName());
		}
		// A picture already in the area is not added twice and fires no event.
		if (mPictures.add(picture)) {
			getPropertyChangeListeners().firePropertyChange(Property.ADD_PICTURE.name(), null, picture);
		}
	}

	/**
	 * 
	 * @return All <code>{@link Picture}</code> objects of this area as <code>Set<Picture></code>.
	 */
	public Set<Picture> getPictures() {
		return new HashSet<Picture>(mPictures);
	}

	/**
	 * Tries to remove the passed picture from this area.
	 * <p>
	 * <b>Note:</b> If passed picture does not exist, nothing happens. In case of the argument is <b>null</b>, a
	 * <code>NullPointerException</code> will be thrown.
	 * 
	 * @param picture
	 *            The picture to remove from this area.
	 * @throws NullPointerException
	 *             in case of an <b>null</b> argument
	 */
	public void removePicture(Picture picture) throws NullPointerException {
		if (picture == null) {
			throw new NullPointerException(
				getClass().getSimpleName() + " cannot remove a null " + Picture.class.getSimpleName());
		}
		if (mPictures.remove(picture)) {
			getPropertyChangeListeners().firePropertyChange(Property.REMOVE_PICTURE.name(), picture, null);
		}
	}

	/**
	 * Returns a keyword depending on the specific implementation of this abstract class.
	 * 
	 * @return A keyword describing the area type.
	 */
	public abstract String getType();
}
