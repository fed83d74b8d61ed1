/**
 * Puts every model type in one namespace with the rq prefix and qualifies local elements with it.
 */
@XmlSchema(namespace = "http://reqservice.example/requirementws", xmlns = @XmlNs(namespaceURI = "http://reqservice.example/requirementws", prefix = "rq"), elementFormDefault = XmlNsForm.QUALIFIED)
package de.nordavan.requirementws.model;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
