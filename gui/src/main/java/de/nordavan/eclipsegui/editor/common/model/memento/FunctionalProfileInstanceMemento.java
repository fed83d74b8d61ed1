/*
 * Collects the bindings of one functional profile for each datapoint instance, holding inputs and
 * outputs in two separate maps. Each add method creates the set for a datapoint on first use and
 * then adds to it, so repeated calls accumulate. The getters return the map's key set and the
 * stored binding sets themselves.
 */
package de.nordavan.eclipsegui.editor.common.model.memento;

import de.nordavan.model.detaileddesign.Binding;
import de.nordavan.model.detaileddesign.InputDatapointInstance;
import de.nordavan.model.detaileddesign.OutputDatapointInstance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * class that realizes all bindings of one functional profile in the detailed
 * design, the class has two maps, one with the bindings of each output
 * datapoint instance and one with the bindings of each input datapoint instance
 * of the functional profile
 * 
 */
public class FunctionalProfileInstanceMemento {

    /**
     * Keys and bindings depend on the equals and hashCode of their types; a binding that is equal
     * to one already stored for a datapoint is kept once.
     */
    private Map<InputDatapointInstance, Set<Binding>> inputBindingMap = new HashMap<>();

    private Map<OutputDatapointInstance, Set<Binding>> outputBindingMap = new HashMap<>();

    public void addInputBinding(InputDatapointInstance input, Binding b) {
        // Example: addInputBinding(in, b1) stores {b1}, and a later addInputBinding(in, b2)
        // extends it to {b1, b2}.
        Set<Binding> bindings = inputBindingMap.get(input);
        if (bindings == null) {
            bindings = new HashSet<>();
            inputBindingMap.put(input, bindings);
        }
        bindings.add(b);
    }

    public void addOutputBinding(OutputDatapointInstance output, Binding b) {
        Set<Binding> bindings = outputBindingMap.get(output);
        if (bindings == null) {
            bindings = new HashSet<>();
            outputBindingMap.put(output, bindings);
        }
        bindings.add(b);
    }

    public void addInputBindings(InputDatapointInstance input, Set<Binding> b) {
        Set<Binding> bindings = inputBindingMap.get(input);
        // Even an empty set b registers the datapoint as a key, so it then shows up in getInputSet
        // with no bindings. A null b is put as a key first and then throws in addAll.
        if (bindings == null) {
            bindings = new HashSet<>();
            inputBindingMap.put(input, bindings);
        }
        bindings.addAll(b);
    }

    public void addOutputBindings(OutputDatapointInstance output, Set<Binding> b) {
        Set<Binding> bindings = outputBindingMap.get(output);
        if (bindings == null) {
            bindings = new HashSet<>();
            outputBindingMap.put(output, bindings);
        }
        bindings.addAll(b);
    }

    public Set<InputDatapointInstance> getInputSet() {
        // A HashMap key-set view, so removing from it removes the matching bindings as well.
        return inputBindingMap.keySet();
    }

    public Set<OutputDatapointInstance> getOutputSet() {
        return outputBindingMap.keySet();
    }

    public Set<Binding> getInputBindings(InputDatapointInstance input) {
        // Null for a datapoint that was never added; the returned set is the stored one, so
        // changing it changes this memento.
        return inputBindingMap.get(input);
    }

    public Set<Binding> getOutputBindings(OutputDatapointInstance output) {
        return outputBindingMap.get(output);
    }
}
