/*
 * A Gateway that is always virtual and starts out passable in both directions. It reports the type
 * "flux".
 */
package de.nordavan.model.floor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Flux extends Gateway {

	
	protected Flux() {
		
	}
	
	public Flux(Anchor source, Anchor target) {
		super(source, target, Appearance.VIRTUAL, Direction.BOTH);
	}
	
	/**
	 * Overriding only raises visibility from protected to public. The null check and the change
	 * event still come from Gateway.
	 */
	@Override
	public void setDirection(Direction direction) {
		super.setDirection(direction);
	}
	
	@Override
	public String getType() {
		return "flux";
	}

}
