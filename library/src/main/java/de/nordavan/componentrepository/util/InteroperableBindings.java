/*
 * Holds a map from an output key to the set of input strings bound to it. The map is carried over
 * JAXB through InteroperableBindingMapAdapter, and also through a line-based text form.
 * serializeToString writes one line per key, with its values joined by '|', and
 * deserializeFromString parses that form back into a HashMap. containsBinding treats a null map as
 * having no bindings. The static isDebug flag is computed once at class load from the JVM
 * arguments and only decides whether serialization sorts first.
 */
package de.nordavan.componentrepository.util;

import de.nordavan.componentrepository.util.jaxb.InteroperableBindingMapAdapter;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.NONE)
public class InteroperableBindings {

    /**
     * True when the JVM input argument list, rendered as a string, contains -agentlib:jdwp,
     * meaning a JDWP debug agent was requested at launch.
     */
    private static final boolean isDebug = ManagementFactory.getRuntimeMXBean().getInputArguments().toString().indexOf("-agentlib:jdwp") > 0;
    private static final String noBindingsString = "no bindings set!";

    @XmlElement(name="interoperablebindingmap")
    @XmlJavaTypeAdapter(InteroperableBindingMapAdapter.class)
    private Map<String, Set<String>> interoperableBindingMap = null;

    public InteroperableBindings() {}

    public InteroperableBindings(Map<String, Set<String>> map) {
        this.interoperableBindingMap = map;
    }

    public Map<String, Set<String>> getInteroperableBindingMap() {
        return interoperableBindingMap;
    }

    /**
     * Replaces the binding map, stored by reference.
     */
    public void setPropertyValueMap(Map<String, Set<String>> interoperableBindingMap) {
        this.interoperableBindingMap = interoperableBindingMap;
    }

    /**
     * A null map, a missing key, or a key without that input all answer false; with {A=[B]}, (A,B)
     * is true while (A,C) and (C,B) are false.
     */
    public boolean containsBinding(String outputUri, String inputUri) {
        if (   interoperableBindingMap != null
            && interoperableBindingMap.containsKey(outputUri)
            && interoperableBindingMap.get(outputUri).contains(inputUri)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // A null map prints the fixed no-bindings text, which an empty map, printing {}, does not.
        return interoperableBindingMap == null ? noBindingsString : interoperableBindingMap.toString();
    }

    /**
     * Keys and values must not contain '|' or line feeds, because those characters delimit the
     * form and deserializeFromString would split them apart.
     */
    public String serializeToString() {
        // serialization is done via a custom string representation
        // pair:  'key[|value]*\n'
        // e.g.:
        // URI1|URI2|URI3\nURI4|URI5
        // entries are sorted when running under a debugger

        if (interoperableBindingMap == null) {
            // An empty map also produces empty text, so after a round trip through
            // deserializeFromString, both a null map and an empty map come back as an object with
            // a null map.
            return "".intern();
        } else {
            StringBuilder resultBuilder = new StringBuilder();

            Map<String, Set<String>> sortingMap;

            if (isDebug) {
                // The TreeMap and TreeSet copies give a deterministic order and leave the original
                // map untouched.
                sortingMap = new TreeMap<String, Set<String>>();

                for (Map.Entry<String, Set<String>> mapEntry : interoperableBindingMap.entrySet()) {
                    sortingMap.put(mapEntry.getKey(), new TreeSet<String>(mapEntry.getValue()));
                }
            } else {
                // Without a debugger, the map's own iteration order is used; for a HashMap, that
                // order is unspecified.
                sortingMap = interoperableBindingMap;
            }

            for (Map.Entry<String, Set<String>> mapEntry : sortingMap.entrySet()) {
                resultBuilder.append(mapEntry.getKey());
                // A key with an empty set writes a line holding just the key.
                for (String setEntry : mapEntry.getValue()) {
                    resultBuilder.append('|').append(setEntry);
                }
                resultBuilder.append('\n');
            }
            // Trimming only happens when something was written, which guards the empty-map case.
            if (resultBuilder.length() > 0) {
                resultBuilder.setLength(resultBuilder.length() - 1); // remove trailing line feed
            }
            return resultBuilder.toString();
        }
    }

    /**
     * A null argument throws NullPointerException at isEmpty.
     */
    public static InteroperableBindings deserializeFromString(String string) {
        // deserialization is done via a custom string representation
        // pair:  'key[|value]*\n'
        // e.g.:
        // URI1|URI2|URI3\nURI4|URI5

        if (string.isEmpty()) {
            return new InteroperableBindings(); // an InteroperableBindings object without any bindings
        }

        // String.split drops trailing empty strings, so a final line feed adds no entry.
        String[] mapSplit = string.split("\n");

        Map<String, Set<String>> resultMap = new HashMap<String, Set<String>>();

        for (String entryString : mapSplit) {

            // The pipe is escaped because split takes a regular expression; a line holding only a
            // key, such as A, maps A to an empty set.
            String[] entrySplit = entryString.split("\\|");

            Set<String> entrySet = new HashSet<String>();

            for (int i = 1; i < entrySplit.length; i++) {
                entrySet.add(entrySplit[i]);
            }

            // A repeated key replaces the earlier line's set instead of merging with it.
            resultMap.put(entrySplit[0], entrySet);

        }

        return new InteroperableBindings(resultMap);
    }
}
