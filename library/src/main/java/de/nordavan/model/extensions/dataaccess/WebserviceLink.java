/*
 * A source described only by the address of a web service. Its time range is inherited from
 * DataSource, and it is bound to XML as webservicelink.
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

@XmlRootElement(name = "webservicelink")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("boacc:WebserviceLink")
public class WebserviceLink extends DataSource implements Serializable {
	private static final long serialVersionUID = 4410088243282235071L;

	/**
	 * ONTO-makro
	 */
	@XmlElement(name = "webserviceurl")
	@OwlProperty("boacc:serviceURL")
	protected String webserviceURL;

	/**
	 * For JAXB; the address stays null.
	 */
	protected WebserviceLink() {
	}

	/**
	 * The DataSource constructor runs first, so the new source starts with the default time range.
	 * The address is stored without any check.
	 */
	public WebserviceLink(String webserviceURL) {
		this.webserviceURL = webserviceURL;
	}

	@Override
	public Sample getLastValue() {
		// TODO Call Webservice
		return null;
	}

	@Override
	public Sample getValue(Calendar cal) {
		// TODO Call Webservice
		return null;
	}

	public final String getWebserviceURL() {
		return webserviceURL;
	}

	public final void setWebserviceURL(String webserviceURL) {
		this.webserviceURL = webserviceURL;
	}

}
