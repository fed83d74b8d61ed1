package de.nordavan.model.floor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A Separation that carries a Direction. The direction is never null once a constructor has run.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class Gateway extends Separation {

	/**
	 * The direction represents the direction of the <code>Gateway</code>.
	 */
	@XmlElement(name = "direction")
	private Direction mDirection;

	/**
	 * The direction of a <code>Gateway</code> associates the source and the target of
	 * the <code>Gateway</code>. The directions <code>LEFT</code> and <code>RIGHT</code>
	 * establish a one-sided pass, whereas the direction <code>BOTH</code> echoes a two-sided one.
	 */
	public static enum Direction {
		BOTH, LEFT, RIGHT;
	}

	/**
	 * The <code>Property</code> defines the set of properties to consider
	 * for data binding regarding the class <code>Gateway</code>.
	 */
	public static enum Property {
		DIRECTION;
	}
	
	/**
	 * The no argument constructor is used to create an <code>Gateway</code> object
	 * during the deserialization process.
	 */
	protected Gateway() {
		
	}
	
	/**
	 * The anchors and appearance are checked in super first, so a null anchor is reported before a
	 * null direction.
	 */
	protected Gateway(Anchor source, Anchor target, Appearance appearance, Direction direction) {
		super(source, target, appearance);
		if(direction == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null " + Direction.class.getSimpleName());
		this.mDirection = direction;
	}

	protected void setDirection(Direction direction) {
		if(direction == null)
			throw new NullPointerException(this.getClass().getSimpleName() + " cannot have a null " + Direction.class.getSimpleName());
		// No event is fired when the direction is unchanged. Listeners get the old and new value
		// only on a real change.
		if(!mDirection.equals(direction)) {
			Direction tDirection = mDirection;
			mDirection = direction;
			getPropertyChangeListeners().firePropertyChange(Property.DIRECTION.name(), tDirection, mDirection);
		}
	}

	public Direction getDirection() {
		return mDirection;
	}

}
