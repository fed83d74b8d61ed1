/*
 * Models a gateway as a functional profile with two extra XML attributes, the input and output
 * platform strings, which also map to ontology properties. Only the two-argument constructor or
 * the XML sets them, and no setter changes them afterwards.
 */
package de.nordavan.model.detaileddesign;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Functional profile to model a gateway.
 */
@XmlRootElement(name="gatewayfunctionalprofile")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodd:DetailedDesignGatewayFunctionalProfile")
public class GatewayFunctionalProfile extends FunctionalProfile {
	
	private static final long serialVersionUID = -2480997452214075931L;
	
	/** Platform of gateway's input */
	@XmlAttribute(name="inputplatform")
	@OwlProperty("bodd:inputplatform")
	private String inputPlatform;
	
	/** Platform of gateway's output */
	@XmlAttribute(name="outputplatform")
	@OwlProperty("bodd:outputplatform")
	private String outputPlatform;

	
	/**
	 * Constructor for JAXB.
	 */
	public GatewayFunctionalProfile() {
		super();
		// The no-argument path is what JAXB uses. It gives a fixed placeholder name, and the
		// platforms stay null unless the XML supplies them.
		setName("dummy functional profile");
	}
	
	
	/**
	 * @param inputPlatform
	 * @param outputPlatform
	 */
	public GatewayFunctionalProfile(String inputPlatform, String outputPlatform) {
		super();
		this.inputPlatform = inputPlatform;
		this.outputPlatform = outputPlatform;
	}
	
	
	public String getInputPlatform() {
		return inputPlatform;
	}
	
	
	public String getOutputPlatform() {
		return outputPlatform;
	}
}
