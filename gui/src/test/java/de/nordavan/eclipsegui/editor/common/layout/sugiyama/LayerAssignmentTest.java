/*
 * Builds small digraphs with node and edge, then runs CycleRemoval and LayerAssignment through
 * layer, with Ordering added in one test. The tests check layer numbers, ranks and the virtual
 * nodes that split long edges. layer always runs cycle removal first, which the cycle test relies
 * on. assertProperLayering is the shared check that each edge spans one layer and each node sits
 * in the rank of its layer number.
 */
package de.nordavan.eclipsegui.editor.common.layout.sugiyama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.nordavan.eclipsegui.editor.common.layout.digraph.DiEdge;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiGraph;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiNode;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiPort;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiPortList;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiRank;

import java.util.Arrays;

import org.junit.Test;

/**
 * The steps of the Sugiyama layout up to the ordering, on graphs built as the hierarchical layout
 * builds them: nodes with one port per connector, edges between ports.
 */
public class LayerAssignmentTest {

	/**
	 * JUnit makes a new instance for each test method, so each test starts with an empty graph.
	 */
	private final DiGraph graph = new DiGraph();

	private DiNode node(String name, int inputs, int outputs) {
		DiNode node = new DiNode(name);
		node.InputPort = new DiPortList();
		for (int i = 0; i < inputs; i++) {
			node.InputPort.add(new DiPort(name + ".in" + i, "in"));
		}
		node.OutputPort = new DiPortList();
		for (int i = 0; i < outputs; i++) {
			node.OutputPort.add(new DiPort(name + ".out" + i, "out"));
		}
		graph.nodes.add(node);
		return node;
	}

	private void edge(DiNode source, int output, DiNode target, int input) {
		// The edge joins given ports, not just nodes, so the tests can check which ports survive
		// when edges are split or reversed.
		graph.edges.add(new DiEdge(source, target, source.OutputPort.getPort(output), target.InputPort.getPort(input)));
	}

	private void layer() {
		new CycleRemoval().visit(graph);
		new LayerAssignment().visit(graph);
	}

	/** Every edge joins neighbouring layers and every node stands in the rank of its layer. */
	private void assertProperLayering() {
		for (int i = 0; i < graph.edges.size(); i++) {
			// Any length other than 1 would be an edge that skips a layer, one not split by
			// virtual nodes.
			assertEquals(graph.edges.getEdge(i).toString(), 1, graph.edges.getEdge(i).getLength());
		}
		int ranked = 0;
		for (int r = 0; r < graph.ranks.size(); r++) {
			DiRank rank = graph.ranks.getRank(r);
			for (int j = 0; j < rank.count(); j++) {
				assertEquals(r, rank.getNode(j).layernumber);
			}
			ranked += rank.count();
		}
		// The node list includes virtual nodes, so this count catches a node left out of every
		// rank.
		assertEquals(graph.nodes.size(), ranked);
	}

	@Test
	public void longEdgesAreSplitByVirtualNodes() {
		DiNode a = node("a", 0, 2);
		DiNode b = node("b", 1, 1);
		DiNode c = node("c", 2, 0);
		edge(a, 0, b, 0);
		edge(b, 0, c, 0);
		edge(a, 1, c, 1);

		layer();

		assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(a.layernumber, b.layernumber, c.layernumber));
		// Edge a to c spans layers 0 to 2, so one virtual node on layer 1 takes its place: a, b, c
		// and that node make 4, and the new node comes last at index 3.
		assertEquals(4, graph.nodes.size());
		DiNode virtual = graph.nodes.getNode(3);
		assertTrue(virtual.VirtualNode);
		assertEquals(1, virtual.layernumber);
		// the chain keeps the ports of the replaced edge at its ends
		assertEquals(a.OutputPort.getPort(1), virtual.incomingEdges.getEdge(0).getSourcePort());
		assertEquals(c.InputPort.getPort(1), virtual.outgoingEdges.getEdge(0).getTargetPort());
		assertProperLayering();
	}

	@Test
	public void aCycleIsLaidOutWithForwardEdgesOnly() {
		DiNode a = node("a", 1, 1);
		DiNode b = node("b", 1, 1);
		DiNode c = node("c", 1, 1);
		edge(a, 0, b, 0);
		edge(b, 0, c, 0);
		edge(c, 0, a, 0);

		layer();

		assertProperLayering();
		// Once one edge of the cycle is reversed, the three nodes form a chain, and with every
		// edge of length 1 that chain needs three layers.
		assertEquals(3, graph.ranks.size());
	}

	@Test
	public void unconnectedNodesShareLayerZeroInTheOrderOfTheirRowConstraints() {
		DiNode application = node("application", 0, 0);
		application.setRowConstraint(2);
		DiNode actuator = node("actuator", 0, 0);
		actuator.setRowConstraint(1);
		DiNode sensor = node("sensor", 0, 0);
		sensor.setRowConstraint(0);

		layer();

		assertEquals(1, graph.ranks.size());
		// Without edges all nodes land on layer 0, ordered by row constraint 0, 1, 2 rather than
		// by the order they were added.
		assertEquals(Arrays.<Object> asList(sensor, actuator, application), graph.ranks.getRank(0));
	}

	@Test
	public void orderingUncrossesTheEdgesBetweenTwoLayers() {
		DiNode a1 = node("a1", 0, 1);
		DiNode a2 = node("a2", 0, 1);
		DiNode b1 = node("b1", 1, 0);
		DiNode b2 = node("b2", 1, 0);
		edge(a1, 0, b2, 0);
		edge(a2, 0, b1, 0);

		layer();
		new Ordering().visit(graph);

		DiRank first = graph.ranks.getRank(0);
		DiRank second = graph.ranks.getRank(1);
		// Edges a1 to b2 and a2 to b1 avoid crossing exactly when a1 before a2 goes with b2 before
		// b1, so either order of the first rank passes as long as the second matches it.
		assertEquals(first.indexOf(a1) < first.indexOf(a2), second.indexOf(b2) < second.indexOf(b1));
	}
}
