/**
 * Places every JAXB-mapped class in this package into one XML namespace, with qualified element
 * names and the prefix ddgm.
 */
@XmlSchema(namespace = "http://nordavan.de/detaileddesigngenerator/model", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = @XmlNs(prefix = "ddgm", namespaceURI = "http://nordavan.de/detaileddesigngenerator/model"))
package de.nordavan.detaileddesigngenerator;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
