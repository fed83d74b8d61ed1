/*
 * Lays out a directed graph by running visitors on it in sequence: cycle removal, layer
 * assignment, ordering inside layers, then horizontal and vertical coordinates.
 */
package de.nordavan.eclipsegui.editor.common.layout.sugiyama;

import de.nordavan.eclipsegui.editor.common.layout.digraph.DiGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements an layout algorithm which is based on Sugiyama et al for directed graphs. 
 *
 */
public class SugiyamaAlgo {

    List<GraphVisitor> steps = new ArrayList<GraphVisitor>();

    public SugiyamaAlgo() {
        init();
    }

    private void init() {
        // The list order is the run order, and each step works on the graph as the previous step
        // left it.
        steps.add(new CycleRemoval());
        steps.add(new LayerAssignment());
        steps.add(new Ordering());
        steps.add(new Horizontalcoordinate());
        steps.add(new Verticalcoordinate());
    }

    public void visit(DiGraph graph) {
        // A graph with no nodes is returned untouched.
        if(graph.nodes.isEmpty()) {
            return;
        }
        for (int i = 0; i < steps.size(); i++) {
            GraphVisitor visitor = steps.get(i);
            visitor.visit(graph);
        }
    }

}
