/**
 * Places every JAXB type in this package in the model namespace with qualified elements, prefixed
 * ga.
 */
@XmlSchema(namespace = "http://schema.example/model", xmlns = @XmlNs(namespaceURI = "http://schema.example/model", prefix = "ga"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.model.util.jaxb;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
