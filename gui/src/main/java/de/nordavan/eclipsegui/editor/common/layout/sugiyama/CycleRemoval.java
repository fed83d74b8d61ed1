/*
 * Turns a directed graph that may contain cycles into an acyclic one by reversing some of its
 * edges. visit records each node's incoming-edge count, then runs a topological peel to test
 * whether any cycle exists. Only if one is found does breakCycles run: it computes per-node
 * degrees, builds a linear node order with a greedy sink/source heuristic, and reverses and marks
 * as feedback every edge that points backwards in that order. The maps keyed by node hold the
 * shared working state, and Flags marks the nodes already taken out; it is reset before each
 * phase.
 */
package de.nordavan.eclipsegui.editor.common.layout.sugiyama;

import de.nordavan.eclipsegui.editor.common.layout.digraph.DiEdge;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiGraph;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiNode;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiNodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The purpose of the cycle removal step is to find which edge should be inverted, in order to replace cycles of the
 * graph by a valid DAG structure. The Sugiyama-Algorithm uses the DAG for its following steps.
 */
public class CycleRemoval extends GraphVisitor{
    /**
     * Nodes of the visited graph, in the order of digraph.nodes; the index loops below walk this
     * list.
     */
    DiNodeList graphNodes = new DiNodeList();
    /**
     * Incoming edges not yet peeled, per node. containsCycles counts these down, so the values are
     * used up by the cycle test.
     */
    HashMap<DiNode, Integer> Incomming = new HashMap<DiNode,Integer>();
    /**
     * Every node gets an entry in resetFlag, and Flags.get is unboxed to a boolean below.
     */
    HashMap<DiNode, Boolean> Flags = new HashMap<DiNode, Boolean>();
    HashMap<DiNode, Integer> InDegree = new HashMap<DiNode,Integer>();
    HashMap<DiNode, Integer> OutDegree = new HashMap<DiNode,Integer>();
    /**
     * Out-degree minus in-degree, counting only edges to unflagged nodes. The greedy step picks
     * the node with the highest value.
     */
    HashMap<DiNode, Integer> Degree = new HashMap<DiNode,Integer>();
    /**
     * Position of each node in the final linear order. An edge from a higher to a lower position
     * is reversed.
     */
    HashMap<DiNode, Integer> OrderIndex = new HashMap<DiNode,Integer>();




    private void resetFlag(){
        for(int i = 0; i < graphNodes.size();i++)
        {
            Flags.put(graphNodes.getNode(i),false);
        }
    }


    /**
     * Peels nodes that have no remaining incoming edges. A node on a cycle, or reachable only
     * through one, never reaches zero, so any unflagged node left over means a cycle. With no
     * nodes the result is false.
     */
    private boolean containsCycles(){
        List<DiNode> noIncomming = new ArrayList<DiNode>();
        for(int i = 0; i < graphNodes.size(); i++)
        {
            DiNode node = graphNodes.getNode(i);
            if(getIncomingCount(node) == 0)
            {
                sortedInsert(noIncomming,node);
            }
        }


        while(noIncomming.size() > 0)
        {
            // Taking from the end pops the ready node with the smallest sortValue, because
            // sortedInsert keeps the list in descending order.
            final DiNode node = noIncomming.remove(noIncomming.size()-1);

            Flags.put(node,true);
            for(int i = 0; i < node.outgoingEdges.size(); i++)
            {
                DiNode right = node.outgoingEdges.getEdge(i).getTargetNode();
                setIncomingCount(right,getIncomingCount(right)-1);
                if(getIncomingCount(right) == 0){
                    sortedInsert(noIncomming,right);
                }
            }
        }
        if(allNodesFlagged())
        {
            return false;
        }else{
            return true;
        }
    }

    /**
     * Keeps the list sorted by descending sortValue, and an equal value goes before existing equal
     * entries. Example: values 9,5,2 plus a new 5 give 9, new 5, 5, 2.
     */
    private void sortedInsert(List<DiNode> list, DiNode node){
        int insert = 0;
        while(insert < list.size() && list.get(insert).sortValue > node.sortValue){
            insert += 1;
        }

        list.add(insert,node);
    }

    private boolean allNodesFlagged()
    {
        for(int i = 0; i < graphNodes.size(); i++)
        {
            if(!Flags.get(graphNodes.get(i)))
            {
                return false;
            }
        }
        return true;
    }




    private int getDegree(DiNode node){
        return Degree.get(node);
    }

    private int getInDegree(DiNode in){
        return InDegree.get(in);
    }

    private int getOrderIndex(DiNode source){
        return OrderIndex.get(source);
    }

    private int getOutDegree(DiNode node){
        return OutDegree.get(node);
    }
    private int getIncomingCount(DiNode node)
    {
        return Incomming.get(node);

    }

    private void setIncomingCount(DiNode n, int count){
        Incomming.put(n,count);
    }



    private void breakCycles(DiGraph digraph){
        initializeDegrees(digraph);
        greedyCycleRemove(digraph);
        invertEdges(digraph);
    }

    private void initializeDegrees(DiGraph digraph){
        // The cycle test left some flags set, so they are cleared before the greedy pass reuses
        // them.
        resetFlag();
        for(int i = 0; i < digraph.nodes.size(); i++)
        {
            DiNode n = graphNodes.getNode(i);
            setInDegree(n,n.incomingEdges.size());
            setOutDegree(n,n.outgoingEdges.size());
            // Example: two outgoing and three incoming edges give a degree of -1.
            setDegree(n,(n.outgoingEdges.size()-n.incomingEdges.size()));
        }
    }

