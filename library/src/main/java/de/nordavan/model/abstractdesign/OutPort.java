/*
 * An output port with no extra state. Its unmarshal callbacks only forward to Port, which links
 * the owning type and resolves corresponding ports after the whole model has been read.
 */
package de.nordavan.model.abstractdesign;

import de.nordavan.model.util.basont.OwlEquivalent;

import java.io.Serializable;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE) 
@OwlEquivalent("boad:AbstractDesignOutputDatapoint")

public class OutPort extends Port implements Serializable {
	private static final long serialVersionUID = 4736246211690063587L;

	private OutPort() {}
	
	public OutPort(String portName, int portType) {
		super(portName, portType);
		
	}

	/**
	 * Delegates so that the parent is recorded as the owning FunctionBlockType.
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
