package de.nordavan.eclipsegui.editor.common.layout.sugiyama;

import de.nordavan.eclipsegui.editor.common.layout.digraph.DiGraph;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiNode;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiNodeList;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiPort;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiPortList;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiRank;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiRankList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.pmw.tinylog.Logger;

/**
 * This class calculates the ordering inside the layers with the median method.
 *
 */
public class Ordering extends GraphVisitor {

    /**
     * Upper bound on median-plus-transpose rounds. The loop also stops as soon as a round reaches
     * zero crossings.
     */
    protected int maxIterations = 50;

    /**
     * Best ordering found so far, one list per rank, indexed by rank position. It is written back
     * into the graph's rank lists at the end.
     */
    private DiRankList bestRank = new DiRankList();
    protected int currentBestCrossings = 0;
    protected int iterationsWithoutImprovement = 0;
    protected int maxNoImprovementIterations = 5;

    /**
     * Numbers the nodes, then runs alternating median sweeps and transpositions, keeping whichever
     * ordering had the fewest crossings. Rankpos is the working order; the graph's rank lists are
     * only rewritten in step 3.
     */
    private void odering(DiGraph digraph) {

        bestRank.getRank(digraph.ranks.size());

        int pos = 0;
        int inPortPos = 0;
        int outPortPos = 0;

        // 1. initial ordering
        for (int i = 0; i < bestRank.size(); i++) {
            // The outer loop runs over bestRank's ranks, so bestRank must hold as many ranks as
            // digraph.ranks at this point.
            DiRank rank = digraph.ranks.getRank(i);
            for (int j = 0; j < rank.count(); j++) {
                DiNode node = rank.getNode(j);
                // getRankpos -- position inside the layer
                node.setRankpos(pos);
                // Port positions are numbered consecutively across the whole rank, with inputs and
                // outputs counted separately. Example: node A with 2 inputs followed by B with 1
                // input gives A positions 0,1 and B position 2.
                for (int k = 0; k < node.InputPort.size(); k++) {
                    DiPort inPort = node.InputPort.getPort(k);
                    // getPortpos -- position of the input port in order
                    inPort.setPortpos(inPortPos++);
                }
                for (int k = 0; k < node.OutputPort.size(); k++) {
                    DiPort inPort = node.OutputPort.getPort(k);
                    // getPortpos -- position of the output port in order
                    inPort.setPortpos(outPortPos++);
                }
                bestRank.getRank(i).add(node);
                pos++;
            }
            // Positions restart at 0 for each rank, because crossings are only compared between
            // the ports of one rank pair.
            pos = 0;
            inPortPos = 0;
            outPortPos = 0;
        }
        // 2. For a number of iterations, order nodes by weighted median
        // heuristic
        iterationsWithoutImprovement = 0;
        // Baseline from the initial order. A later round is kept only if it strictly beats this
        // count.
        currentBestCrossings = calculateCrossings(digraph);
        for (int i = 0; i < maxIterations; i++) {
            weightedMedian(i, digraph);
            transpose(i, digraph);
            int candidateCrossings = calculateCrossings(digraph);
            // check if there are less crossings

            if (candidateCrossings < currentBestCrossings) {
                currentBestCrossings = candidateCrossings;
                iterationsWithoutImprovement = 0;
                // Move bestOrder points to the order of
                // dcrossGraph.rank
                for (int j = 0; j < bestRank.size(); j++) {

                    DiRank rank = digraph.ranks.getRank(j);
                    Iterator<Object> iter = rank.iterator();
                    for (int k = 0; k < rank.count(); k++) {
                        DiNode node = (DiNode) iter.next();
                        // Copies each node into the slot given by its rankpos. Rankpos values must
                        // be a permutation of 0..count-1 so that every slot is overwritten exactly
                        // once.
                        bestRank.getRank(j).remove(node.getRankpos());
                        bestRank.getRank(j).add(node.getRankpos(), node);
                    }
                }
            } else {
                // increase iterationsWithoutImprovement by 1
                iterationsWithoutImprovement++;
                /*
                 * Move the dcrossGraph points to best order to the bestOrder
                 * points because dcrossGraph has no less crossings.
                 */
                for (int j = 0; j < bestRank.size(); j++) {
                    // Resets rankpos and port positions from the best order, so the next round
                    // starts from it rather than from the rejected candidate.
                    DiRank rank = bestRank.getRank(j);
                    Iterator<Object> iter = rank.iterator();
                    inPortPos = 0;
                    outPortPos = 0;
                    for (int k = 0; k < rank.count(); k++) {
                        DiNode node = (DiNode) iter.next();
                        node.setRankpos(k);
                        for (int l = 0; l < node.InputPort.size(); l++) {
                            node.InputPort.getPort(l).setPortpos(inPortPos++);
                        }
                        for (int l = 0; l < node.OutputPort.size(); l++) {
                            node.OutputPort.getPort(l).setPortpos(outPortPos++);
                        }
                    }
                }
            }
            // Zero crossings cannot be beaten, so later rounds are skipped.
            if (currentBestCrossings == 0) {
                break;
            }
        }
        Logger.trace("Best Crossings: " + currentBestCrossings);
        // 3. Reorder the dcrossGraph points according to the bestOrder points
        for (int i = 0; i < digraph.ranks.size(); i++) {
            // Replaces each entry so the rank list order matches the best ordering found.
            DiRank rankgraph = digraph.ranks.getRank(i);
            DiRank rankbest = bestRank.getRank(i);
            for (int j = 0; j < rankgraph.count(); j++) {
               rankgraph.remove(j);
               rankgraph.add(j, rankbest.get(j));
            }
        }
    }

