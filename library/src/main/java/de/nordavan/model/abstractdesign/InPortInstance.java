/*
 * Instance of an input port that copies the port's mandatory flag when it is built.
 */
package de.nordavan.model.abstractdesign;

import de.nordavan.model.util.basont.OwlEquivalent;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.NONE) 
@OwlEquivalent("boad:AbstractDesignInputDatapointInstance")
public class InPortInstance extends PortInstance implements Serializable {
	private static final long serialVersionUID = 4559885570797670756L;

	/**
	 * The flag is copied once, so later setMandatory calls on the InPort are not reflected, and an
	 * instance made by the no-arg constructor keeps false.
	 */
	@XmlTransient
	private boolean mandatory;

	
	private InPortInstance() {}
	
	public InPortInstance(InPort inPort) {
		super(inPort);
		this.mandatory = inPort.isMandatory();
	}

	
	public boolean isMandatory() {
		return mandatory;
	}
	
	

}
