package diplom.tud.auteg.graphFramework;

import diplom.tud.auteg.compare.helper.Floyd;

import java.util.HashSet;
import java.util.Set;

/**
 * Provides the base methods for a graph.
 * A graph is a finite set of vertices together with a set of connections between vertices.
 *
 */
public abstract class Graph {
	/** 
	 * Behavior factor, which represents an infinite value. 
	 * This is used to denote that two model modules{@link Graph} 
	 * are not connected (no connection path exists).
	 */
	public static final double INFINITE = Double.POSITIVE_INFINITY;

	/** This attribute indicates whether this model (graph) has been changed or not.
	 * If the model has been changed, the distance matrix is recalculated. 
	 */
	private boolean isModified = false;
	/**
	 * Cached all-pairs shortest distances, indexed by vertex id, so ids must run from 0 to n-1.
	 */
	private double[][] distanceMatrix;

	public Graph() {
		// Starts as modified so the first distance query builds the matrix.
		isModified = true;
	}


	/**
	 * Returns a set of graph edges.
	 * @return In Java it returns a read-only and unmodifiable set of graph edges.
	 */
	public abstract Set<? extends GraphEdge> getEdges();


	public abstract Set<? extends GraphVertex> getVertices();

	/**
	 * This method indicates that the graph structure has been modified.
	 */
	protected void modified() {
		// Subclasses must call this after every structural change; otherwise getDistance keeps
		// returning the old matrix.
		isModified = true;
	}		

	/**
	 * Gets a certain vertex by means of a specific ID.
	 * @param id The ID of the searched vertex.
	 * @return The corresponding {@link GraphVertex} with the desired ID.
	 */
	public GraphVertex getVertexByID(int id) {
		// Linear scan; returns null when no vertex has the id.
		for (GraphVertex vertex : getVertices()) {  
			if (vertex.getId() == id) {
				return vertex;					
			}
		}
		return null;
	}

	/**
	 * Returns the shortest distance between two vertices
	 * in the connection graph. 
	 * @param id1 The first specified vertex.
	 * @param id2 The second specified vertex.
	 * @return The distance between the two vertices as double numbers. 
	 */
	public double getDistance(int id1, int id2) {
		// The matrix is recomputed only when the flag is set; an id outside the matrix throws
		// ArrayIndexOutOfBoundsException.
		if (isModified) {
			// get shortest paths
			distanceMatrix = Floyd.getAllShortestPaths(getVertices(), getEdges());
			isModified=false;
		}		
		// return length of shortest path from id1 to id2
		return distanceMatrix[id1][id2];
	}

	/** 
	 * Returns a set of vertices, which are within specified maximum distance.
	 * of a certain vertex.
	 * @param startVertex The specified vertex.
	 * @param maxDistance The defined maximum distance.
	 * @return The set of vertices within the maximum distance around the initial vertex.
	 */
	public Set<? extends GraphVertex> getVerticesByMaxDistances(GraphVertex startVertex, int maxDistance) {
		// result set
		Set<GraphVertex> foundVertexSet = new HashSet<GraphVertex>();

		// get id of start vertex
		int startVertexId = startVertex.getId();

		// Ids are assumed to be 0..size-1. A vertex is found if either direction is within
		// maxDistance; INFINITE never is.
		for(int i = 0; i<getVertices().size();i++) { // compare startVertex with all other vertices
			if(!(i == startVertexId)) // not compare start vertex with itself
				if(getDistance(startVertexId, i) <= maxDistance 
						|| getDistance(i, startVertexId) <= maxDistance)  {// are these vertices within maxDistance
					GraphVertex foundVertex = getVertexByID(i);
					foundVertexSet.add(foundVertex);
				}
		}
		return foundVertexSet;
	}

	/** 
	 * This method is used to determine the distance between two vertices. 
	 * The forward distance is returned if it is the shorter one, 
	 * otherwise the backward distance is returned negated.
	 * @param vertex1 The first specified vertex.
	 * @param vertex2 The second specified vertex.
	 * @return The minimum distance value between vertices, 
	 * or {@link #INFINITE} if they are not connected.
	 */
	public double getDistance(GraphVertex vertex1, GraphVertex vertex2) {

		// Check if both vertices are in parent model
		Set<? extends GraphVertex> graphVertices = new HashSet<GraphVertex>(getVertices());
		// Membership is tested with the vertices' equals and hashCode.
		if (!graphVertices.contains(vertex1) || !graphVertices.contains(vertex2)) {
			throw new IllegalArgumentException("Nodes from different graphs.");
		}		

		// get id of source vertex
		int vertexId1 = vertex1.getId();
		// get id of destination vertex
		int vertexId2 = vertex2.getId();

		// get distance (forward) from source to dest 		
		double distForward = getDistance(vertexId1, vertexId2);
		// get distance (backward) from dest to source
		double distBackward = getDistance(vertexId2, vertexId1);

		// The sign carries direction: positive means the forward path is used, negative the
		// backward one. Example: forward 3 and backward 2 give -2.
		if (distForward == INFINITE && distBackward == INFINITE) {
			// Nodes not connected
			return INFINITE;
		} else if (distForward == INFINITE) {
			return -distBackward;
		} else if (distBackward == INFINITE) {
			return distForward;
		}

		// return smaller distance
		if (distForward < distBackward) {
			return distForward;
		}			

		// Ties go backward: forward 2 and backward 2 give -2.
		return -distBackward;
	}
}