    /**
     * Calculate total number of crossings
     *
     * @param digraph
     *            graph
     * @return total number of crossings
     */
    private int calculateCrossings(DiGraph digraph) {
        int numRanks = digraph.ranks.size();

        // traverse each rank pair and get crossings
        int totalCrossings = 0;
        // Only adjacent rank pairs are counted. With fewer than two ranks the total is 0.
        for (int i = 1; i < numRanks; i++) {
            totalCrossings += calculateRankCrossing(i, digraph);
        }

        return totalCrossings;
    }

    /**
     * Calculate node crossing between a rank and its previous rank
     *
     * @param layer
     *            layer
     * @param digraph
     *            digraph
     * @return number of crossings
     */
    private int calculateRankCrossing(int layer, DiGraph digraph) {

        // Each crossing pair is found twice, once from each edge, so the sum is halved at the end.
        // Example: edges at cells (0,1) and (1,0) each see the other, giving 2, which is returned
        // as 1.
        int totalCrossings = 0;
        DiRank rank = digraph.ranks.getRank(layer);
        DiRank previousRank = digraph.ranks.getRank(layer - 1);
        int currentRankSize = rank.count();
        int previousRankSize = previousRank.count();
        int currentRankPortsSize = 0;
        int previousRankPortSize = 0;

        // The matrix has one row per input port of this rank and one column per output port of the
        // previous rank. This relies on port positions running 0..n-1 within each rank.
        for (int i = 0; i < currentRankSize; i++) {
            DiNode node = rank.getNode(i);
            currentRankPortsSize += node.InputPort.size();
        }
        for (int i = 0; i < previousRankSize; i++) {
            DiNode node = previousRank.getNode(i);
            previousRankPortSize += node.OutputPort.size();
        }

        // no need for array resize here, always current rank size
        int[][] connections = new int[currentRankPortsSize][previousRankPortSize];
        Iterator<Object> iter = rank.iterator();
        while (iter.hasNext()) {
            DiNode node = (DiNode) iter.next();
            for (int i = 0; i < node.InputPort.size(); i++) {
                DiPort inPort = node.InputPort.getPort(i);
                int inPortPos = inPort.getPortPos();
                DiPortList connectedPortes = inPort.getPreviousLayerConnectedPorts(layer);
                for (int j = 0; j < connectedPortes.size(); j++) {
                    DiPort outPort = connectedPortes.getPort(j);
                    int OutPortPos = outPort.getPortPos();
                    // Edges whose port positions fall outside the matrix are skipped instead of
                    // raising an index error.
                    if (inPortPos < currentRankPortsSize && OutPortPos < previousRankPortSize) {
                        // This constant marks a connection. Untouched cells stay 0, and the tests
                        // below compare against the same constant.
                        connections[inPortPos][OutPortPos] = 201207;
                    }
                }
            }
        }

        // count crossings between connections
        for (int j = 0; j < currentRankPortsSize; j++) {
            // Two edges cross when one has a larger row and a smaller column than the other. The
            // cost grows with the square of both port counts multiplied together.
            for (int k = 0; k < previousRankPortSize; k++) {
                // if there is a connection
                if (connections[j][k] == 201207) {
                    // go down in island with different index to check crossings
                    for (int j2 = j + 1; j2 < currentRankPortsSize; j2++) {
                        for (int k2 = 0; k2 < k; k2++) {
                            if (connections[j2][k2] == 201207) {
                                totalCrossings++;
                            }
                        }
                    }
                    // go up in island with different index to check crossings
                    for (int j2 = 0; j2 < j; j2++) {
                        for (int k2 = k + 1; k2 < previousRankPortSize; k2++) {
                            if (connections[j2][k2] == 201207) {
                                totalCrossings++;
                            }
                        }
                    }
                }
            }
        }

        // due to adding potential crossings from the upper and lower i rank
        // extension, divide crossings by 2
        return totalCrossings / 2;
    }

