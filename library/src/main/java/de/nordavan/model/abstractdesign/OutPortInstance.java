/*
 * Instance of an output port, built from an OutPort whose name and type it copies.
 */
package de.nordavan.model.abstractdesign;

import de.nordavan.model.util.basont.OwlEquivalent;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE) 
@OwlEquivalent("boad:AbstractDesignOutputDatapointInstance")
public class OutPortInstance extends PortInstance implements Serializable {
	private static final long serialVersionUID = 2276485936887182263L;
	
	/**
	 * Only used by JAXB when reading instances.
	 */
	private OutPortInstance () {}

	
	public OutPortInstance(OutPort outPort) {
		super(outPort);
	}
	
	

}
