/**
 * Uses the same namespace and prefix as the lang package, so both packages share one XML
 * vocabulary.
 */
@XmlSchema(namespace = "http://nordavan.de/model/floor", xmlns = @XmlNs(namespaceURI = "http://nordavan.de/model/floor", prefix = "gafl"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.model.floor;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
