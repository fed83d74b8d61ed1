/*
 * An input port that adds a mandatory flag, read from an XML attribute, to Port. Its unmarshal
 * callbacks only delegate, so the parent linking and deferred resolution of corresponding ports
 * happen in Port.
 */
package de.nordavan.model.abstractdesign;

import de.nordavan.model.util.basont.OwlEquivalent;

import java.io.Serializable;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.NONE) 
@OwlEquivalent("boad:AbstractDesignInputDatapoint")
public class InPort extends Port implements Serializable {
	private static final long serialVersionUID = -7221394567706725622L;
	
	/**
	 * Defaults to false when the attribute is absent.
	 */
	@XmlAttribute(name="mandatory")
	private boolean mandatory;
	
	/**
	 * Used by JAXB to create instances during unmarshalling.
	 */
	private InPort() {}
	
	public InPort(String portName,int portType) {
		super(portName, portType);
		
	}

	
	public boolean isMandatory() {
		return mandatory;
	}
	
	
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
        
   
 

	/**
	 * The super call sets the owning type from the parent and registers this port for resolution
	 * once the whole model has been read.
	 */
	@Override
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		super.afterUnmarshal(unmarshaller, parent);
	}

	@Override
	protected void afterCompleteUnmarshal(Unmarshaller unmarshaller,
			Object parent) {
		super.afterCompleteUnmarshal(unmarshaller, parent);
	}
	
	

}