    private void setDegree(DiNode n, int deg){
        Degree.put(n,deg);
    }

    private void setInDegree(DiNode n , int deg){
        InDegree.put(n,deg);
    }
    private void setOutDegree(DiNode n, int deg){
        OutDegree.put(n,deg);
    }

    private void setOrderIndex(DiNode node, int index){
        OrderIndex.put(node,index);
    }

    /**
     * Removes sinks into sinkList one at a time. When no sink remains it removes sources into
     * sourceList, and when neither exists it removes the node with the largest Degree as if it
     * were a source. Removing a node only flags it and lowers the degrees of its unflagged
     * neighbours.
     */
    private void greedyCycleRemove( DiGraph digraph ) {

        DiNodeList sourceList = new DiNodeList();
        DiNodeList sinkList   = new DiNodeList();


        boolean hasSink   = false;
        boolean hasSource = false;

        while (true) {

            hasSink   = false;
            // Collect sinks
            for (int i = 0; i < digraph.nodes.size(); i++) {
                final DiNode node = graphNodes.getNode(i);
                if ((getOutDegree(node) == 0) && ! Flags.get(node)) {
                    hasSink = true;
                    Flags.put(node,true);
                    updateIncoming(node);
                    sinkList.add(node);
                    // One sink per pass; the scan restarts because removing it can create new
                    // sinks earlier in the list.
                    break;
                }
            }
            // Collect sources only if no sink was removed
            if( ! hasSink ) {
                // Sources are removed one at a time until none is left, without rechecking for
                // sinks in between.
                while(true) {
                    hasSource = false;

                    // Remove sources
                    for (int i = 0; i < digraph.nodes.size(); i++) {
                        final DiNode node = graphNodes.getNode(i);
                        if ((getInDegree(node) == 0) && ! Flags.get(node)) {
                            hasSource = true;

                            Flags.put(node,true);
                            updateOutgoing(node);
                            sourceList.add(node);
                            break;
                        }
                    }

                    // Else look for node with maximum outDegree - inDegree
                    if( ! hasSource ) {

                        DiNode max = findNodeWithMaxDegree();


                        if( max != null ) {
                            sourceList.add(max);
                            Flags.put(max,true);

                            updateIncoming(max);
                            updateOutgoing(max);
                        }

                        // Completion is checked only here. This point is still reached once
                        // everything is flagged, because then no sink or source is found and
                        // findNodeWithMaxDegree returns null.
                        if( allNodesFlagged() ) {
                            int orderIndex = 0;


                            // Sources come first in removal order, and sinks come last in reverse
                            // removal order. Example: sources a,b and sinks c,d give a=0, b=1,
                            // d=2, c=3.
                            for (int k = 0; k < sourceList.size(); k++) {
                                setOrderIndex(sourceList.getNode(k),orderIndex++);
                            }


                            for (int k = sinkList.size()-1; k >= 0; k--) {
                                setOrderIndex(sinkList.getNode(k), orderIndex++);
                            }

                            return;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * The removed node's edges no longer count for its unflagged predecessors, so each edge lowers
     * their out-degree and Degree by one.
     */
    private void updateIncoming( DiNode node ) {
        for( int i = 0; i < node.incomingEdges.size(); i++ ) {
            DiNode in = node.incomingEdges.getEdge(i).getSourceNode();
            if (! Flags.get(in)) {
                setOutDegree(in,getOutDegree(in)-1);
                setDegree(in,getOutDegree(in)-getInDegree(in));
            }
        }
    }

    private void updateOutgoing(DiNode node) {
        for (int i = 0; i < node.outgoingEdges.size(); i++) {
            DiNode out = node.outgoingEdges.getEdge(i).getTargetNode();
            if( ! Flags.get(out) ) {
                setInDegree(out, getInDegree(out)-1);
                setDegree(out,getOutDegree(out)-getInDegree(out));
            }
        }
    }

    private DiNode findNodeWithMaxDegree(){
        int max = Integer.MIN_VALUE;
        DiNode maxNode = null;



        for(int i = 0; i < graphNodes.size(); i++ ) {

            DiNode node = graphNodes.getNode(i);
            // Using >= lets a later node win a tie. Flagged nodes are skipped, and null is
            // returned when all nodes are flagged.
            if (getDegree(node) >= max && !Flags.get(node)) {
                max = getDegree(node);
                maxNode = node;
            }
        }
        return maxNode;
    }

    private void invertEdges(DiGraph diGraph){
        for (int i = 0; i < diGraph.edges.size(); i++) {
            DiEdge e = diGraph.edges.getEdge(i);
            // After this loop every edge points from a lower to a higher index. A self-loop has
            // equal indices and is left as is.
            if (getOrderIndex(e.getSourceNode()) > getOrderIndex(e.getTargetNode())) {
                e.invert();
                e.setFeedback(true);
            }
        }
    }



    /**
     * Handles a graph view request as defined by the visitor.
     * Removes cycles from the visited directed graph by inverting edges.
     * @param digraph The directed graph to remove cycles from.
     */
    @Override
    public void visit(DiGraph digraph) {

        for(int i = 0 ; i < digraph.nodes.size(); i++)
        {
            DiNode n = digraph.nodes.getNode(i);
            // Seeds the countdown that containsCycles uses up.
            setIncomingCount(n,n.incomingEdges.size());
            graphNodes.add(n);

        }

        resetFlag();

        // An acyclic graph is left unchanged.
        if(containsCycles())
        {
            breakCycles(digraph);

        }



    }
}
