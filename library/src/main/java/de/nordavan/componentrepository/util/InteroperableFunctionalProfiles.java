/*
 * Wraps a two-level map, from an outer string key to an inner string key to a set of strings, for
 * JAXB transport. XmlAccessType.NONE binds only that field, and
 * InteroperableFunctionalProfileMapAdapter handles its conversion. The constructor and setter
 * store the map by reference, and the no-arg constructor leaves it null until JAXB or the setter
 * fills it.
 */
package de.nordavan.componentrepository.util;

import de.nordavan.componentrepository.util.jaxb.InteroperableFunctionalProfileMapAdapter;

import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.NONE)
public class InteroperableFunctionalProfiles {

    @XmlElement(name = "interoperablefunctionalprofilemap")
    @XmlJavaTypeAdapter(InteroperableFunctionalProfileMapAdapter.class)
    private Map<String, Map<String, Set<String>>> interoperableFunctionalProfileMap = null;

    public InteroperableFunctionalProfiles() {}

    public InteroperableFunctionalProfiles(Map<String, Map<String, Set<String>>> map) {
        this.interoperableFunctionalProfileMap = map;
    }

    public Map<String, Map<String, Set<String>>> getInteroperableFunctionalProfileMap() {
        return interoperableFunctionalProfileMap;
    }

    public void setInteroperableFunctionalProfileMap(Map<String, Map<String, Set<String>>> interoperableFunctionalProfileMap) {
        this.interoperableFunctionalProfileMap = interoperableFunctionalProfileMap;
    }

    @Override
    public String toString() {
        // Calls toString on the map directly, so the map must be set before this is used.
        return interoperableFunctionalProfileMap.toString();
    }
}
