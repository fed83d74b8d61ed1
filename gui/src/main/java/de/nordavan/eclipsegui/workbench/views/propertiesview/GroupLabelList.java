/*
 * Keeps track of which function block instances use each group label, so that a label exists only
 * while at least one instance carries it. It returns the labels in use as a sorted array.
 */
package de.nordavan.eclipsegui.workbench.views.propertiesview;

import de.nordavan.model.abstractdesign.FunctionBlockInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class GroupLabelList.
 */
public class GroupLabelList {

    /**
     * Each label maps to a non-empty set; removeGroup deletes a label as soon as its set empties.
     */
    private Map<String, Set<FunctionBlockInstance>> labelComponentMap;

    public GroupLabelList() {
        labelComponentMap = new HashMap<String, Set<FunctionBlockInstance>>();
    }

    public void addGroup(String label, FunctionBlockInstance fbInstance) {

        // A null instance is rejected before the label is looked at, so even an empty label with a
        // null instance throws.
        if (fbInstance == null) {

            throw new IllegalArgumentException();
        }

        // Null and empty labels are ignored, so they never appear in the list.
        if (label == null || label.equals("")) {

            return;
        }

        // Adding the same instance twice under one label leaves the set unchanged, because it is a
        // HashSet.
        if ((labelComponentMap.containsKey(label))) {

            Set<FunctionBlockInstance> componentSet = labelComponentMap.get(label);
            componentSet.add(fbInstance);

        } else {

            Set<FunctionBlockInstance> componentSet = new HashSet<FunctionBlockInstance>();
            componentSet.add(fbInstance);
            labelComponentMap.put(label, componentSet);
        }
    }

    public void removeGroup(String label, FunctionBlockInstance fbInstance) {

        if (fbInstance == null) {

            throw new IllegalArgumentException();
        }

        if (label == null || label.equals("")) {

            return;
        }

        if ((labelComponentMap.containsKey(label))) {

            Set<FunctionBlockInstance> componentSet = labelComponentMap.get(label);

            componentSet.remove(fbInstance);

            // For example, with label "X" used by instances a and b, removing a keeps "X", and
            // then removing b drops "X" from the list.
            if (componentSet.isEmpty()) {

                labelComponentMap.remove(label);
            }
        }
    }

    public String[] getListAsArray() {

        // The keys are copied and sorted in natural String order, so "B", "a", "A" come out as
        // "A", "B", "a".
        List<String> list = new ArrayList<String>(labelComponentMap.keySet());        
        Collections.sort(list);

        return list.toArray(new String[] {});
    }
}
