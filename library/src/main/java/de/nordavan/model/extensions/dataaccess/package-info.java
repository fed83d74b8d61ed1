/**
 * Binds every JAXB element in this package to a single XML namespace with the prefix gaext and
 * qualifies local elements with it.
 */
@XmlSchema(namespace = "http://nordavan.de/model/extensions", xmlns = @XmlNs(namespaceURI = "http://nordavan.de/model/extensions", prefix = "gaext"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.model.extensions.dataaccess;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
