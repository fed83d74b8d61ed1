/**
 * Places every JAXB type in this package in the creditor namespace with qualified elements,
 * prefixed ga.
 */
@XmlSchema(namespace = "http://schema.example/creditor", xmlns = @XmlNs(namespaceURI = "http://schema.example/creditor", prefix = "ga"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.verification.verificator;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
