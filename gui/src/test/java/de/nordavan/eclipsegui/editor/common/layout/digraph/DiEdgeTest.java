/*
 * Checks two edge operations of the layout digraph on nodes made by node, each with one input and
 * one output port: invert reverses an edge in place, ports included, and DiGraph.removeEdge takes
 * an edge out of the graph, its nodes and its ports.
 */
package de.nordavan.eclipsegui.editor.common.layout.digraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Inverting and removing edges of the layout graph, as the cycle removal and the layer assignment
 * do.
 */
public class DiEdgeTest {

	private static DiNode node(String name) {
		DiNode node = new DiNode(name);
		// The port lists are set here because the checks read port 0 of each side and test list
		// membership.
		node.InputPort = new DiPortList();
		node.InputPort.add(new DiPort(name + ".in", "in"));
		node.OutputPort = new DiPortList();
		node.OutputPort.add(new DiPort(name + ".out", "out"));
		return node;
	}

	@Test
	public void invertSwapsTheEndsAndTheirPorts() {
		DiNode a = node("a");
		DiNode b = node("b");
		DiPort aOut = a.OutputPort.getPort(0);
		DiPort bIn = b.InputPort.getPort(0);
		DiEdge edge = new DiEdge(a, b, aOut, bIn);

		edge.invert();

		assertEquals(b, edge.getSourceNode());
		assertEquals(a, edge.getTargetNode());
		assertEquals(bIn, edge.getSourcePort());
		assertEquals(aOut, edge.getTargetPort());
		assertTrue(b.outgoingEdges.contains(edge) && a.incomingEdges.contains(edge));
		assertFalse(a.outgoingEdges.contains(edge) || b.incomingEdges.contains(edge));
		// the ports move with the edge to the lists of the node they now serve
		assertTrue(b.OutputPort.contains(bIn) && a.InputPort.contains(aOut));
		assertFalse(b.InputPort.contains(bIn) || a.OutputPort.contains(aOut));
	}

	@Test
	public void removeEdgeUnlinksNodesAndPorts() {
		DiNode a = node("a");
		DiNode b = node("b");
		DiGraph graph = new DiGraph();
		DiEdge edge = new DiEdge(a, b, a.OutputPort.getPort(0), b.InputPort.getPort(0));
		// Only the graph's edge list is filled by hand; removeEdge must clear it along with the
		// node and port lists.
		graph.edges.add(edge);

		graph.removeEdge(edge);

		assertTrue(graph.edges.isEmpty());
		assertTrue(a.outgoingEdges.isEmpty() && b.incomingEdges.isEmpty());
		// Ports hold edge lists of their own, apart from the node's, and both must be emptied.
		assertTrue(a.OutputPort.getPort(0).outgoingPortEdges.isEmpty());
		assertTrue(b.InputPort.getPort(0).incomingPortEdges.isEmpty());
	}
}
