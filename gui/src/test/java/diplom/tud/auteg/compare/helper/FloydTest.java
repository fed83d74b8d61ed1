/*
 * Checks Floyd.getAllShortestPaths on a directed graph of four vertices and four edges, built from
 * anonymous GraphVertex and GraphEdge subclasses. The result is expected to be a distance matrix
 * whose row and column i belong to the vertex with id i, with Graph.INFINITE for pairs that no
 * path joins.
 */
package diplom.tud.auteg.compare.helper;

import static org.junit.Assert.assertArrayEquals;

import diplom.tud.auteg.graphFramework.Graph;
import diplom.tud.auteg.graphFramework.GraphEdge;
import diplom.tud.auteg.graphFramework.GraphVertex;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class FloydTest {

	/**
	 * Each vertex reports a fixed id and no parent graph; the assertions index the matrix by these
	 * ids.
	 */
	private static GraphVertex vertex(final int id) {
		return new GraphVertex(GraphVertex.VertexKind.VERTEX) {
			@Override
			public Graph getParentGraph() {
				return null;
			}

			@Override
			public int getId() {
				return id;
			}
		};
	}

	/**
	 * The chain 0 -> 1 -> 2 -> 3 with the edge 3 -> 1 back: paths run along the edges only, so
	 * nothing leads back to 0 and 3 reaches 2 over 1.
	 */
	@Test
	public void findsTheShortestDirectedPathsBetweenAllVertices() {
		GraphVertex[] v = { vertex(0), vertex(1), vertex(2), vertex(3) };
		Set<GraphVertex> vertices = new HashSet<GraphVertex>();
		for (GraphVertex vertex : v) {
			vertices.add(vertex);
		}
		Set<GraphEdge> edges = new HashSet<GraphEdge>();
		edges.add(new GraphEdge(v[0], v[1]) { });
		edges.add(new GraphEdge(v[1], v[2]) { });
		edges.add(new GraphEdge(v[2], v[3]) { });
		edges.add(new GraphEdge(v[3], v[1]) { });

		double[][] distance = Floyd.getAllShortestPaths(vertices, edges);

		double inf = Graph.INFINITE;
		// A tolerance of 0 demands exact values, and the infinite entries have to match
		// Graph.INFINITE exactly.
		assertArrayEquals(new double[] { 0, 1, 2, 3 }, distance[0], 0);
		assertArrayEquals(new double[] { inf, 0, 1, 2 }, distance[1], 0);
		// From 2, the edge to 3 costs 1, and 2 to 3 to 1 costs 2.
		assertArrayEquals(new double[] { inf, 2, 0, 1 }, distance[2], 0);
		// From 3, the back edge reaches 1 in one step, and 2 over 1 in two.
		assertArrayEquals(new double[] { inf, 1, 2, 0 }, distance[3], 0);
	}
}
