package de.nordavan.model.detaileddesign;

import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Represents a combination of functional blocks such as "a single
 * sensor" or "a single operating function".
 * 
 */

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class FBCombination implements Serializable {

	/**
	 * Keep unchanged so previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = -2372190234891521379L;

	/**
	 * Enumeration to annotate all possible {@link FunctionBlock} combinations
	 * that are valid for a {@link FunctionalProfile}.
	 */
	@Deprecated
	public enum CombinationType {
		SENSOR, MULTISENSOR, SINGLEOPERATING, MULTIOPERATING, SENSOROPERATING, SINGLEAPPLICATION, MULTIAPPLICATION, SINGLEACTUATOR, ACTUATORAPPLICATION
	}

	/**
	 * Enumeration to specify the group of functionality for a combination of
	 * function blocks. This classification is used to allocate
	 * functionalities / FBCombinations to an appropriate physical device / FP.
	 * 
	 * */
	public enum CombinationGroupType {
		SENSOR, OPERATING, APPLICATION, ACTUATOR, GATEWAY, NOT_SPECIFIED
	}

	/**
	 * User defined enumeration type to specify the current state of mapping a
	 * function blocks to a corresponding physical device / FP.
	 * */
	public enum FPMappingState {
		FP_Assigned, FP_Not_Assigned, FP_Error, FP_Additional_Profile, FP_Definite_Assignment
	}

	// TODO: find meaningfull combination-name
	/** combination name (see {@link CombinationType}) **/
	@XmlAttribute(name = "type")
	private CombinationType type;

	/** functional group of combination **/
	@XmlAttribute(name = "grptype")
	private CombinationGroupType grpType;

	/**
	 * the state of this combination's mapping to a physical device / FP.
	 * DEFAULT: Definite Assignment.
	 */
	@XmlAttribute(name = "fpmappingstate")
	private FPMappingState fpMappingState = FPMappingState.FP_Definite_Assignment;

	/** functional blocks involved in the combination **/
	@XmlElement(name = "functionblock")
	@XmlIDREF
	private FunctionBlockSet fBlocks;

	/** ID of the device, this FBCombination is predefined for **/
	@XmlAttribute(name = "predefineddeviceid")
	private String predefinedDeviceID;

	/**
	 * Not to be persisted.
	 */
	@XmlTransient
	private CRSearch mergedCRSearch;

	/**
	 * List of the {@link FunctionBlock}s of a {@link FBCombination}, written
	 * to xml as identifier references.
	 */
	private static class FunctionBlockSet extends ArrayList<FunctionBlock> {

		public FunctionBlockSet() {
			super();
		}

		public FunctionBlockSet(Collection<? extends FunctionBlock> set) {
			super(set);
		}
	}

	/**
	 * No-args constructor. Needed by JAXB for unmarshalling.
	 * */
	private FBCombination() {

	}

	/** constructor with all attributes. */
	public FBCombination(CombinationGroupType grpType, CombinationType type,
			Set<FunctionBlock> fBlocks, CRSearch crSearch) {
		this.grpType = grpType;
		this.type = type;
		// Copies the set into a new list, so later changes to the caller's set do not reach this
		// combination. The list order follows the set's iteration order, and equals depends on
		// that order.
		this.fBlocks = new FunctionBlockSet(fBlocks);
		this.mergedCRSearch = crSearch;
	}

	/** for building new combination from a set of function blocks. */
	public FBCombination(Set<FunctionBlock> fBlocks) {
		this.fBlocks = new FunctionBlockSet(fBlocks);
	}

	/** constructor for maintaining pre-defined FP/FB mappings. */
	public FBCombination(FBCombination fbCombination, String deviceID) {
		this.predefinedDeviceID = deviceID;
		this.grpType = fbCombination.grpType;
		this.type = fbCombination.type;
		// The new combination shares the same list object as the source, so adding or removing
		// blocks through either one changes both. fpMappingState and mergedCRSearch are not
		// copied: the copy starts at FP_Definite_Assignment with a null search.
		this.fBlocks = fbCombination.fBlocks;
	}

	/**
	 * Returns the type of {@link FBCombination}
	 * 
	 * @return the combination type
	 */
	public CombinationType getCombinationType() {
		return type;
	}

	/**
	 * Returns true if the {@link FBCombination} consists of the given
	 * {@link FunctionBlock} .
	 * 
	 * @param fb
	 *            the {@link FunctionBlock} , that shall be checked for
	 *            existence
	 * @return true if the {@link FunctionBlock} is part of the combination
	 */
	public boolean contains(FunctionBlock fb) {
		if (fBlocks.contains(fb)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the {@link FBCombination}
	 * contains at least one {@link FunctionBlock} of the other
	 * {@link FBCombination}
	 * 
	 * @param otherFBC
	 *            the other {@link FBCombination}
	 * @return true if there are similar {@link FunctionBlock} s
	 */
	public boolean containsAnyFBOf(FBCombination otherFBC) {
		// An empty other combination yields false.
		for (FunctionBlock fbOfOther : otherFBC.getFunctionBlocks()) {
			if (fBlocks.contains(fbOfOther)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Returns true if the {@link FBCombination} is a super{@link FBCombination}
	 * of the given otherCombination
	 * 
	 * @param otherFBC
	 *            the other {@link FBCombination}
	 * @return true if this {@link FBCombination} is a super{@link FBCombination}
	 */
	public boolean superCombinationOf(FBCombination otherFBC) {
		// copy as a set
		Set<FunctionBlock> setOther = new HashSet<FunctionBlock>(
				otherFBC.getFunctionBlocks());
		// if this contains all of other and is bigger then true
		if (fBlocks.containsAll(setOther) && fBlocks.size() > setOther.size()) {
			// Only a strict superset counts. This [A, B] against other [A] gives true, but against
			// [A, B] it gives false because the sizes are equal. Duplicates in the other list
			// collapse in the set, while duplicates in this list still count toward its size.
			return true;
		}
		return false;
	}

	/**
	 * Returns number of functionBlocks in this combination.
	 * 
	 * @return the number of function blocks
	 */
	public int getCombinationSize() {
		return fBlocks.size();

	}

	/**
	 * Returns a {@link List} of {@link FunctionBlock} instances, that are
	 * part of the combination.
	 * 
	 * @return a {@link List} of all elements in this FBCombination
	 */
	public List<FunctionBlock> getFunctionBlocks() {
		// Returns the internal list itself, not a copy. Changes made through it alter this
		// combination and its equals and hashCode results.
		return fBlocks;
	}

	/** Gets the type of the group of this {@link FBCombination} */
	public CombinationGroupType getGrpType() {
		return this.grpType;
	}

	/** Gets the pre-defined device ID for this {@link FBCombination} */
	public String getPredefinedDeviceID() {
		return predefinedDeviceID;
	}

	/** Sets the predefined Device ID of this {@link FBCombination} */
	public void setPredefinedDeviceID(String predefinedDeviceID) {
		this.predefinedDeviceID = predefinedDeviceID;
	}

	/** Gets the {@link FPMappingState} of this {@link FBCombination} */
	public FPMappingState getFPMappingState() {
		return fpMappingState;
	}

	/** Sets the {@link FPMappingState} of this {@link FBCombination} */
	public void setFPMappingState(FPMappingState fpMappingState) {
		this.fpMappingState = fpMappingState;
	}

	/** Gets the combined search of this {@link FBCombination} */
	public CRSearch getMergedCRSearch() {
		return mergedCRSearch;
	}

	/** Sets the search of this {@link FBCombination} */
	public void setMergedCRSearch(CRSearch mergedCRSearch) {
		this.mergedCRSearch = mergedCRSearch;
	}

	/**
	 * Returns a String representation of the FBCombination containing its
	 * FunctionBlocks.
	 */
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer("");

		s.append("[");
		// fBlocks stays null after the no-args constructor if no functionblock element was read.
		// Only this method checks for that; the others dereference it directly.
		if (fBlocks != null) {
			int i = 0;
			int size = fBlocks.size();
			for (FunctionBlock fblock : fBlocks) {
				if (i < size - 1) {
					// Two spaces go between names and none after the last, so blocks a and b print
					// as "[a  b] " with one trailing space.
					s.append(fblock.getName()).append("  ");
				} else {
					s.append(fblock.getName());
				}
				i++;
			}
		} else {
			s.append("null");
		}
		s.append("] ");

		return s.toString();
	}

	/** Called by JAXB after this object has been unmarshalled. */
	private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		/*
		 * Native IDREFs are not replaced by their correct references during
		 * unmarshalling, so we need to explicitly force JAXB to replace
		 * identifier references by their correct reference in a second
		 * unmarshalling run.
		 */
		AfterCompleteUnmarshalCallbackLister
				.getInstance()
				.addCallbackTarget(unmarshaller, this,
						parent);
	}

	/**
	 * Called once the complete unmarshalling has finished.
	 **/
	private void afterCompleteUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// nothing to do here
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;

		if (o instanceof FBCombination) {
			FBCombination other = (FBCombination) o;
			// Equality depends only on the block lists, and list equality is order-sensitive: [A,
			// B] and [B, A] are not equal. The getClass check above already rules out subclasses,
			// so this instanceof test always passes.
			if (other.fBlocks.equals(this.fBlocks))
				return true;
		}

		return false;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		int multipler = 59;
		int hashCode = 17;
		// Uses only fBlocks, matching equals. With a list hash of 5 the result is 17 * 59 + 5 =
		// 1008.
		hashCode = hashCode * multipler + fBlocks.hashCode();
		return hashCode;
	}

}
