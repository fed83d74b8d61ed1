/*
 * Converts an output port instance to and from a PortInstanceInfo that holds only the port name
 * and its function block; unmarshal looks the port up on that block by name and returns null when
 * no block is referenced.
 */
package de.nordavan.model.util.jaxb;

import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.OutPortInstance;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class OutPortInstanceAdapter extends XmlAdapter<PortInstanceInfo,OutPortInstance> {

	@Override
	public PortInstanceInfo marshal(OutPortInstance portInstance) throws Exception {
		return new PortInstanceInfo(portInstance.getPortName(), portInstance.getFunctionBlock());
	}

	@Override
	public OutPortInstance unmarshal(PortInstanceInfo portInfo) throws Exception {
		FunctionBlock fb = portInfo.getParentFunctionBlock();
		if (fb != null) {
			return fb.getOutPort(portInfo.getPortName());
		} else {
			return null;
		}
	}

}