    /**
     * Order a single rank by its median value according to layer above
     *
     * @param rankValue
     *            rank level
     * @param downwardSweep
     *            sweep direction flag
     */
    private void medianRank(int rankValue, boolean downwardSweep) {

        // Nodes with no neighbour in the adjacent rank keep their rankpos. The rest are sorted by
        // median and fill the remaining slots in ascending order. Ties keep bestRank's list order,
        // since Arrays.sort on objects is stable.
        int numNodeForRank = bestRank.getRank(rankValue).count();
        // weighted median values, node position

        ArrayList<MedianNodeSorter> medianValues = new ArrayList<MedianNodeSorter>(numNodeForRank);
        // storing whether or not a mapping has been reserved
        boolean[] reservedPositions = new boolean[numNodeForRank];

        for (int i = 0; i < numNodeForRank; i++) {
            DiNode node = bestRank.getRank(rankValue).getNode(i);
            // for current node in rank, calculate median value
            MedianNodeSorter sorterEntry = new MedianNodeSorter();
            sorterEntry.node = node;
            // backwards sweep, use the next level than current

            DiNodeList nextLevelConnectedNodes;
            // Port lists per neighbouring node. With putAll, a later port's entry replaces an
            // earlier one for the same neighbour.
            HashMap<DiNode, DiPortList> LevelConnectedPorts = new HashMap<DiNode, DiPortList>();

            if (downwardSweep) {
                // get the connected nodes and its Ports for rank i
                nextLevelConnectedNodes = node.getNextLayerConnectedNodes(rankValue);
                for (int j = 0; j < node.OutputPort.size(); j++) {
                    DiPort outPort = node.OutputPort.getPort(j);
                    HashMap<DiNode, DiPortList> temp = outPort.getNextLayerConnectedPorts(rankValue);
                    LevelConnectedPorts.putAll(temp);
                }

            } else {
                // get the connected nodes and its Ports for rank i-1
                nextLevelConnectedNodes = node.getPreviousLayerConnectedNodes(rankValue);
                for (int j = 0; j < node.InputPort.size(); j++) {
                    DiPort inPort = node.InputPort.getPort(j);
                    HashMap<DiNode, DiPortList> temp = inPort.getPrevLayerConnectedPorts(rankValue);
                    LevelConnectedPorts.putAll(temp);
                }

            }
            int nextRankValue;

            if (downwardSweep) {
                nextRankValue = rankValue + 1;
            } else {
                nextRankValue = rankValue - 1;
            }
            // Null or empty neighbour lists reserve the slot, so medianValue never receives an
            // empty list.
            if (nextLevelConnectedNodes == null || nextLevelConnectedNodes.size() == 0) {
                // if there is no connected edge, only need to record position
                reservedPositions[node.getRankpos()] = true;
            } else {
                sorterEntry.medianValue = medianValue(nextLevelConnectedNodes, LevelConnectedPorts, nextRankValue);
                medianValues.add(sorterEntry);
            }
        }

        // sort all median values
        MedianNodeSorter[] medianArray = medianValues.toArray(new MedianNodeSorter[medianValues.size()]);

        Arrays.sort(medianArray);

        int index = 0;
        int inPortPos = 0;
        int outPortPos = 0;

        // Free slots and sorted entries match in number only if every node's rankpos is distinct
        // and lies within the rank.
        for (int i = 0; i < numNodeForRank; i++) {
            DiNode node;
            // check if a mapping has been reserved already for this one
            if (!reservedPositions[i]) {

                MedianNodeSorter wrapper = medianArray[index++];
                node = wrapper.node;
                // only move rank point position here

                node.setRankpos(i);
            } else {
                node = bestRank.getRank(rankValue).getNodeAtRankpos(i);
            }
            for (int k = 0; k < node.InputPort.size(); k++) {
                DiPort inPort = node.InputPort.getPort(k);
                inPort.setPortpos(inPortPos++);
            }
            for (int k = 0; k < node.OutputPort.size(); k++) {
                DiPort inPort = node.OutputPort.getPort(k);
                inPort.setPortpos(outPortPos++);
            }

        }
    }

