/*
 * Runs draw2d's directed graph layout with the crossing-minimization step taken out, by editing
 * the superclass's private step list through reflection and then delegating to the standard visit.
 */
package de.nordavan.eclipsegui.editor.common.layout;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.draw2d.graph.DirectedGraphLayout;

public class DirectedGraphWithoutMinCrossLayout extends DirectedGraphLayout {

    /**
     * Removes the MinCross step from the private step list of the super class
     * via reflection and then runs the layout.
     */
    @Override
    public void visit(DirectedGraph graph) {
        try {
            Field privateStepField;
            privateStepField = DirectedGraphLayout.class.getDeclaredField("steps");
            privateStepField.setAccessible(true);
            // This is this object's own step list, so the removal also holds for later visits.
            List<?> stepsFromSuper = (List<?>) privateStepField.get(this);
            Iterator<?> stepsIter = stepsFromSuper.iterator();
            while (stepsIter.hasNext()) {
                // Steps are matched by class name, so the step class is never referenced directly.
                if (stepsIter.next().getClass().getName().equals("org.eclipse.draw2d.graph.MinCross")) {
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    stepsIter.remove();
                }
            }
            super.visit(graph);
            return;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
}
