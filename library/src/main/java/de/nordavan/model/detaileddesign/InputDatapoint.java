package de.nordavan.model.detaileddesign;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Inherits the Datapoint class and adds inputCardinality.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodd:DetailedDesignInputDatapoint")
public class InputDatapoint extends Datapoint implements Serializable{

	private static final long serialVersionUID = -1482804408720657601L;
	
	/** Number of incoming connections allowed */
	@XmlAttribute(name="inputcardinality")
	@OwlProperty("bodd:inputcardinality")
	private int inputCardinality;
	
	public InputDatapoint(){}
	
	/**
	 * Set number of incoming connections allowed.
	 */
	public void setInputCardinality(int inputCardinality) {
		// No range check is made. Without the XML attribute the value stays 0.
		this.inputCardinality = inputCardinality;
	}
	
	
	/**
	 * Get number of incoming connections allowed.
	 * @return number of allowed incoming connections
	 */
	public int getInputCardinality() {
		return this.inputCardinality;
	}
	
	@Override
	protected void afterUnmarshal(Unmarshaller u, Object parent){
		super.afterUnmarshal(u, parent);
	}	
}
