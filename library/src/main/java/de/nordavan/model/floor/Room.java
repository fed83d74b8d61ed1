/*
 * A named Area that also holds a floor colour and a ceiling colour, and reports its type as
 * "room". Both constructors start each colour as a new Color(), so the fields are never null. The
 * two setters share one pattern: reject null, do nothing when the value is equal, otherwise store
 * a copy and fire a property change named after the Property constant. The getters hand out copies
 * instead of the stored objects.
 */
package de.nordavan.model.floor;

import de.nordavan.model.floor.lang.Color;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Room extends Area {

	public static enum Property {
		FLOOR_COLOR, CEILING_COLOR;
	}
	
	@XmlElement(name = "floorColor")
	private Color mFloorColor;
	
	@XmlElement(name = "ceilingColor")
	private Color mCeilingColor;
	
	protected Room () {
		this.mFloorColor = new Color();
		this.mCeilingColor = new Color();
	}
	
	public Room(String name) throws NullPointerException {
		super(name);
		this.mFloorColor = new Color();
		this.mCeilingColor = new Color();
	}
	
	public void setFloorColor(Color color) throws NullPointerException {
		if(color == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null " + Color.class.getSimpleName() + "(Reason: Passed color of the floor is null)");
		// Equal colours fire no event, so setting the current colour again notifies no listener.
		if(!this.mFloorColor.equals(color)) {
			Color tColor = this.mFloorColor;
			this.mFloorColor = color.copy();
			// The old value in the event is the replaced instance and the new value is the stored
			// copy.
			this.getPropertyChangeListeners().firePropertyChange(Property.FLOOR_COLOR.name(), tColor, this.mFloorColor);
		}
	}
	
	public Color getFloorColor() {
		// A copy is returned, so editing it does not change this Room and fires no event.
		return this.mFloorColor.copy();
	}
	
	public void setCeilingColor(Color color) throws NullPointerException {
		if(color == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null " + Color.class.getSimpleName() + "(Reason: Passed color of the ceiling is null)");
		if(!this.mCeilingColor.equals(color)) {
			Color tColor = this.mCeilingColor;
			this.mCeilingColor = color.copy();
			this.getPropertyChangeListeners().firePropertyChange(Property.CEILING_COLOR.name(), tColor, this.mCeilingColor);
		}
	}
	
	public Color getCeilingColor() {
		return this.mCeilingColor.copy();
	}
	
	@Override
	public String getType() {
		return "room";
	}

}
