package diplom.tud.auteg.graphFramework;

/**
 * This abstract class presents a graph edge (connection) and all of its methods.
 * 
 *
 */
public abstract class GraphEdge {

	private GraphVertex source;
	private GraphVertex target;

	/**
	 * No setter exists, so every edge keeps weight 1.0.
	 */
	private double weight;
	
	/**
	 * @param source The source {@link GraphVertex} connected through this edge.
	 * @param target The target {@link GraphVertex} connected through this edge. 
	 */
	public GraphEdge(GraphVertex source, GraphVertex target) {
		// No null check here; toString dereferences both endpoints.
		this.source=source;
		this.target=target;
		this.weight=1.0;
	}
	
	/** 
	 * Returns the starting vertex of the edge.
	 * @return source The source vertex connected through this edge.
	 */
	public GraphVertex getSource() {
		return source;
	}
	
	/** 
	 * Returns the ending vertex of the edge.
	 * @return target The target vertex connected through this edge.
	 */
	public GraphVertex getTarget() {
		return target;
	}
	
	/** 
	 * Sets a new source vertex of the edge.
	 * @param source The source vertex which has to be connected through this edge.
	 */
	public void setSource(GraphVertex source) {
		// Changing an endpoint does not mark any graph as modified, so cached distances stay as
		// they were.
		this.source = source;
	}
	
	/** 
	 * Sets a new target vertex of the edge.
	 * @param target The target vertex which has to be connected through this edge.
	 */
	public void setTarget(GraphVertex target) {
		this.target = target;
	}
	
	/** 
	 * Returns the weight of the edge.
	 * @return weight Returns the actual weight of the edge.
	 */
	public double getWeight() {
		return this.weight;
	}
	
	/**
	 * Returns a string description of the edge, which includes
	 * the source vertex, a arrow and the target vertex.
	 * e.g. "this.source --> this.target"
	 * @return Returns a string representation of the object.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.source.toString() + " --> " + this.target.toString();
	}
}
