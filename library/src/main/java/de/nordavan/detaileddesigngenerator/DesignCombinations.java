/*
 * Holds the result of a design-combination query as an XML document with the root element
 * "combinations". It stores a set of design names and a list of IndividualsValues. Only annotated
 * fields are bound, so parent never leaves the JVM. The getters return the live collections.
 * dispose() passes disposal down to every IndividualsValues in the list.
 */
package de.nordavan.detaileddesigngenerator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * With XmlAccessType.NONE, accessors are ignored for binding, so only the field annotations below
 * decide what is written.
 */
@XmlRootElement(name = "combinations")
@XmlAccessorType(XmlAccessType.NONE)
public class DesignCombinations {

	// ----------------------------------------------------------------------------
	// Attributes
	// ----------------------------------------------------------------------------

	@XmlTransient
	private Object parent;

	/**
	 * Written as designNames/designName elements; the HashSet drops duplicate names and gives no
	 * fixed element order.
	 */
	@XmlElementWrapper(name = "designNames")
	@XmlElement(name = "designName")
	private Set<String> adtNames = new HashSet<String>();

	/**
	 * List order is kept when marshalled, one individualsValues element per entry.
	 */
	@XmlElementWrapper(name = "individualsValuesList")
	@XmlElement(name = "individualsValues")
	private List<IndividualsValues> individualsValues = new ArrayList<IndividualsValues>();

	// ----------------------------------------------------------------------------
	// Getter/Setters
	// ----------------------------------------------------------------------------

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public Set<String> getAdtNames() {
		// Callers get the same set instance, so adding to it changes this object's content.
		return adtNames;
	}

	public void setAdtNames(Set<String> adtNames) {
		this.adtNames = adtNames;
	}

	public List<IndividualsValues> getIndividualsValues() {
		return individualsValues;
	}

	public void setIndividualsValues(List<IndividualsValues> individualsValues) {
		this.individualsValues = individualsValues;
	}

	// ----------------------------------------------------------------------------
	// Logic
	// ----------------------------------------------------------------------------

	@Override
	public String toString() {
		// Both collections are rendered through their own toString.
		return new StringBuilder("DesignCombinations [adtNames=").append(adtNames).append(", individualsValues=")
				.append(individualsValues).append("]").toString();
	}

	public void dispose() {
		// An empty list does nothing, but a null list stored through setIndividualsValues throws
		// NullPointerException here.
		for (IndividualsValues individualsValues : this.individualsValues) {
			individualsValues.dispose();
		}
	}
}
