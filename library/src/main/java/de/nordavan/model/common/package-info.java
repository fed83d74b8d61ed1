/**
 * Binds this package's JAXB types to one namespace, written with prefix ga, with local elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://modeling.example/model", xmlns = @XmlNs(namespaceURI = "http://modeling.example/model", prefix = "ga"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.model.common;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
