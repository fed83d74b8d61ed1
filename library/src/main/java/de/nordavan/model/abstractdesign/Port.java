/*
 * Base class for input and output ports. It stores a name, an integer type and a description in
 * XML, plus a back reference to the owning type and a set of corresponding ports. Corresponding
 * ports are written as a list of names and read back in two steps: while parsing, the names are
 * kept aside; once the whole model is read, afterCompleteUnmarshal looks them up on the owning
 * type.
 */
package de.nordavan.model.abstractdesign;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boad:AbstractDesignDatapoint")
public abstract class Port implements Serializable {
	
	private static final long serialVersionUID = -4205135174165668045L;

	@XmlAttribute(name = "name")
	@OwlProperty("bodt:name")
	protected String portName;

	@XmlAttribute(name = "porttype")
	protected int portType;

	@XmlElement(name = "description")
	@OwlProperty("bodt:description")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String description;

	@XmlTransient
	protected FunctionBlockType functionBlockType = null;

	/**
	 * The set holds live Port objects rather than names, and it is filled either by
	 * addCorrespondingPort or by resolving names after unmarshalling.
	 */
	@XmlTransient
	protected Set<Port> correspondsToSet = new HashSet<Port>();

	/**
	 * Holds names read from XML until the owning type's port lists are complete; it is cleared
	 * after resolution.
	 */
	@XmlTransient
	private String[] tempCorrespondingPortNames;

	protected Port() {
	}

	public Port(String portName, int portType) {
		this.portName = portName;
		this.portType = portType;
	}

	/**
	 * For example, a port named "Temp" with type 3 prints as "Temp (3)".
	 */
	@Override
	public String toString() {
		return portName + " (" + portType + ")";
	}

	public String getPortName() {
		return this.portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public int getPortType() {
		return this.portType;
	}

	public void setPortType(int portType) {
		this.portType = portType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public FunctionBlockType getFunctionBlockType() {
		return functionBlockType;
	}

	public void setFunctionBlockType(FunctionBlockType functionBlockType) {
		this.functionBlockType = functionBlockType;
	}

	public Set<Port> getCorrespondingPorts() {
		return Collections.unmodifiableSet(correspondsToSet);
	}

	public void addCorrespondingPort(Port port) {
		correspondsToSet.add(port);
	}

	/**
	 * JAXB pairs this getter with setXmlCorrespondingPorts as one property. The order of names
	 * follows the set's iteration order.
	 */
	@XmlElement(name = "correspondsto")
	private String[] getXmlCorrespondingPorts() {
		String[] portNameArray = new String[correspondsToSet.size()];
		int i = 0;

		for (Port port : correspondsToSet) {
			portNameArray[i++] = port.getPortName();
		}

		return portNameArray;
	}

	/**
	 * A null array clears the set. With no owner, the names are stored for later. With an owner,
	 * each name is looked up first among in-ports and then among out-ports, so a name in both
	 * resolves to the in-port, and unknown names are dropped. Example: names ["a","b"] with
	 * in-port "a" and out-port "b" add both ports.
	 */
	private void setXmlCorrespondingPorts(String[] portNameArray) {
		if (portNameArray == null) {
			correspondsToSet.clear();
		} else {
			if (functionBlockType != null) {
				for (String portName : portNameArray) {
					Port cPort = functionBlockType.getInPort(portName);
					if (cPort == null) {
						cPort = functionBlockType.getOutPort(portName);
					}

					if (cPort != null) {
						correspondsToSet.add(cPort);
					}
				}

			} else {
				this.tempCorrespondingPortNames = portNameArray;
			}
		}
	}
        
	/**
	 * The parent is cast to FunctionBlockType, so ports are expected to appear inside a function
	 * block type element.
	 */
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		this.functionBlockType = (FunctionBlockType) parent;

		// Wait until the complete model is unmarshalled!
		AfterCompleteUnmarshalCallbackLister.getInstance().addCallbackTarget(
				unmarshaller, this, parent);
	}

	/**
	 * When no names were stored, this passes null and so clears the set.
	 */
	protected void afterCompleteUnmarshal(Unmarshaller unmarshaller,
			Object parent) {
		setXmlCorrespondingPorts(this.tempCorrespondingPortNames);
		this.tempCorrespondingPortNames = null;
	}
}
