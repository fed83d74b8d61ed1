/**
 * Puts every JAXB-mapped type in this package into the model namespace with prefix "ga", using
 * qualified element names.
 */
@XmlSchema(namespace = "http://nordavan.de/model", xmlns = @XmlNs(namespaceURI = "http://nordavan.de/model", prefix = "ga"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.model.variants;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
