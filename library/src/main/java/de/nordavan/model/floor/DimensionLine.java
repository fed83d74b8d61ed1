package de.nordavan.model.floor;

import de.nordavan.model.floor.lang.Coordinate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A {@code DimensionLine} is a freely positioned measurer in the floor plan.
 * <p>
 * A dimension line can be added to an {@link Area}.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class DimensionLine extends FloorPlanElement {

	/**
	 * Constant names are used as the property names of the change events this line fires.
	 */
	public enum Property {
		START_COORDINATE, END_COORDINATE, OFFSET
	}

	@XmlElement(name = "startCoordinate")
	private Coordinate mStartCoordinate;

	@XmlElement(name = "endCoordinate")
	private Coordinate mEndCoordinate;

	/**
	 * Defaults to 0.0 when no offset is given or the XML has none.
	 */
	@XmlElement(name = "offset")
	private double mOffset;

	/**
	 * Creates an empty dimension line with a start- and an end-coordinate set to be <code>(0/0)</code>.
	 */
	public DimensionLine() {
		// Both ends start at (0/0), so the getters and setters never meet a null coordinate.
		mStartCoordinate = new Coordinate();
		mEndCoordinate = new Coordinate();
	}

	/**
	 * Creates a dimension line with the given start- and end coordinates.
	 * 
	 * @param startX
	 *            The x-position of the start coordinate.
	 * @param startY
	 *            The y-position of the start coordinate.
	 * @param endX
	 *            The x-position of the end coordinate.
	 * @param endY
	 *            The y-position of the end coordinate.
	 */
	public DimensionLine(double startX, double startY, double endX, double endY) {
		// Fresh Coordinate objects; nothing is shared with the caller.
		mStartCoordinate = new Coordinate(startX, startY);
		mEndCoordinate = new Coordinate(endX, endY);
	}

	/**
	 * Creates a dimension line with the given start- and end coordinates and an offset.
	 * 
	 * @param startX
	 *            The x-position of the start coordinate.
	 * @param startY
	 *            The y-position of the start coordinate.
	 * @param endX
	 *            The x-position of the end coordinate.
	 * @param endY
	 *            The y-position of the end coordinate.
	 * @param offset
	 *            The offset between the actual measured line and its preview on the UI.
	 */
	public DimensionLine(double startX, double startY, double endX, double endY, double offset) {
		// Coordinates are set first, then the offset. No events fire because no listener can be
		// registered yet.
		this(startX, startY, endX, endY);
		mOffset = offset;
	}

	/**
	 * Creates a dimension line with copies of the given start- and end coordinates.
	 * 
	 * @param startCoordinate
	 *            The startCoordinate of this dimension line.
	 * @param endCoordinate
	 *            The endCoordinate of this dimension line.
	 * @throws NullPointerException
	 *             In case of a null passed start- or endCoordinate.
	 */
	public DimensionLine(Coordinate startCoordinate, Coordinate endCoordinate) throws NullPointerException {
		// Both arguments are checked before either is copied, so no half-set line is created.
		if (startCoordinate == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null "
				+ Coordinate.class.getSimpleName() + "(Reason: Passed startCoordinate is null)");
		}
		if (endCoordinate == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null "
				+ Coordinate.class.getSimpleName() + "(Reason: Passed endCoordinate is null)");
		}
		// Copies keep the caller's coordinates independent of this line.
		mStartCoordinate = startCoordinate.copy();
		mEndCoordinate = endCoordinate.copy();
	}

	/**
	 * Creates a dimension line with copies of the given start- and end coordinates and an offset.
	 * 
	 * @param startCoordinate
	 *            The startCoordinate of this dimension line.
	 * @param endCoordinate
	 *            The endCoordinate of this dimension line.
	 * @param offset
	 *            The offset between the actual measured line and its preview on the UI.
	 * @throws NullPointerException
	 *             In case of a null passed start- or endCoordinate.
	 */
	public DimensionLine(Coordinate startCoordinate, Coordinate endCoordinate, double offset)
		throws NullPointerException {
		this(startCoordinate, endCoordinate);
		mOffset = offset;
	}

	/**
	 * A copy-constructor
	 * 
	 * @param dimensionLine
	 *            An existing dimension line to copy.
	 */
	public DimensionLine(DimensionLine dimensionLine) {
		// The getters return copies, so the new line shares no Coordinate with the source.
		// Listeners are not carried over.
		mStartCoordinate = dimensionLine.getStartCoordinate();
		mEndCoordinate = dimensionLine.getEndCoordinate();
		mOffset = dimensionLine.getOffset();
	}

	/**
	 * Sets the start coordinate of this dimension line to the passed coordinate.
	 * 
	 * @param coordinate
	 *            A coordinate for a position on the XY-axes of the floor plan.
	 * @throws NullPointerException
	 *             In case of the passed coordinate is <b>null</b>.
	 */
	public void setStartCoordinate(Coordinate coordinate) throws NullPointerException {
		if (coordinate == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null "
				+ Coordinate.class.getSimpleName() + "(Reason: Passed coordinate is null)");
		}
		// Delegates so that change detection and event firing live in one place.
		setStartCoordinate(coordinate.x(), coordinate.y());
	}

	/**
	 * Sets the start coordinate of this dimension line to the passed values.
	 * 
	 * @param x
	 *            A double value for the x-coordinate in the XY-axes of the floor plan.
	 * @param y
	 *            A double value for the y-coordinate in the XY-axes of the floor plan.
	 */
	public void setStartCoordinate(double x, double y) {
		// Exact comparison: an unchanged start point fires no event.
		if (mStartCoordinate.x() != x || mStartCoordinate.y() != y) {
			// Copied before the in-place update; otherwise the old and new values would be the
			// same object.
			Coordinate tStartCoordinate = mStartCoordinate.copy();
			mStartCoordinate.setLocation(x, y);
			// The new value is a copy, so listeners cannot change the line through the event.
			getPropertyChangeListeners().firePropertyChange(Property.START_COORDINATE.name(), tStartCoordinate,
					mStartCoordinate.copy());
		}
	}

	/**
	 * 
	 * @returns the start coordinate of this dimension line as <code>{@link Coordinate}</code>.
	 */
	public Coordinate getStartCoordinate() {
		// Editing the returned copy does not change this line.
		return mStartCoordinate.copy();
	}

	/**
	 * Sets the end coordinate of this dimension line to the passed coordinate.
	 * 
	 * @param coordinate
	 *            A coordinate for a position on the XY-axes of the floor plan.
	 * @throws NullPointerException
	 *             In case of the passed coordinate is <b>null</b>.
	 */
	public void setEndCoordinate(Coordinate coordinate) throws NullPointerException {
		if (coordinate == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null "
				+ Coordinate.class.getSimpleName() + "(Reason: Passed coordinate is null)");
		}
		setEndCoordinate(coordinate.x(), coordinate.y());
	}

	/**
	 * Sets the end coordinate of this dimension line to the passed values.
	 * 
	 * @param x
	 *            A double value for the x-coordinate in the XY-axes of the floor plan.
	 * @param y
	 *            A double value for the y-coordinate in the XY-axes of the floor plan.
	 */
	public void setEndCoordinate(double x, double y) {
		if (mEndCoordinate.x() != x || mEndCoordinate.y() != y) {
			Coordinate tEndCoordinate = mEndCoordinate.copy();
			mEndCoordinate.setLocation(x, y);
			getPropertyChangeListeners().firePropertyChange(Property.END_COORDINATE.name(), tEndCoordinate,
					mEndCoordinate.copy());
		}
	}

	/**
	 * 
	 * @returns the end coordinate of this dimension line as <code>{@link Coordinate}</code>.
	 */
	public Coordinate getEndCoordinate() {
		return mEndCoordinate.copy();
	}

	/**
	 * Moves both {@code Coordinate}s of this dimension line by the given distances.
	 * 
	 * @param dx
	 *            the distance by which to move along the X-axis.
	 * @param dy
	 *            the distance by which to move along the Y-axis.
	 */
	public void move(double dx, double dy) {
		// Fires two separate events, start first and then end. A listener reacting to
		// START_COORDINATE sees the end not yet moved. Example: start (0,0), end (4,0), move(1, 2)
		// gives (1,2) and (5,2). move(0, 0) fires nothing.
		this.setStartCoordinate(mStartCoordinate.x() + dx, mStartCoordinate.y() + dy);
		this.setEndCoordinate(mEndCoordinate.x() + dx, mEndCoordinate.y() + dy);
	}

	/**
	 * Sets the offset between the actual measured line and the preview on the UI to the passed value.
	 * 
	 * @param offset
	 *            A double value that offset should have.
	 */
	public void setOffset(double offset) {
		// No event fires when the offset is unchanged.
		if (mOffset != offset) {
			double tOffset = mOffset;
			mOffset = offset;
			// The doubles are boxed to Double for the event values.
			getPropertyChangeListeners().firePropertyChange(Property.OFFSET.name(), tOffset, mOffset);
		}
	}

	/**
	 * 
	 * @returns the offset between the actual measured line and the preview on the UI as <code>double</code>.
	 */
	public double getOffset() {
		return mOffset;
	}

	/**
	 * 
	 * @return A deep copy of this dimension line as a <code>{@link DimensionLine}</code>.
	 */
	public DimensionLine copy() {
		// The copy has no listeners.
		return new DimensionLine(this);
	}
}
