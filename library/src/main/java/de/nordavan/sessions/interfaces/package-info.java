/**
 * Gives this package's JAXB-bound types a default XML namespace with the prefix gasm, and makes
 * their local elements namespace-qualified.
 */
@XmlSchema(namespace = "http://nordavan.de/sessionmanagement", xmlns = @XmlNs(namespaceURI = "http://nordavan.de/sessionmanagement", prefix = "gasm"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.sessions.interfaces;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
