package de.nordavan.model.floor;

import de.nordavan.model.floor.lang.Coordinate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Picture extends FloorPlanElement {

	/**
	 * URL which specifies the image which is bound to the <code>Picture</code>.
	 */
	@XmlElement(name = "url")
	private String mURL;
	
	/**
	 * The location of the picture which defines the position on the two-dimensional plane.
	 */
	@XmlElement(name = "location")
	private Coordinate mLocation;
	
	/**
	 * The <code>Property</code> defines the set of properties to consider
	 * for data binding regarding the class <code>Picture</code>.
	 */
	public static enum Property {
		URL, LOCATION;
	}
	
	/**
	 * Starts with an empty URL and the default coordinate, so the equality checks in the setters
	 * never see null.
	 */
	protected Picture() {
		this.mURL = "";
		this.mLocation = new Coordinate();
	}
	
	/**
	 * Sets only the URL and leaves mLocation null. Every constructor that calls this assigns the
	 * location right after.
	 */
	private Picture(String URL) throws NullPointerException {
		if(URL == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null URL");
		this.mURL = URL;
	}
	
	/**
	 * Constructs an instance of the <code>Picture</code> class. Creating an
	 * object instance with a null reference for the <code>URL</code> parameter
	 * will throw an exception.
	 *  
	 * @param URL
	 * 			URL which specifies the image which is bound to the <code>Picture</code>.
	 * @param location
	 * 			The position on which the picture should be displayed.
	 * @throws NullPointerException
	 * 			When the <code>URL</code> or the <code>location</code> parameter is a null reference.
	 */
	public Picture(String URL, Coordinate location) throws NullPointerException {
		// The URL is checked before the location, so a null URL is reported first.
		this(URL);
		if(location == null)
			throw new NullPointerException(this.getClass().getSimpleName()
					+ " cannot have a null " + Coordinate.class.getSimpleName()
					+ "(Reason: Passed location is null)");
		// Stores a copy, so later changes to the caller's coordinate do not move the picture.
		this.mLocation = location.copy();
	}
	
	/**
	 * Constructs an instance of the <code>Picture</code> class. Creating an
	 * object instance with a null reference for the <code>URL</code> parameter
	 * will throw an exception.
	 *  
	 * @param URL
	 * 			URL which specifies the image which is bound to the <code>Picture</code>.
	 * @param x
	 * 			The abscissa of the position on which the picture should be displayed.
	 * @param y
	 * 			The ordinate of the position on which the picture should be displayed.
	 * @throws NullPointerException
	 * 			When the <code>URL</code> parameter is a null reference.
	 */
	public Picture(String URL, double x, double y) throws NullPointerException {
		this(URL);
		this.mLocation = new Coordinate(x, y);
	}
	
	/**
	 * The copy constructor creates a copy of the passed <code>Picture</code> object.
	 * 
	 * @param picture
	 * 			The <code>Picture</code> which should be copied.
	 */
	private Picture(Picture picture) throws NullPointerException {
		if(picture == null)
			throw new NullPointerException(this.getClass().getSimpleName()
					+ " cannot be constructed from a null " + Picture.class.getSimpleName());
		this.mURL = picture.getURL();
		this.mLocation = picture.getLocation();
	}

	/**
	 * Sets the URL of the picture.
	 * 
	 * @param URL
	 * 			The URL of the picture to display.
	 * @throws NullPointerException
	 * 			When the <code>URL</code> parameter is a null reference.
	 */
	public void setURL(String URL) throws NullPointerException {
		if(URL == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null URL");
		// mURL is never null after construction. An unchanged URL fires no event.
		if(!this.mURL.equals(URL)) {
			String tURL = this.mURL;
			this.mURL = URL;
			this.getPropertyChangeListeners().firePropertyChange(Property.URL.name(), tURL, this.mURL);
		}
	}
	
	/**
	 * Returns the URL of the picture to display.
	 * 
	 * @return
	 * 			The URL of the picture to display.
	 * @see #setURL(String)
	 */
	public String getURL() {
		return this.mURL;
	}
	
	/**
	 * Sets the location to display the picture.
	 * 
	 * @param location
	 * 			The position on which the picture should be displayed.
	 * @throws NullPointerException
	 * 			When the <code>location</code> parameter is a null reference.
	 */
	public void setLocation(Coordinate location) throws NullPointerException {
		if(location == null)
			throw new NullPointerException(this.getClass().getSimpleName()
					+ " cannot have a null " + Coordinate.class.getSimpleName()
					+ "(Reason: Passed location is null)");
		// Takes the values instead of the object, so the picture keeps its own coordinate
		// instance.
		this.setLocation(location.x(), location.y());
	}
	
	/**
	 * Defines the position to display the picture.
	 * 
	 * @param x
	 * 			The x-value of the position to display the picture.
	 * @param y
	 * 			The y-value of the position to display the picture.
	 */
	public void setLocation(double x, double y) {
		if(this.mLocation.x() != x || this.mLocation.y() != y) {
			// mLocation is changed in place below, so the old value must be copied first.
			// Otherwise listeners would see the new position as the old one.
			Coordinate tLocation = this.mLocation.copy();
			this.mLocation.setLocation(x, y);
			// Listeners get a copy, so they cannot move the picture without going through the
			// setter.
			this.getPropertyChangeListeners().firePropertyChange(Property.LOCATION.name(), tLocation, this.mLocation.copy());
		}
	}
	
	/**
	 * Returns the position on which the picture should be displayed.
	 * 
	 * @return
	 * 			A copy of the position on which the picture should be displayed.
	 * @see #setLocation(Coordinate)
	 */
	public Coordinate getLocation() {
		// Returns a copy; changes to it do not affect the picture.
		return this.mLocation.copy();
	}
	
	public Picture copy() {
		return new Picture(this);
	}
}
