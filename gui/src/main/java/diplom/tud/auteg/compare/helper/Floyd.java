package diplom.tud.auteg.compare.helper;

import diplom.tud.auteg.graphFramework.Graph;
import diplom.tud.auteg.graphFramework.GraphEdge;
import diplom.tud.auteg.graphFramework.GraphVertex;

import java.util.Arrays;
import java.util.Set;

/**
 * Computes the shortest paths between all vertices of a graph with the algorithm of Floyd and
 * Warshall.
 */
public final class Floyd {

	/**
	 * Only the static method is offered.
	 */
	private Floyd() {
	}

	/**
	 * Returns the lengths of the shortest directed paths between all pairs of vertices. The
	 * matrix is indexed by the vertex ids, which must run from 0 to the number of vertices less
	 * one; an edge adds a path of its weight from its source to its target.
	 * 
	 * @param vertices
	 *            the vertices of the graph
	 * @param edges
	 *            the edges of the graph
	 * @return entry [i][j] is the length of the shortest path from vertex i to vertex j, 0 on the
	 *         diagonal and {@link Graph#INFINITE} where no path exists
	 */
	public static double[][] getAllShortestPaths(Set<? extends GraphVertex> vertices,
			Set<? extends GraphEdge> edges) {
		int n = vertices.size();
		double[][] distance = new double[n][n];
		for (int i = 0; i < n; i++) {
			Arrays.fill(distance[i], Graph.INFINITE);
			distance[i][i] = 0;
		}
		for (GraphEdge edge : edges) {
			int source = edge.getSource().getId();
			int target = edge.getTarget().getId();
			distance[source][target] = Math.min(distance[source][target], edge.getWeight());
		}
		for (int k = 0; k < n; k++) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					if (distance[i][k] + distance[k][j] < distance[i][j]) {
						distance[i][j] = distance[i][k] + distance[k][j];
					}
				}
			}
		}
		return distance;
	}
}
