/**
 * Binds every JAXB class of this package to one namespace with the ga prefix and qualified
 * elements.
 */
@XmlSchema(namespace = "http://building-design.example/model", xmlns = @XmlNs(namespaceURI = "http://building-design.example/model", prefix = "ga"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.model.abstractdesign;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
