/*
 * Binds one input Datapoint into a functional profile instance. It adds a binding check and a
 * readable dump on top of the state it inherits.
 */
package de.nordavan.model.detaileddesign;

import de.nordavan.model.util.basont.OwlEquivalent;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Instance of input datapoint inside the BODD model.
 */
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bodd:DetailedDesignInputDatapointInstance")
public class InputDatapointInstance extends DatapointInstance implements Serializable {
	
	private static final long serialVersionUID = 8231259314597787088L;
	

	/**
	 * Constructor for JAXB.
	 */
	private InputDatapointInstance() {
		super();
	}

	
	public InputDatapointInstance(Datapoint datapoint) {
		super(datapoint);
	}
	
	
	/**
	 * Returns true if at least one binding is set.
	 * @return
	 */
	public boolean hasBindings() {
		return !bindings.isEmpty();
	}

	@Override
	public String toString() {
		int size = bindings.size();
		String status = "";
		// The mandatory flag is checked first, so a datapoint flagged as both prints as mandatory.
		// One with neither flag prints as do not connect.
		if (datapointIsMandatory) {
			status = "mandatory";
		} else if (datapointIsOptional) {
			status = "optional";
		} else {
			status = "do not connect";
		}
		
		String s = "";
		s += "(" + datapoint.getNumber() + ")" + "  " + datapoint.getName() + "  " + status + " has " + size + "\n";
		if (size > 0) {
			s += "\t\tbindings with {";
			for (Binding binding : bindings) {
				// Each binding is described by the instance that owns its output side, so the dump
				// shows where the data comes from. Entries are joined with no separator.
				FunctionalProfileInstance fpi = binding.getOutputDatapointInstance().getFunctionalProfileInstance();
				s += fpi.getFunctionalProfile().getName() + "|Name: " + fpi.getLocalName() + "|FBCombination:"+ fpi.getFBCombination() + "|Code: " + fpi.hashCode();
			}
			s += "}\n";
		}
		return s;
	}
}