    /**
     * Calculate median value
     *
     * @param connectedNodes
     *            list of connected neighbours
     * @param connectedPorts
     *            connected ports per neighbour
     * @param rankValue
     *            rank value
     * @return medianValue
     */
    private double medianValue(DiNodeList connectedNodes, HashMap<DiNode, DiPortList> connectedPorts, int rankValue) {
        double[] medianValues = new double[connectedNodes.size()];
        int arrayCount = 0;

        Iterator<Object> iter = connectedNodes.iterator();
        while (iter.hasNext()) {
            DiNode node = (DiNode) iter.next();
            double portpos = 0;
            // Each neighbour contributes its rankpos plus the position of the last port listed for
            // it. connectedPorts needs an entry for every neighbour.
            for (int i = 0; i < connectedPorts.get(node).size(); i++) {
                portpos = connectedPorts.get(node).getPort(i).getPortPos();
            }
            medianValues[arrayCount++] = node.getRankpos() + portpos;
        }

        Arrays.sort(medianValues);
        // Requires at least one neighbour. medianRank filters out the empty case before calling.
        if (arrayCount % 2 == 1) {
            // For odd numbers of adjacent level nodes use the median value
            return medianValues[arrayCount / 2];
        } else if (arrayCount == 2) {
            // If there are just two adjacent level nodes use the mean average
            return (medianValues[0] + medianValues[1]) / 2;
        } else {
            // weighted median between the two middle values
            int medianPoint = arrayCount / 2;
            // The weighted median leans toward the side whose values are packed more tightly.
            // Example: sorted [1,2,6,9] gives left 1 and right 3, so (2*3 + 6*1)/4 = 3.
            double leftMedian = medianValues[medianPoint - 1] - medianValues[0];
            double rightMedian = medianValues[arrayCount - 1] - medianValues[medianPoint];
            if (leftMedian + rightMedian == 0) {
                return (medianValues[medianPoint - 1] + medianValues[medianPoint]) / 2;
            }

            return ((medianValues[medianPoint - 1] * rightMedian) + (medianValues[medianPoint] * leftMedian))
                    / (leftMedian + rightMedian);
        }
    }

    /**
     * Order all ranks based on medians of connected edges
     *
     * @param iteration
     *            main loop iteration, selects the sweep direction
     * @param digraph
     *            digraph
     */
    private void weightedMedian(int iteration, DiGraph digraph) {

        // The direction alternates per round. Even rounds compare with the next rank and visit
        // ranks from last to first; odd rounds compare with the previous rank, from rank 1 upward.
        boolean downwardSweep = (iteration % 2 == 0);
        // downward process
        if (downwardSweep) {
            for (int j = digraph.ranks.size() - 1; j >= 0; j--) {
                medianRank(j, downwardSweep);
            }
        } else {
            // upward process

            // skip the first rank set as we're always looking at the
            // previous rank
            for (int j = 1; j < digraph.ranks.size(); j++) {
                medianRank(j, downwardSweep);
            }
        }
    }

