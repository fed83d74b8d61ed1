package de.nordavan.model.util.jaxb;

import de.nordavan.model.abstractdesign.FunctionBlock;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * Helper class to identify a Port, only its name and a reference to its function block are marshalled.
 *
 */
public class PortInstanceInfo {

	/**
	 * The port is identified by name within its function block, not by an ID of its own.
	 */
	@XmlAttribute(name = "port")
	private String portName;

	/**
	 * Written as the function block's ID rather than a nested element, and resolved back to that
	 * same block when read.
	 */
	@XmlAttribute(name = "functionblock")
	@XmlIDREF
	private FunctionBlock parentFunctionBlock;

	@SuppressWarnings("unused")
	private PortInstanceInfo() {
		//Used by JAXB only
	}

	public PortInstanceInfo(String portName, FunctionBlock parentFunctionBlock) {
		this.portName = portName;
		this.parentFunctionBlock = parentFunctionBlock;
	}

	public String getPortName() {
		return portName;
	}

	public FunctionBlock getParentFunctionBlock() {
		return parentFunctionBlock;
	}

}
