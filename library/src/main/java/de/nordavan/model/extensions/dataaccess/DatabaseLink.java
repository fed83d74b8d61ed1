/*
 * A source described by a database connection: URL, login, password, a table, and the names of its
 * time and value columns. All six are plain strings bound to XML elements and ontology properties.
 * Nothing here opens a connection or checks the values, and the time range comes from DataSource.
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

@XmlRootElement(name = "databaselink")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boacc:DatabaseLink")
public class DatabaseLink extends DataSource implements Serializable {
	private static final long serialVersionUID = 7739986297578364972L;

	/**
	 * ONTO-makro
	 */
	@XmlElement(name = "db-url")
	@OwlProperty("boacc:databaseURL")
	protected String db_URL;
	/**
	 * ONTO-makro
	 */
	@XmlElement(name = "db-login")
	@OwlProperty("boacc:databaseUsername")
	protected String db_login;
	/**
	 * ONTO-makro
	 */
	@XmlElement(name = "db-password")
	@OwlProperty("boacc:databasePassword")
	protected String db_password;
	/**
	 * ONTO-makro
	 */
	@XmlElement(name = "db-table")
	@OwlProperty("boacc:tableName")
	private String db_table_name;
	/**
	 * ONTO-makro
	 */
	@XmlElement(name = "db-time-key")
	@OwlProperty("boacc:timeColumnName")
	private String db_time_key;
	/**
	 * ONTO-makro
	 */
	@XmlElement(name = "db-datapoint-key")
	@OwlProperty("boacc:valueColumnName")
	protected String db_datapoint_key;

	/**
	 * Used by JAXB, which needs a no-argument constructor. All six strings stay null, while the
	 * DataSource constructor still sets the default time range.
	 */
	protected DatabaseLink() {
	}

	/**
	 * Create a Database source entry.
	 * 
	 * @param db_URL
	 * @param db_login
	 * @param db_password
	 * @param db_table_name
	 * @param db_time_key
	 * @param db_datapoint_key
	 */
	public DatabaseLink(String db_URL, String db_login, String db_password,
		String db_table_name, String db_time_key, String db_datapoint_key)
	{
		this.db_URL = db_URL;
		this.db_login = db_login;
		this.db_password = db_password;
		// The table name and the time key go through their setters. These setters are not final,
		// so a subclass override would run here, during construction, before the subclass's own
		// fields are initialised.
		this.setDb_table_name(db_table_name);
		this.setDb_time_key(db_time_key);
		this.db_datapoint_key = db_datapoint_key;
	}

	public final String getDb_datapoint_key() {
		return db_datapoint_key;
	}

	public final String getDb_login() {
		return db_login;
	}

	public final String getDb_password() {
		return db_password;
	}

	/**
	 * Unlike the other accessors, this getter, getDb_time_key and the setters for table name and
	 * time key are not final and may be overridden.
	 */
	public String getDb_table_name() {
		return db_table_name;
	}

	public String getDb_time_key() {
		return db_time_key;
	}

	public final String getDb_URL() {
		return db_URL;
	}

	@Override
	public Sample getLastValue() {
		return null;
	}

	@Override
	public Sample getValue(Calendar cal) {
		return null;
	}

	public final void setDb_datapoint_key(String db_datapoint_key) {
		this.db_datapoint_key = db_datapoint_key;
	}

	public final void setDb_login(String db_login) {
		this.db_login = db_login;
	}

	public final void setDb_password(String db_password) {
		this.db_password = db_password;
	}

	public void setDb_table_name(String db_table_name) {
		this.db_table_name = db_table_name;
	}

	public void setDb_time_key(String db_time_key) {
		this.db_time_key = db_time_key;
	}

	public final void setDb_URL(String db_URL) {
		this.db_URL = db_URL;
	}

}
