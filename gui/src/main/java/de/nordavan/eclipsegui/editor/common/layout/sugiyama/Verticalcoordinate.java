/*
 * Sets each node's y coordinate rank by rank, stacking the nodes of a rank downward from the top
 * using the graph's per-node padding and each node's height. A layout-style property decides
 * whether sensor, operating and actuator component blocks are pinned at their top padding instead
 * of being stacked.
 */
package de.nordavan.eclipsegui.editor.common.layout.sugiyama;

import de.nordavan.eclipsegui.AutegResourceManager;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiGraph;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiNode;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiRank;
import de.nordavan.model.abstractdesign.FunctionBlockType;

import org.eclipse.draw2d.geometry.Insets;

/**
 * This class calculates the y coordinate for each node.
 *
 */
public class Verticalcoordinate extends GraphVisitor {

    protected double curYDelta;

    /**
     * Padding of the node being placed; it is overwritten for every node, so it only has meaning
     * within one loop step.
     */
    protected Insets pad;

    @Override
    public void visit(DiGraph digraph) {

        curYDelta = 0;
        initCoords(digraph);

    }

    private void initCoords(DiGraph digraph) {

        // Running y offset inside the current rank; it is reset to 0 after each rank, so every
        // rank starts stacking at the top.
        int localY = 0;
        // With layout style 1, sensor, operating and actuator blocks always appear at the top.
        // Any other value in the preferences stacks all nodes of a rank in vdi3813-2 style.
        AutegResourceManager resourceManager = AutegResourceManager.getInstance();
        // Integer.parseInt throws NumberFormatException if the property is missing or not an
        // integer.
        int value = Integer.parseInt(resourceManager.getApplicationProperty("AD_LAYOUT_STYLE_VDI3813_2"));
        for (int i = 0; i < digraph.ranks.size(); i++) {
            DiRank rank = digraph.ranks.getRank(i);
            for (int j = 0; j < rank.count(); j++) {
                DiNode node = rank.getNode(j);
                // Nodes that are not ADComponentBase instances, or of another kind, are stacked below each other.
                if (value == 1) {
                    if (node.data instanceof ADComponentBase) {
                        FunctionBlockType.FunctionBlockKind fb = (((ADComponentBase) node.data).getFunctionBlockInstance().getKind());
                        if (fb.equals(FunctionBlockType.FunctionBlockKind.SENSOR)
                                || fb.equals(FunctionBlockType.FunctionBlockKind.OPERATING)
                                || fb.equals(FunctionBlockType.FunctionBlockKind.ACTUATOR)) {
                            pad = digraph.getPadding(node);
                            // Pinned nodes take only their top padding and do not advance localY,
                            // so pinned nodes in a rank share one y and stacked nodes ignore them.
                            node.y = pad.top;
                        } else {
                            pad = digraph.getPadding(node);
                            localY += pad.top;
                            node.y = localY;
                            // Example: from 0 with top 10, bottom 5 and height 40, the node gets y
                            // 10 and the next node starts at 55 plus its own top padding.
                            localY += pad.bottom + node.height;
                        }
                    } else {
                        pad = digraph.getPadding(node);
                        localY += pad.top;
                        node.y = localY;
                        localY += pad.bottom + node.height;
                    }
                } else {
                    pad = digraph.getPadding(node);
                    localY += pad.top;
                    node.y = localY;
                    localY += pad.bottom + node.height;
                }
            }
            localY = 0;

        }
    }
}
