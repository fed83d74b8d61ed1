/**
 * Binds the classes of this package to the floor XML namespace with prefix gafl and
 * namespace-qualified local elements.
 */
@XmlSchema(namespace = "http://nordavan.de/model/floor", xmlns = @XmlNs(namespaceURI = "http://nordavan.de/model/floor", prefix = "gafl"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.model.floor.lang;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
