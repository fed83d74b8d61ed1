/*
 * Converts an input port instance to and from a PortInstanceInfo that holds only the port name and
 * its function block; unmarshal looks the port up on that block by name and returns null when no
 * block is referenced.
 */
package de.nordavan.model.util.jaxb;

import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.InPortInstance;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class InPortInstanceAdapter extends XmlAdapter<PortInstanceInfo,InPortInstance> {

	@Override
	public PortInstanceInfo marshal(InPortInstance portInstance) throws Exception {
		return new PortInstanceInfo(portInstance.getPortName(), portInstance.getFunctionBlock());
	}

	@Override
	public InPortInstance unmarshal(PortInstanceInfo portInfo) throws Exception {
		FunctionBlock fb = portInfo.getParentFunctionBlock();
		if (fb != null) {
			return fb.getInPort(portInfo.getPortName());
		} else {
			return null;
		}
	}

}
