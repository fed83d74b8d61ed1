/**
 * Puts this package's XML in one namespace with a fixed prefix, qualifying every element, local
 * ones included.
 */
@XmlSchema(namespace = "http://vendor.example/model/extensions", xmlns = @XmlNs(namespaceURI = "http://vendor.example/model/extensions", prefix = "gaext"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.model.extensions.topology;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
