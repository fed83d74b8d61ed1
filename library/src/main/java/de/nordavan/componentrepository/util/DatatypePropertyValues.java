/*
 * Wraps a map from string keys to sets of strings so it can be marshalled by JAXB. With
 * XmlAccessType.NONE only the annotated map is bound, and DatatypePropertyValuesMapAdapter
 * converts it to and from its XML form. The no-arg constructor leaves the map null for JAXB or the
 * setter to fill, and both the constructor and the setter store the given map by reference.
 */
package de.nordavan.componentrepository.util;

import de.nordavan.componentrepository.util.jaxb.DatatypePropertyValuesMapAdapter;

import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.NONE)
public class DatatypePropertyValues {

    @XmlElement(name = "propertyvaluemap")
    @XmlJavaTypeAdapter(DatatypePropertyValuesMapAdapter.class)
    private Map<String, Set<String>> propertyValueMap = null;

    public DatatypePropertyValues() {
    }

    public DatatypePropertyValues(Map<String, Set<String>> map) {
        this.propertyValueMap = map;
    }

    public Map<String, Set<String>> getPropertyValueMap() {
        return propertyValueMap;
    }

    public void setPropertyValueMap(Map<String, Set<String>> propertyValueMap) {
        this.propertyValueMap = propertyValueMap;
    }

}
