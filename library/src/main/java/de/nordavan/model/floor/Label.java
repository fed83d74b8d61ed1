package de.nordavan.model.floor;

import de.nordavan.model.floor.lang.Coordinate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A<code>Label</code> contains text, whereas, it can be located. Each
 * <code>Label</code> has an angle to realize the direction of the
 * <code>Label</code>s text.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Label extends FloorPlanElement {
	
	/**
	 * Text which is displayed to the user.
	 */
	@XmlElement(name = "text")
	private String mText;
	
	/**
	 * The location of the label, which defines its position on the two-dimensional plane.
	 */
	@XmlElement(name = "location")
	private Coordinate mLocation;
	
	/**
	 * An angle determines the direction or the orientation of the text block.
	 */
	@XmlElement(name = "angle")
	private double mAngle;
	
	/**
	 * The <code>Property</code> defines the set of properties to consider
	 * for data binding regarding the class <code>Label</code>.
	 */
	public static enum Property {
		TEXT, LOCATION, ANGLE;
	}
	
	/**
	 * Starts with empty text, the default coordinate and angle 0. This keeps mText and mLocation
	 * non-null for the equality checks in the setters.
	 */
	public Label() {
		this.mText = "";
		this.mLocation = new Coordinate();
	}
	
	/**
	 * Shared base for the public constructors. It rejects null text before any other field is set.
	 */
	private Label(String text) throws NullPointerException {
		if(text == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null text");
		this.mText = text;
		this.mLocation = new Coordinate();
	}
	
	/**
	 * Constructs an instance of the <code>Label</code> class in direction east
	 * (0 degrees for the angle). Creating an object instance with a null reference for the 
	 * <code>text</code> parameter will throw an exception. 
	 *  
	 * @param text
	 * 			The text to display to the user.
	 * @param x
	 * 			The abscissa of the position on which the the text should be displayed.
	 * @param y
	 * 			The ordinate of the position on which the the text should be displayed.
	 * @throws NullPointerException
	 * 			When the <code>text</code> parameter is a null reference.
	 */
	public Label(String text, double x, double y) throws NullPointerException {
		this(text, x, y, 0);
	}

	/**
	 * Constructs an instance of the <code>Label</code> class in direction east
	 * (0 degrees for the angle). Creating an object instance with a null reference for the 
	 * <code>text</code> parameter will throw an exception. 
	 *  
	 * @param text
	 * 			The text to display to the user.
	 * @param location
	 * 			The position on which the the text should be displayed.
	 * @throws NullPointerException
	 * 			When the <code>text</code> or the <code>location</code> parameter is a null reference.
	 */
	public Label(String text, Coordinate location) throws NullPointerException {
		this(text, location, 0);
	}
	
	/**
	 * Constructors accept angles from -360 to 360 inclusive. This is wider than setAngle, which
	 * accepts 0 up to but not including 360. So -90 is valid here but rejected by setAngle.
	 */
	private Label(String text, double angle) throws NullPointerException, IllegalArgumentException {
		this(text);
		if(angle < -360 || angle > 360)
			throw new IllegalArgumentException(this.getClass().getSimpleName()
					+ " must have an angle which is in the range from "
					+ "-360 to 360 degrees"
					+ " (Angle: " + angle + ")");
		this.mAngle = angle;
	}
	
	/**
	 * Constructs an instance of the <code>Label</code> class. Creating an
	 * object instance with a null reference for the <code>text</code> parameter
	 * will throw an exception. The angle of the <code>Label</code> must be in 
	 * the range from -360 to 360 degrees.
	 * 
	 * @param text
	 * 			The text to display to the user.
	 * @param x
	 * 			The abscissa of the position on which the the text should be displayed.
	 * @param y
	 * 			The ordinate of the position on which the the text should be displayed.
	 * @param angle
	 * 			The angle of the <code>Label</code> must be in the range 
	 * 			from -360 to 360 degrees.
	 * @throws NullPointerException
	 * 			When the <code>text</code> parameter is a null reference.
	 * @throws IllegalArgumentException
	 * 			If the angle of the <code>Label</code> is not in the range from -360 to 360 degrees. 
	 */
	public Label(String text, double x, double y, double angle) throws NullPointerException, IllegalArgumentException {
		// The location given as x and y replaces the default coordinate set by the text
		// constructor.
		this(text, angle);
		this.mLocation = new Coordinate(x, y);
	}
	
	/**
	 * Constructs an instance of the <code>Label</code> class. Creating an
	 * object instance with a null reference for the <code>text</code> parameter
	 * will throw an exception. The angle of the <code>Label</code> must be in 
	 * the range from -360 to 360 degrees.
	 * 
	 * @param text
	 * 			The text to display to the user.
	 * @param location
	 * 			The position on which the the text should be displayed.
	 * @param angle
	 * 			The angle of the <code>Label</code> must be in the range 
	 * 			from -360 to 360 degrees.
	 * @throws NullPointerException
	 * 			When the <code>text</code> or the <code>location</code> parameter is a null reference.
	 * @throws IllegalArgumentException
	 * 			If the angle of the <code>Label</code> is not in the range from -360 to 360 degrees. 
	 */
	public Label(String text, Coordinate location, double angle) throws NullPointerException, IllegalArgumentException {
		// The angle is checked before the location. A bad angle with a null location therefore
		// throws IllegalArgumentException, not NullPointerException.
		this(text, angle);
		if(location == null)
			throw new NullPointerException(this.getClass().getSimpleName()
					+ " cannot have a null " + Coordinate.class.getSimpleName()
					+ "(Reason: Passed location is null)");
		// Stores a copy, so later changes to the caller's coordinate do not move the label.
		this.mLocation = location.copy();
	}

	/**
	 * The copy constructor creates a copy of the passed <code>Label</code> object.
	 * 
	 * @param label
	 * 			The <code>Label</code> which should be copied.
	 */
	public Label(Label label) {
		this.mText = label.getText();
		this.mLocation = label.getLocation();
		this.mAngle = label.getAngle();
	}

	/**
	 * Sets the text which should be displayed.
	 *   
	 * @param text
	 * 			The text to display to the user.
	 * @throws NullPointerException
	 * 			When the <code>text</code> parameter is a null reference.
	 */
	public void setText(String text) throws NullPointerException {
		if(text == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null text");
		// mText is never null after construction. An unchanged text fires no event.
		if(!this.mText.equals(text)) {
			String tText = this.mText;
			this.mText = text;
			this.getPropertyChangeListeners().firePropertyChange(Property.TEXT.name(), tText, this.mText);
		}
	}
	
	/**
	 * Returns the text of the <code>Label</code>. The returned text will be the text 
	 * when the <code>Label</code> is displayed.
	 * 
	 * @return
	 * 			The text of the <code>Label</code>.
	 * @see de.nordavan.model.floor.Label#setText(String)
	 */
	public String getText() {
		return this.mText;
	}
	
	/**
	 * Sets the location of the text to display.
	 *   
	 * @param location
	 * 			The position which is used to display the text.
	 * @throws NullPointerException
	 * 			When the <code>location</code> parameter is a null reference.
	 */
	public void setLocation(Coordinate location) throws NullPointerException {
		if(location == null)
			throw new NullPointerException(this.getClass().getSimpleName()
					+ " cannot have a null " + Coordinate.class.getSimpleName()
					+ "(Reason: Passed location is null)");
		// Takes the values instead of the object, so the label keeps its own coordinate instance.
		this.setLocation(location.x(), location.y());
	}
	
	/**
	 * Defines the position to display the text.
	 * 
	 * @param x
	 * 			The x-value of the position to use for the text.
	 * @param y
	 * 			The y-value of the position to use for the text.
	 */
	public void setLocation(double x, double y) {
		// Only a real change of x or y fires a LOCATION event.
		if(this.mLocation.x() != x || this.mLocation.y() != y) {
			// mLocation is changed in place below, so the old value must be copied first.
			// Otherwise listeners would see the new position as the old one.
			Coordinate tLocation = this.mLocation.copy();
			this.mLocation.setLocation(x, y);
			// Listeners get a copy, so they cannot move the label without going through the
			// setter.
			this.getPropertyChangeListeners().firePropertyChange(Property.LOCATION.name(), tLocation, this.mLocation.copy());
		}
	}
	
	/**
	 * Returns the position of the text to display.
	 * 
	 * @return
	 * 			A copy of the position of the text to display.
	 * @see #setLocation(Coordinate)
	 */
	public Coordinate getLocation() {
		// Returns a copy; changes to it do not affect the label.
		return this.mLocation.copy();
	}
	
	/**
	 * Defines the orientation of the text to display.
	 * 
	 * @param angle
	 * 			The angle for the oreantation. The angle must be in 
	 * 			the range from 0 to 360 degrees.
	 * @throws IllegalArgumentException
	 * 			If the angle of the <code>Label</code> is not in the range from 0 to 360 degrees. 
	 */
	public void setAngle(double angle) throws IllegalArgumentException {
		// Valid range is 0 inclusive to 360 exclusive; 360 itself is rejected.
		if(angle < 0 || angle >= 360)
			throw new IllegalArgumentException(this.getClass().getSimpleName()
					+ " must have an angle which is in the range from "
					+ "0 to 360 degrees"
					+ " (Angle: " + angle + ")");
		// An unchanged angle fires no event.
		if(this.mAngle != angle) {
			double tAngle = this.mAngle;
			this.mAngle = angle;
			this.getPropertyChangeListeners().firePropertyChange(Property.ANGLE.name(), tAngle, this.mAngle);
		}
	}
	
	/**
	 * Returns the angle of the text block in degrees.
	 * 
	 * @return
	 * 			The angle of the text block in degrees.
	 * @see #setAngle(double)
	 */
	public double getAngle() {
		return this.mAngle;
	}
	
	/**
	 * Transfers a <code>Label</code> by the displacement vector <code>(dx, dy)</code>.
	 * 
	 * @param dx The x coordinate of the displacement vector.
	 * @param dy The y coordinate of the displacement vector.
	 */
	public void move(double dx, double dy) {
		// Goes through setLocation, so a move fires one LOCATION event; a move by (0, 0) fires
		// none.
		this.setLocation(this.mLocation.x() + dx, this.mLocation.y() + dy);
	}
	
	public Label copy() {
		return new Label(this);
	}
}
