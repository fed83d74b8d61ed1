/*
 * A source described by a delimited text file: its path, the column numbers of the timestamp and
 * the value, and the column separator. The values are only stored and bound to XML and ontology
 * properties.
 */
package de.nordavan.model.extensions.dataaccess;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "filelink")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boacc:FileLink")
public class FileLink extends DataSource implements Serializable {
	private static final long serialVersionUID = -2484098213780126162L;

	/**
	 * ONTO-makro
	 */
	@XmlElement(name = "filename")
	@OwlProperty("boacc:filePath")
	protected String filename;
	/**
	 * ONTO-makro
	 */
	@XmlElement(name = "value-columnnumber")
	@OwlProperty("boacc:valueColumn")
	protected int value_columnnumber = 2;
	/**
	 * ONTO-makro
	 */
	@XmlElement(name = "time-columnnumber")
	@OwlProperty("boacc:timeColumn")
	protected int time_columnnumber = 1;

	/**
	 * ONTO-Makro
	 */
	@XmlElement(name = "columnseparator")
	@OwlProperty("boacc:columnSeparator")
	protected char columnSeparator = ',';

	/**
	 * For JAXB: the default columns 1 and 2 are kept and the filename stays null.
	 */
	protected FileLink() {
	}

	/**
	 * 
	 * @param filename
	 * @param time_columnnumber
	 *            in which column the timestamp is
	 * @param value_columnnumber
	 *            in which column the value is
	 */
	public FileLink(String filename, int time_columnnumber,
		int value_columnnumber)
	{
		this.filename = filename;
		// Both numbers replace the defaults; for example, FileLink("data.csv", 3, 5) records the
		// time in column 3 and the value in column 5.
		this.time_columnnumber = time_columnnumber;
		this.value_columnnumber = value_columnnumber;
	}

	public final String getFilename() {
		return filename;
	}

	@Override
	public Sample getLastValue() {
		return null;
	}

	public final int getTime_columnnumber() {
		return time_columnnumber;
	}

	@Override
	public Sample getValue(Calendar cal) {
		return null;
	}

	public final int getValue_columnnumber() {
		return value_columnnumber;
	}

	public final void setFilename(String filename) {
		this.filename = filename;
	}

	public final void setTime_columnnumber(int time_columnnumber) {
		this.time_columnnumber = time_columnnumber;
	}

	public final void setValue_columnnumber(int value_columnnumber) {
		this.value_columnnumber = value_columnnumber;
	}

}
