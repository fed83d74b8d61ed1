package diplom.tud.auteg.graphFramework.model;

import diplom.tud.auteg.graphFramework.Graph;
import diplom.tud.auteg.graphFramework.GraphVertex;

/**
 * This class extends {@link GraphVertex} and it is used to defined separate dataports.
 * A dataport is a single vertex, which extends the basic vertex.  
 * It belongs to a parent vertex and counts its bindings.
 *
 */
public abstract class Dataport extends GraphVertex {
	
	private int id;
	/**
	 * This counter is shared by all dataports in every model. After InitCounter resets it, ids
	 * start again at 0 and can repeat.
	 */
	private static int idCounter = 0;
	
	public static void InitCounter() {
		idCounter = 0;
	}
	
	/**
	 * Counts the bindings of this dataport; nothing in this class decreases it.
	 */
	public int numberOfConnections = 0;
	private GraphVertex parentVertex;
	
	/**
	 * Constructor without parent vertex for the vertex of type Dataport.
	 * No id is assigned.
	 */
	public Dataport() {
		// No id is assigned here, so getId returns 0.
		super(VertexKind.DATAPORT);
	}

	/**
	 * Constructor for the vertex of type Dataport.
	 * Assigns the next id of the static counter.
	 * @param parentVertex The {@link GraphVertex} in which the dataport is contained.
	 */
	public Dataport(GraphVertex parentVertex) {
		super(VertexKind.DATAPORT);
		this.parentVertex = parentVertex;
		// Takes the next counter value. Example: after InitCounter, the first two dataports built
		// this way get ids 0 and 1.
		this.id = idCounter;
		idCounter++;
	}
	
	/** 
	 * Gets the Vertex in which this Dataport is contained. 
	 * @return The parent vertex of this dataport.
	 */
	public GraphVertex getParentVertex() {
		return this.parentVertex;
	}	
	
	/** 
	 * Sets the Vertex in which this Dataport is contained.
	 * @param parentVertex The {@link GraphVertex} in this dataport is contained.
	 */
	public void setParentVertex(GraphVertex parentVertex) {
		this.parentVertex = parentVertex;
	}
	
	/**
	 * @see GraphVertex#getParentGraph()
	 */
	@Override
	public Graph getParentGraph() {
		// Throws NullPointerException when no parent vertex has been set.
		return this.parentVertex.getParentGraph();
	}	

	/**
	 * Gets the id of the dataport.
	 * @return id of the dataport.
	 * @see GraphVertex#getId()
	 */
	@Override
	public int getId() {
		return this.id;
	}
	
	/**
	 * Gets the number of bindings for this dataport.
	 * @return The number of bindings for this dataport.
	 */
	public int getNumberOfBindings() {
		return this.numberOfConnections;
	}
	
	/**
	 * Increases the number of bindings for this dataport.
	 */
	public void addOneBinding() {
		this.numberOfConnections++;
		
	}
}
