/**
 * Puts every JAXB-mapped element of this location package into one qualified XML namespace,
 * written with the prefix ga.
 */
@XmlSchema(namespace = "http://modelns.example/model", xmlns = @XmlNs(namespaceURI = "http://modelns.example/model", prefix = "ga"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.model.location;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
