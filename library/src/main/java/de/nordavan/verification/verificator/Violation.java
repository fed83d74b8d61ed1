/*
 * Records one verification finding and maps it to a violation XML element. The public constructor
 * stores an unmodifiable copy of the faulty element names and rejects a cardinality below 1. An
 * object that JAXB builds through the private constructor gets neither of those guarantees.
 * Violations sort first by severity, then by explanation.
 */
package de.nordavan.verification.verificator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "violation")
@XmlAccessorType(XmlAccessType.NONE)
public class Violation implements Comparable<Violation>
{
	@XmlAttribute(name = "explanation")
	public String explanation;

	/**
	 * The names are wrapped in one faultyElements element, with one faultyElement child for each
	 * name.
	 */
	@XmlElementWrapper(name = "faultyElements")
	@XmlElement(name = "faultyElement")
	public List<String> faultyElements;

	@XmlAttribute(name = "severity")
	public ViolationSeverity severity;

	@XmlAttribute(name = "cardinality")
	public int cardinality;

	@SuppressWarnings("unused")
	private Violation ()
	{
		// JAXB
	}

	public Violation (String explanation, List<String> faultyElements, ViolationSeverity severity, int cardinality)
	{
		this.explanation = explanation;
		// A copy means later changes to the caller's list do not reach the violation, and a null
		// list throws a NullPointerException here.
		this.faultyElements = Collections.unmodifiableList(new ArrayList<>(faultyElements));
		this.severity = severity;
		// The check runs after the earlier fields are set, but the exception still stops
		// construction, so no invalid instance escapes.
		if (cardinality < 1)
			throw new IllegalArgumentException("Every violation needs a cardinality of at least 1!");

		this.cardinality = cardinality;
	}

	@Override
	public String toString ()
	{
		return "(" + this.getClass().getSimpleName() + " - explanation: " +explanation + "; faultyElements: " + faultyElements + "; severity: " + severity + "; cardinality: " + cardinality + ")";
	}

	/**
	 * Sorts in enum declaration order, so ERROR comes before WARNING and INFORMATION, and then by
	 * explanation alphabetically. Cardinality and faulty elements are ignored, so two violations
	 * that differ only there compare as 0.
	 */
	@Override
	public int compareTo (Violation o)
	{
		int severityCompare = severity.compareTo(o.severity);
		if (severityCompare == 0)
			return explanation.compareTo(o.explanation);

		return severityCompare;
	}
}
