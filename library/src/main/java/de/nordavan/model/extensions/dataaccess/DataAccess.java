/*
 * Groups a unit with an ordered list of data sources, bound to XML through JAXB and to an ontology
 * through the Owl annotations. Sources are added or removed one at a time, or the whole list is
 * replaced. getLastValue asks the sources in list order for the current reading. The list starts
 * as null and is created on the first addSource.
 */
package de.nordavan.model.extensions.dataaccess;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "dataaccess")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boacc:DataAccess")
public class DataAccess implements Serializable {
	private static final long serialVersionUID = -5921703011950737424L;

	/**
	 * ONTO-makro
	 */
	@XmlElement(name = "unit")
	@OwlProperty("boacc:hasUnit")
	protected Unit unit;

	/**
	 * Each entry is written as the element of its own concrete class, so one list can mix
	 * database, file and web service sources.
	 */
	@XmlElementRefs({
			@XmlElementRef(name = "database", type = DatabaseLink.class),
			@XmlElementRef(name = "file", type = FileLink.class),
			@XmlElementRef(name = "webservice", type = WebserviceLink.class) 
	})
	@OwlProperty("boacc:hasDataSource")
	protected List<DataSource> sources = null;

	public DataAccess() {
	}

	/**
	 * Add a new source
	 * 
	 * @param src
	 * @return
	 */
	public boolean addSource(DataSource src) {
		if (sources == null) {
			sources = new ArrayList<DataSource>();
		}
		// ArrayList accepts duplicates and nulls, so the same source can be added twice and will
		// then appear twice.
		return sources.add(src);
	}

	public Sample getLastValue() {
		// Having no sources at all gives null, the same result as having no source that covers the
		// current time.
		if ((sources == null) || sources.isEmpty()) {
			return null;
		}
		// the first source covering the current time answers
		for (DataSource source : sources) {
			// Only the first source whose range holds the current time is asked. If that source
			// returns null, later sources are not tried.
			if (source.isInTimeRange(Calendar.getInstance())) {
				return source.getLastValue();
			}
		}
		return null;
	}

	public final List<DataSource> getSources() {
		// The live list is returned, so any change the caller makes also changes this object.
		return sources;
	}

	public final Unit getUnit() {
		return unit;
	}

	/**
	 * Remove a source
	 * 
	 * @param src
	 * @return
	 */
	public boolean removeSource(DataSource src) {
		if (sources == null) {
			return false;
		}
		// Matching uses equals, which the shown source classes do not override, so only the same
		// instance is removed.
		return sources.remove(src);
	}

	public final void setSources(List<DataSource> sources) {
		this.sources = sources;
	}

	public final void setUnit(Unit unit) {
		this.unit = unit;
	}

}
