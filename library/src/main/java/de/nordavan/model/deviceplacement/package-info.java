/**
 * Puts all JAXB elements of this package into one qualified XML namespace under the prefix ga.
 */
@XmlSchema(namespace = "http://nordavan.de/model", xmlns = @XmlNs(namespaceURI = "http://nordavan.de/model", prefix = "ga"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.model.deviceplacement;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
