package diplom.tud.auteg.graphFramework;

/**
 * This class is used in Graph to define {@link GraphVertex}es.
 *
 */
public abstract class GraphVertex {

	/**
	 * This enum distinguishes between two vertex kinds in a graph:
	 * function block vertices and dataports.
	 */
	public enum VertexKind {
		/**
		 * Function block vertices and their dataports are told apart by this kind.
		 */
		VERTEX, //Function Block
		DATAPORT //Dataport
	}
	
	/**
	 * Stores the data of the vertex.
	 */
	private Object data = new Object();
	
	/**
	 * Stores the kind of the vertex.
	 */
	private VertexKind kind;
	
	/**
	 * Creates a new {@link GraphVertex} object without data. 
	 * @param kind The kind of the new graph vertex.
	 */
	public GraphVertex(VertexKind kind){
		// data stays the placeholder Object, so toString yields Object's default string.
		this.kind=kind;
	}
	
	/**
	 * Creates a new {@link GraphVertex} object.
	 * @param data The data of the new graph vertex.
	 * @param kind The kind of the new graph vertex.
	 */
	public GraphVertex(Object data, VertexKind kind) {
		// A null data makes toString throw NullPointerException.
		this.data = data;
		this.kind=kind;

	}
	
	/**
	 * Gets the data of the vertex.
	 * @return data Object The data which contains the graph vertex.
	 */
	public Object getData() {
		return data;
	}
	/**
	 * Sets the data of the vertex.
	 * @param data The data which should contain the graph vertex.
	 */
	public void setData(Object data) {
		this.data = data;
	}
	
	/** 
	 * Gets the model (graph) in which the vertex is contained.
	 * @return graph returns the parent graph which contains the graph.
	 */
	public abstract Graph getParentGraph();
	
	/**
	 * Gets the kind of the vertex.
	 * @return vertexKind the kind of the vertex.
	 */
	public VertexKind getKind(){
		return kind;
	}
	
	/**
	 * Gets the unique id of the vertex within a graph.
	 * @return the id of the graph vertex.
	 */
	public abstract int getId();
	
	/**
	 * Defines the string representation for the vertex. 
	 * Use the string representation of the {@link Object data}.
	 * @return a textual representation of the vertex.
	 */
	@Override
	public String toString() {
		// Subclasses that keep their own data field override this.
		return data.toString();
	}

}
