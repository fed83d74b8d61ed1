/*
 * A single use of a Port on a FunctionBlock. It copies the port's name and type at construction
 * and keeps a set of abstract connections. In XML only the port name and a reference to the block
 * are stored, so instances read from XML have no original port.
 */
package de.nordavan.model.abstractdesign;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boad:AbstractDesignDatapointInstance")
public abstract class PortInstance implements Serializable {
	private static final long serialVersionUID = 3567216026640835246L;

	@XmlAttribute(name = "port")
	@OwlProperty("bodt:name")
	protected String portName;

	/**
	 * This is not in XML. An instance built by the no-arg constructor keeps portType 0 and
	 * originalPort null.
	 */
	@XmlTransient
	protected int portType;

	@XmlTransient
	@OwlProperty("bodt:hasBinding")
	protected Set<AbstractConnection> abstractConnectionSet;

	/**
	 * Written as the referenced block's XML ID and, when read, resolved to the object carrying
	 * that ID.
	 */
	@XmlAttribute(name = "functionblock")
	@XmlIDREF
	@OwlProperty("bodt:variableOf")
	protected FunctionBlock functionBlock;

	@XmlTransient
	@OwlProperty("bodt:isInstanceOf")
	protected Port originalPort;

	protected PortInstance() {
		abstractConnectionSet = new HashSet<AbstractConnection>();
	}

	/**
	 * Name and type are copied once, so later changes to the Port are not reflected here.
	 */
	public PortInstance(Port port) {
		originalPort = port;
		portName = this.originalPort.getPortName();
		portType = this.originalPort.getPortType();
		abstractConnectionSet = new HashSet<AbstractConnection>();
	}

	/**
	 * For example, "in1:in1 (2)" for a constructed instance, or "in1:null (0)" for one read from
	 * XML.
	 */
	@Override
	public String toString() {
		return portName + ":" + (originalPort == null ? null : originalPort.getPortName()) + " (" + portType
				+ ")";
	}

	public String getPortName() {
		return portName;
	}

	public int getPortType() {
		return portType;
	}

	/**
	 * Read-only view, so changes must go through add and remove.
	 */
	public Set<AbstractConnection> getAbstractConnection() {
		return Collections.unmodifiableSet(abstractConnectionSet);
	}

	public void addAbstractConnection(AbstractConnection abstractConnection) {
		abstractConnectionSet.add(abstractConnection);
	}

	/**
	 * Removing a connection that is not in the set leaves the set unchanged.
	 */
	public void removeAbstractConnection(AbstractConnection abstractConnection) {
		abstractConnectionSet.remove(abstractConnection);
	}

	public FunctionBlock getFunctionBlock() {
		return functionBlock;
	}

	public void setFunctionBlock(FunctionBlock functionBlock) {
		this.functionBlock = functionBlock;
	}
	
	public Port getPort(){
		return originalPort;
	}

}
