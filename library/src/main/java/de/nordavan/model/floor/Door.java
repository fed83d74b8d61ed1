package de.nordavan.model.floor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class to model a Door in the FloorPlan.
 * <p>
 * Multiple Doors can be appended to a {@link Floor} object.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Door extends Gateway {

	/**
	 * Empty constructor only for XML object mapping.
	 */
	protected Door() {
	}

	/**
	 * Every door is REAL and passable in BOTH directions. The anchors are passed on to Gateway
	 * unchanged.
	 */
	public Door(Anchor source, Anchor target) {
		super(source, target, Separation.Appearance.REAL, Gateway.Direction.BOTH);
	}

	/**
	 * Returns the type of this <code>{@link Door}</code> object.
	 * 
	 * @return 'door'
	 */
	@Override
	public String getType() {
		// Keyword reported by getType for this area type.
		return "door";
	}

}
