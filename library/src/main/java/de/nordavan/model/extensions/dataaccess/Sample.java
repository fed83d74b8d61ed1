/*
 * One reading: a point in time with a numeric value, the result type of the source lookups. The
 * calendar is stored and returned as the same object, so a caller who changes it later also
 * changes the sample.
 */
package de.nordavan.model.extensions.dataaccess;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "sample")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boacc:Sample")
public class Sample implements Serializable {
	private static final long serialVersionUID = 6907112843562961057L;

	@OwlProperty("boacc:time")
	private Calendar time;
	@OwlProperty("boacc:value")
	private double value;

	/**
	 * For frameworks that need a no-argument constructor; time stays null and value stays 0.0.
	 */
	protected Sample() {
	}

	public Sample(Calendar time, double value) {
		this.time = time;
		this.value = value;
	}

	public final Calendar getTime() {
		return time;
	}

	public final double getValue() {
		return value;
	}

	public final void setTime(Calendar time) {
		this.time = time;
	}

	public final void setValue(double value) {
		this.value = value;
	}

}
