/*
 * Models a wall as a Separation with a width, a center angle and one color per side, each bound to
 * an XML element. Setters check their input, store the value and report the old and new values to
 * the inherited property change listeners under a Property name. Colors are copied both when
 * stored and when returned.
 */
package de.nordavan.model.floor;

import de.nordavan.model.floor.lang.Color;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class represents a wall in the floor of a building.
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Wall extends Separation {
	/**
	 * The constant names are the property names sent with each change event.
	 */
	public static enum Property {
		WIDTH, CENTER_ANGLE, LEFT_SIDE_COLOR, RIGHT_SIDE_COLOR;
	}
	
	/**
	 * The default width of 0.24 holds for walls built by the no-argument constructor unless the
	 * XML supplies a width.
	 */
	@XmlElement(name = "width")
	private double mWidth = .24;
	
	@XmlElement(name = "centerAngle")
	private double mCenterAngle;
	
	@XmlElement(name = "leftColor")
	private Color mLeftSideColor = new Color();
	
	@XmlElement(name = "rightColor")
	private Color mRightSideColor = new Color();
	
	/**
	 * This empty constructor is only being used by JAXB.
	 */
	public Wall() {
		super();
	}
	
	/**
	 * The width check runs after the superclass constructor, so a zero or negative width throws
	 * and no wall is returned.
	 */
	public Wall(Anchor source, Anchor target, double width) throws IllegalArgumentException {
		super(source, target, Appearance.REAL);
		if(width <= 0) {
			throw new IllegalArgumentException(
					getClass().getSimpleName() + " must have a width which is greater than 0 (Width: " + width + ")");
		}
		mWidth = width;
	}

	public void setWidth(double width) throws IllegalArgumentException {
		if(width <= 0) {
			throw new IllegalArgumentException(
					getClass().getSimpleName() + " must have a width which is greater than 0 (Width: " + width + ")");
		} else if(mWidth != width) {
			// The old width is kept so the event carries both values: from 0.24, setWidth(0.3)
			// fires WIDTH from 0.24 to 0.3, and calling setWidth(0.3) again fires nothing.
			double tWidth = mWidth;
			mWidth = width;
			getPropertyChangeListeners().firePropertyChange(Property.WIDTH.name(), tWidth, mWidth);
		}
	}
	
	public double getWidth() {
		return mWidth;
	}
	
	public void setCenterAngle(double angle) throws IllegalArgumentException {
		// Both bounds are inclusive, and a value outside them throws before the angle or the
		// listeners are touched.
		if(angle < -4.71238898038469 || angle > 4.71238898038469) {
			throw new IllegalArgumentException(
					getClass().getSimpleName() + " must have a center angle which is in the range from -4.7123889804 "
					+ "to 4.7123889804 degrees (Angle: " + angle + ")");
		} else if(mCenterAngle != angle) {
			double tAngle = mCenterAngle;
			mCenterAngle = angle;
			getPropertyChangeListeners().firePropertyChange(Property.CENTER_ANGLE.name(), tAngle, mCenterAngle);
		}
	}
	
	public double getCenterAngle() {
		return mCenterAngle;
	}
	
	public void setLeftSideColor(Color color) throws NullPointerException {
		if(color == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null " + Color.class.getSimpleName() + "(Reason: Passed color of the left side is null)");
		}
		// Unlike width and angle, a change event fires on every call, even when the new color
		// equals the old one.
		Color tColor = mLeftSideColor;
		mLeftSideColor = color.copy();
		getPropertyChangeListeners().firePropertyChange(Property.LEFT_SIDE_COLOR.name(), tColor, mLeftSideColor.copy());
	}

	public Color getLeftSideColor() {
		return mLeftSideColor.copy();
	}
	
	public void setRightSideColor(Color color) throws NullPointerException {
		if(color == null) {
			throw new NullPointerException(getClass().getSimpleName() + " cannot have a null " + Color.class.getSimpleName() + "(Reason: Passed color of the right side is null)");
		}
		Color tColor = mRightSideColor;
		mRightSideColor = color.copy();
		getPropertyChangeListeners().firePropertyChange(Property.RIGHT_SIDE_COLOR.name(), tColor, mRightSideColor.copy());
	}

	public Color getRightSideColor() {
		return mRightSideColor.copy();
	}
	
	@Override
	public String getType() {
		return "wall";
	}
	
}