    /**
     * Swaps adjacent nodes in each rank when this lowers crossings toward both neighbouring ranks.
     * Passes repeat, up to 20, while a pass still improves.
     */
    private void transpose(int mainLoopIteration, DiGraph digraph) {
        boolean improved = true;
        int count = 0;
        int maxCount = 20;
        // while improvement in crossings
        while (improved && count++ < maxCount) {
            // On odd main rounds, odd passes also swap ties to vary the order. Such swaps never
            // set improved, so a pass with nudge on ends the loop. On odd main rounds that is
            // already the first pass.
            boolean nudge = ((mainLoopIteration % 2) == 1) && ((count % 2) == 1);
            improved = false;

            // for rank i
            for (int i = 0; i < digraph.ranks.size(); i++) {
                DiRank rank = digraph.ranks.getRank(i);
                // create a cache of node order at this layer
                DiNode[] orderedNodes = new DiNode[rank.count()];
                Iterator<Object> iter = rank.iterator();
                for (int j = 0; j < orderedNodes.length; j++) {
                    DiNode node = (DiNode) iter.next();
                    // Indexing by rankpos needs rankpos to be a permutation of 0..count-1. A
                    // duplicate would leave a null slot.
                    orderedNodes[node.getRankpos()] = node;
                }
                // list of connection from top node
                DiPortList topNodeRightConnections = new DiPortList();
                DiPortList topNodeLeftConnections = new DiPortList();
                // list of connections from bottom node
                DiPortList bottomNodeRightConnections = new DiPortList();
                DiPortList bottomNodeLeftConnections = new DiPortList();

                // outgoing port weighting for top node
                int[] topRightPositions = null;
                // incoming port weighting for top node
                int[] topLeftPositions = null;
                // outgoing port weighting for bottom node
                int[] bottomRightPositions = null;
                // incoming port weighting for bottom node
                int[] bottomLeftPositions = null;

                DiNode topNode = null;
                DiNode bottomNode = null;

                // for node index j
                for (int j = 0; j < rank.size() - 1; j++) {
                    // first iteration, cache details of top node
                    if (j == 0) {
                        // top node is currently at location
                        topNode = orderedNodes[j];

                        // incoming and outgoing connections at top node
                        for (int k = 0; k < topNode.OutputPort.size(); k++) {
                            DiPort outPort = topNode.OutputPort.getPort(k);
                            topNodeRightConnections.addAll(outPort.getnexLayerConnectedPorts(i));
                        }
                        for (int k = 0; k < topNode.InputPort.size(); k++) {
                            DiPort inPort = topNode.InputPort.getPort(k);
                            topNodeLeftConnections.addAll(inPort.getPreviousLayerConnectedPorts(i));
                        }

                        // incoming and outgoing port weights for top node
                        topRightPositions = new int[topNodeRightConnections.size()];
                        topLeftPositions = new int[topNodeLeftConnections.size()];
                        for (int k = 0; k < topRightPositions.length; k++) {
                            topRightPositions[k] = topNodeRightConnections.getPort(k).getPortPos();
                        }
                        for (int k = 0; k < topLeftPositions.length; k++) {
                            topLeftPositions[k] = topNodeLeftConnections.getPort(k).getPortPos();
                        }

                    } else {
                        // top node becomes previously bottom node
                        topNodeRightConnections = bottomNodeRightConnections;
                        // Reuses the previous bottom node's lists and positions, so each step only
                        // gathers the newly adjacent node's connections.
                        topNodeLeftConnections = bottomNodeLeftConnections;

                        topRightPositions = bottomRightPositions;
                        topLeftPositions = bottomLeftPositions;
                        topNode = bottomNode;
                    }

                    // bottom node
                    bottomNode = orderedNodes[j + 1];
                    // list of connection from bottom node
                    bottomNodeRightConnections = new DiPortList();
                    bottomNodeLeftConnections = new DiPortList();
                    // incoming and outgoing connections at bottom node
                    for (int k = 0; k < bottomNode.OutputPort.size(); k++) {
                        DiPort outPort = bottomNode.OutputPort.getPort(k);
                        bottomNodeRightConnections.addAll(outPort.getnexLayerConnectedPorts(i));
                    }
                    for (int k = 0; k < bottomNode.InputPort.size(); k++) {
                        DiPort inPort = bottomNode.InputPort.getPort(k);
                        bottomNodeLeftConnections.addAll(inPort.getPreviousLayerConnectedPorts(i));
                    }

                    // incoming and outgoing port weights for bottom node
                    bottomRightPositions = new int[bottomNodeRightConnections.size()];
                    bottomLeftPositions = new int[bottomNodeLeftConnections.size()];
                    for (int k = 0; k < bottomRightPositions.length; k++) {
                        bottomRightPositions[k] = bottomNodeRightConnections.getPort(k).getPortPos();
                    }
                    for (int k = 0; k < bottomLeftPositions.length; k++) {
                        bottomLeftPositions[k] = bottomNodeLeftConnections.getPort(k).getPortPos();
                    }

                    // calculate crossings for outgoing and incoming
                    // assuming that the top node is at left, bottom node is at
                    // right
                    int totalCurrentCrossings = 0;
                    int totalSwitchedCrossings = 0;

                    // outgoing connections
                    for (int k = 0; k < topRightPositions.length; k++) {
                        // A pair of edges crosses now if the top node's port position is greater,
                        // and would cross after swapping if it is smaller. Equal positions count
                        // in neither total.
                        for (int ik = 0; ik < bottomRightPositions.length; ik++) {
                            // if there is a potential crossing
                            if (topRightPositions[k] > bottomRightPositions[ik]) {
                                // there is a crossing
                                totalCurrentCrossings++;
                            }
                            // if flipped there would be crossing
                            if (topRightPositions[k] < bottomRightPositions[ik]) {
                                // there is a crossing
                                totalSwitchedCrossings++;
                            }
                        }
                    }

                    // incoming connections
                    for (int k = 0; k < topLeftPositions.length; k++) {
                        for (int ik = 0; ik < bottomLeftPositions.length; ik++) {
                            // if there is a potential crossing
                            if (topLeftPositions[k] > bottomLeftPositions[ik]) {
                                // there is a crossing
                                totalCurrentCrossings++;
                            }

                            // if flipped there would be crossing
                            if (topLeftPositions[k] < bottomLeftPositions[ik]) {
                                // there is a crossing
                                totalSwitchedCrossings++;
                            }
                        }
                    }

                    // are crossings lesser in switched position? or if
                    // equivalent but adding variance
                    if ((totalSwitchedCrossings < totalCurrentCrossings)
                            || (totalSwitchedCrossings == totalCurrentCrossings) && nudge) {
                        // switch the two positions in the rank
                        int temp = topNode.getRankpos();
                        topNode.setRankpos(bottomNode.getRankpos());
                        bottomNode.setRankpos(temp);

                        // put top stuff into bottom for next compare
                        bottomNodeRightConnections = topNodeRightConnections;
                        bottomNodeLeftConnections = topNodeLeftConnections;

                        bottomRightPositions = topRightPositions;
                        bottomLeftPositions = topLeftPositions;
                        bottomNode = topNode;

                        // renumber the ports of all nodes in the rank
                        int inPortPos = 0;
                        int outPortPos = 0;
                        // Port positions are renumbered in rankpos order because all crossing
                        // counts read them.
                        for (int l = 0; l < rank.size(); l++) {
                            DiNode node = rank.getNodeAtRankpos(l);
                            for (int k = 0; k < node.InputPort.size(); k++) {
                                DiPort inPort = node.InputPort.getPort(k);
                                inPort.setPortpos(inPortPos++);
                            }
                            for (int k = 0; k < node.OutputPort.size(); k++) {
                                DiPort inPort = node.OutputPort.getPort(k);
                                inPort.setPortpos(outPortPos++);
                            }
                        }
                        // only an improvement if not just adding variance
                        if (!nudge) {
                            improved = true;
                        }

                    }
                }
            }
        }
    }

    // class to hold median value data
    protected class MedianNodeSorter implements Comparable<Object> {

        public double medianValue = 0;
        DiNode node = null;

        @Override
        public int compareTo(Object arg0) {
            // Objects of other types compare as equal.
            if (arg0 instanceof MedianNodeSorter) {
                if (medianValue < ((MedianNodeSorter) arg0).medianValue) {
                    return -1;
                } else if (medianValue > ((MedianNodeSorter) arg0).medianValue) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                // it should not occur
                return 0;
            }
        }
    }

    @Override
    public void visit(DiGraph digraph) {
        odering(digraph);
    }

}
