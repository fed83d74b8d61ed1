package de.nordavan.eclipsegui.editor.common.layout.sugiyama;

import de.nordavan.eclipsegui.editor.common.layout.digraph.DiEdge;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiGraph;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiNode;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiPort;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiPortList;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiRankList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layer assignment step gives every node a layer, so that each edge of the acyclic graph left
 * by the cycle removal points to a later layer, and fills the ranks of the graph with the layers.
 * An edge that spans more than one layer is split by virtual nodes, one in each layer it passes,
 * so that the following steps only meet edges between neighbouring layers.
 */
public class LayerAssignment extends GraphVisitor {

	/**
	 * Assigns the layers, inserts the virtual nodes and fills the ranks of the visited graph.
	 * 
	 * @param digraph
	 *            The directed graph to assign layers to.
	 */
	@Override
	public void visit(DiGraph digraph) {
		assignLayers(digraph);
		insertVirtualNodes(digraph);
		fillRanks(digraph);
	}

	/**
	 * Longest path from the sources: a node without predecessors is in layer 0, every other node
	 * one layer after its highest predecessor. Self loops are ignored. A node still on a cycle
	 * keeps the layer that its placed predecessors gave it.
	 */
	private void assignLayers(DiGraph digraph) {
		// Counts the incoming edges of each node whose source has no final layer yet.
		Map<DiNode, Integer> open = new HashMap<DiNode, Integer>();
		List<DiNode> ready = new ArrayList<DiNode>();
		for (int i = 0; i < digraph.nodes.size(); i++) {
			DiNode node = digraph.nodes.getNode(i);
			node.layernumber = 0;
			int count = 0;
			for (int j = 0; j < node.incomingEdges.size(); j++) {
				if (node.incomingEdges.getEdge(j).getSourceNode() != node) {
					count++;
				}
			}
			open.put(node, count);
			if (count == 0) {
				ready.add(node);
			}
		}
		// The list grows while it is walked; a node is appended once all its predecessors are done.
		for (int i = 0; i < ready.size(); i++) {
			DiNode node = ready.get(i);
			for (int j = 0; j < node.outgoingEdges.size(); j++) {
				DiNode target = node.outgoingEdges.getEdge(j).getTargetNode();
				if (target == node || !open.containsKey(target)) {
					continue;
				}
				target.layernumber = Math.max(target.layernumber, node.layernumber + 1);
				int left = open.get(target) - 1;
				open.put(target, left);
				if (left == 0) {
					ready.add(target);
				}
			}
		}
	}

	/**
	 * Replaces every edge from layer i to layer j &gt; i+1 by a chain through j-i-1 virtual nodes.
	 * The chain starts at the source port and ends at the target port of the replaced edge; each
	 * virtual node has one input and one output port.
	 */
	private void insertVirtualNodes(DiGraph digraph) {
		List<DiEdge> longEdges = new ArrayList<DiEdge>();
		for (int i = 0; i < digraph.edges.size(); i++) {
			DiEdge edge = digraph.edges.getEdge(i);
			if (edge.getLength() > 1) {
				longEdges.add(edge);
			}
		}
		for (DiEdge edge : longEdges) {
			DiNode source = edge.getSourceNode();
			DiPort sourcePort = edge.getSourcePort();
			DiNode target = edge.getTargetNode();
			digraph.removeEdge(edge);
			for (int layer = source.layernumber + 1; layer < target.layernumber; layer++) {
				DiNode virtual = new DiNode();
				virtual.VirtualNode = true;
				virtual.layernumber = layer;
				DiPort in = new DiPort();
				DiPort out = new DiPort();
				virtual.InputPort = new DiPortList();
				virtual.InputPort.add(in);
				virtual.OutputPort = new DiPortList();
				virtual.OutputPort.add(out);
				digraph.nodes.add(virtual);
				digraph.edges.add(new DiEdge(source, virtual, sourcePort, in));
				source = virtual;
				sourcePort = out;
			}
			digraph.edges.add(new DiEdge(source, target, sourcePort, edge.getTargetPort()));
		}
	}

	/**
	 * Puts each node into the rank of its layer. Within a rank the nodes come in the order of their
	 * row constraints: first those without one (-1, as the virtual nodes), then sensors and
	 * operating blocks (0), actuators (1) and applications (2); equal constraints keep the order of
	 * the graph's node list. The ordering step starts from this order.
	 */
	private void fillRanks(DiGraph digraph) {
		List<DiNode> nodes = new ArrayList<DiNode>();
		for (int i = 0; i < digraph.nodes.size(); i++) {
			nodes.add(digraph.nodes.getNode(i));
		}
		// The sort is stable, so nodes with equal constraints keep their order.
		nodes.sort(Comparator.comparingInt(DiNode::getRowConstraint));
		digraph.ranks = new DiRankList();
		for (DiNode node : nodes) {
			digraph.ranks.getRank(node.layernumber).add(node);
		}
	}
}
