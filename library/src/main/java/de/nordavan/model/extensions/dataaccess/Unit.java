/*
 * A measurement unit with a full name and an abbreviation, attached to a DataAccess. Fields and
 * accessors are named crosswise: comment holds the full name behind getName and setName, and label
 * holds the abbreviation behind getUnit and setUnit.
 */
package de.nordavan.model.extensions.dataaccess;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "unit")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boacc:Unit")
public class Unit implements Serializable {
	private static final long serialVersionUID = -3819181348833014963L;

	/**
	 * <p>
	 * ONTO-makro
	 * </p>
	 * 
	 * Fully specified name of the unit. eg meter
	 */
	@XmlElement(name = "comment")
	@OwlProperty("boacc:unitName")
	protected String comment;

	/**
	 * <p>
	 * ONTO-makro
	 * </p>
	 * <p>
	 * abbreviation of the unit. eg m
	 * </p>
	 */
	@XmlElement(name = "label")
	@OwlProperty("boacc:unitAbbrevation")
	protected String label;

	protected Unit() {
	}

	/**
	 * The abbreviation comes first; for example, new Unit("m", "meter") gives getUnit "m" and
	 * getName "meter".
	 */
	public Unit(String label, String comment) {
		this.label = label;
		this.comment = comment;
	}

	public final String getName() {
		return comment;
	}

	public final String getUnit() {
		return label;
	}

	public final void setName(String name) {
		this.comment = name;
	}

	public final void setUnit(String unit) {
		this.label = unit;
	}

}
