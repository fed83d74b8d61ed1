/**
 * Puts the addressing types in their own XML namespace, written with a fixed prefix, with element
 * names namespace-qualified by default.
 */
@XmlSchema(namespace = "http://nordavan.de/model/extensions", xmlns = @XmlNs(namespaceURI = "http://nordavan.de/model/extensions", prefix = "gaext"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.model.extensions.addressing;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
