/*
 * Base for every source: it holds a start and an end time and leaves the reading of values to
 * subclasses. isInTimeRange checks a moment against these two bounds, and DataAccess uses it to
 * pick the source that answers.
 */
package de.nordavan.model.extensions.dataaccess;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;

@OwlEquivalent("boacc:DataSource")
public abstract class DataSource implements Serializable {
	private static final long serialVersionUID = -975864292462298825L;

	@OwlProperty("boacc:startDateTime")
	protected Calendar startDate = Calendar.getInstance();
	@OwlProperty("boacc:stopDateTime")
	protected Calendar endDate;

	/**
	 * create DataSource with default time range
	 */
	public DataSource() {
		// Only the fields down to seconds are set, so the milliseconds of construction time remain
		// in startDate.
		startDate.set(1900, 1, 1, 1, 1, 1);
		endDate = Calendar.getInstance();
		endDate.set(9999, 1, 1, 1, 1, 1);
	}

	@XmlElement(name = "enddate")
	public final Calendar getEndDate() {
		return endDate;
	}

	/**
	 * Retrieve the last entry.
	 * 
	 * @return
	 */
	public abstract Sample getLastValue();

	@XmlElement(name = "startdate")
	public final Calendar getStartDate() {
		return startDate;
	}

	/**
	 * Retrieve the value at a given point <em>cal</em>
	 * 
	 * @param cal
	 * @return
	 */
	public abstract Sample getValue(Calendar cal);

	/**
	 * Time check
	 * 
	 * @param cal
	 * @return
	 */
	public boolean isInTimeRange(Calendar cal) {
		if (cal == null) {
			// A null argument means the current time.
			cal = Calendar.getInstance();
		}

		// Both bounds are exclusive: a moment equal to startDate or endDate counts as out of
		// range. A null bound set through a setter makes every moment out of range, because after
		// and before return false for an argument that is not a Calendar.
		if (cal.after(startDate) && cal.before(endDate)) {
			return true;
		}
		return false;
	}

	public final void setEndDate(Calendar endDate) {
		this.endDate = endDate;
	}

	public final void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

}
