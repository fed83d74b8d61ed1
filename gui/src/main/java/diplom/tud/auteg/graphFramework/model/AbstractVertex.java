package diplom.tud.auteg.graphFramework.model;

import diplom.tud.auteg.graphFramework.Graph;
import diplom.tud.auteg.graphFramework.GraphVertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is used to define abstract vertices in a AbstractModel.<br>
 * It inherits the basic methods from a {@link GraphVertex}. 
 * It consists of an own data ({@link FunctionBlockGroup}) and
 * two {@link Dataport}s: {@link InputDataport} and {@link OutputDataport}
 * with their connection list (the list of the input and output dataport bindings).
 *
 */
public class AbstractVertex extends GraphVertex {
	
	/**
	 * The id is assigned by the owning model. It is kept separate from the static counter that
	 * Dataport uses.
	 */
	private int id;	
	private InputDataport inDataport;	
	private OutputDataport outDataport;
	/** The function block group of this AbstractVertex. */
	private FunctionBlockGroup data;
		
	/** List of input Dataport Bindings. */
	private ArrayList<DataportBinding> inputBinding = new ArrayList<DataportBinding>();
	/** List of output Dataport Bindings. */
	private ArrayList<DataportBinding> outputBinding = new ArrayList<DataportBinding>();	
	/** List of Dataport Bindings. */
	private LinkedList<DataportBinding> bindingList = new LinkedList<DataportBinding>();
	
	/** The parent model of this Abstract Vertex. */
	private AbstractModel parentModel;
	/**
	 * Set only through setPretendedMapping.
	 */
	private DetailedVertex pretendedMapping = null;
	private boolean pretended = false;	
	
	private static final double INFINITE = Graph.INFINITE;	
	
	/**
	 * Constructor of AbstractVertex. It initializes the two Dataports of this AbstractVertex
	 * and initializes their parent vertices. 
	 * @param data The {@link FunctionBlockGroup} which is represents the fb group of this abstract vertex.
	 */
	public AbstractVertex(FunctionBlockGroup data) {
		// data must not be null, because isPretended is called on it below.
		super(GraphVertex.VertexKind.VERTEX);
			
		// This is stored in this class's own field. The inherited data stays the placeholder, so
		// getData and toString are overridden to use this field.
		this.data = data;		

		// Both dataports use the no-argument constructor, so they take no id from the shared
		// counter.
		this.inDataport = new InputDataport();
		this.inDataport.setParentVertex(this);
		
		this.outDataport = new OutputDataport();
		this.outDataport.setParentVertex(this);
		
		this.pretended = data.isPretended();
	}
	
	/**
	 * Copy constructor of AbstractVertex.
	 * @param vertex The vertex that has to be copied.
	 */
	public AbstractVertex(AbstractVertex vertex) {
		// The copy shares the original's group object. Bindings, binding counts and the pretended
		// mapping are not copied, and the parent model starts as null.
		super(GraphVertex.VertexKind.VERTEX);	
		this.id = vertex.id ;		
		this.data = vertex.data;	
		
		this.parentModel = null;
		
		this.inDataport = new InputDataport();
		this.inDataport.setParentVertex(this);
		
		this.outDataport = new OutputDataport();
		this.outDataport.setParentVertex(this);	
		
		this.pretended = vertex.pretended;
	}
	
	/**
	 * Calculates the shortest distance between this abstract 
	 * vertex and the specified abstract vertex.
	 * @param vertex The specified abstract vertex.
	 * @return The shortest distance between this abstract vertex and 
	 * the other specified vertex.
	 */
	public double getDistance(GraphVertex vertex) {
		// Throws NullPointerException when the vertex has not been added to a model.
		return this.parentModel.getDistance(this, vertex);
	}
	
	/**
	 * Provides the Dataport of this abstract vertex which is connected to
	 * the destination vertex.
	 * @param destVertex The specified destination vertex.
	 * @return The dataport of this vertex which is connected to destVertex.
	 */
	public Dataport getDataportConnectedToVertex(AbstractVertex destVertex){
		// Models are compared by reference.
		if(!(destVertex.getParentModel() == this.getParentModel()))
			throw new IllegalArgumentException("destVertex have to belong to the same model.");

		Dataport[] dataportArray = {this.getInDataport(), this.getOutDataport()};
		double minDist = Double.POSITIVE_INFINITY;
		Dataport minDataport = null;

		// Use modulus, because we are only interested in absolute distance
		for(Dataport dp : dataportArray) {
			// Both dataports have this vertex as parent, so d is the same signed distance in both
			// passes and its sign picks the port. Example: forward 2 and backward 5 give d = 2,
			// which returns the OutputDataport.
			double d = this.parentModel.getDistance(dp.getParentVertex(), destVertex);

			if(((d > 0) && (dp instanceof OutputDataport)) ||	// if it is an OutputDataport and 
					(d < 0) && (dp instanceof InputDataport))	// an InputDataport 
				if(Math.abs(d) < Math.abs(minDist)) {			// execute min function
					// An INFINITE d never beats the starting minimum. An unconnected vertex, or
					// destVertex equal to this one (d = 0), therefore yields null.
					minDist = d;
					minDataport = dp;
				}
		}
		return minDataport;
	}
	
	/**
	 * Adds a new Input Binding to the list of input bindings of this vertex.
	 * Also adds the number of this input bindings for this dataport.
	 * @param binding The input binding that has to be added.
	 * @return true, if a new Input Binding successfully added.
	 */
	public boolean addInputBinding(DataportBinding binding) {
		// There is no duplicate check: adding the same binding twice counts it twice.
		inDataport.addOneBinding();
		bindingList.add(binding);
		return inputBinding.add(binding);
	}
	
	/**
	 * Adds a new output binding to the list of output bindings of this vertex.
	 * Also adds the number of this output bindings for this dataport.
	 * @param binding The output binding that has to be added.
	 * @return true, if a new output binding successfully added.
	 */
	public boolean addOutputBinding(DataportBinding binding) {
		outDataport.addOneBinding();
		bindingList.add(binding);
		return outputBinding.add(binding);
	}
	
	/**
	 * Gets a list of connections for this vertex.
	 * @return A list of connections for this vertex.
	 */
	public List<DataportBinding> getBindingList() {
		return Collections.unmodifiableList(bindingList);
	}
	
	/**
	 * Gets the parent model of this vertex.
	 * @return The parent model of this vertex.
	 */
	public AbstractModel getParentModel() {
		return this.parentModel;
	}
	
	/**
	 * Sets the parent model of this vertex.
	 * @param parentModel The parent model of this vertex.
	 */
	public void setParentModel(AbstractModel parentModel) {
		this.parentModel = parentModel;
	}
	
	/**
	 * Gets the input dataport of this abstract vertex.
	 * @return The input dataport of this abstract vertex.
	 */
	public InputDataport getInDataport() {
		return inDataport;
	}
	
	/**
	 * Gets the output dataport of this abstract vertex.
	 * @return The output dataport of this abstract vertex.
	 */
	public OutputDataport getOutDataport() {
		return outDataport;
	}
	
	/**
	 * Gets the function block group of this abstract vertex.
	 * @return The set of function blocks in this abstract model vertex.
	 */
	@Override
	public FunctionBlockGroup getData() {
		return this.data;
	}	
	
	/**
	 * Gets the list of input bindings of the vertex.
	 * @return The list of input bindings of the abstract vertex.
	 */
	public ArrayList<DataportBinding> getInputBinding() {
		// Returns the live list; adding to it directly leaves the dataport's binding count
		// unchanged.
		return inputBinding;
	}
	
	/**
	 * Gets the list of output bindings of the vertex.
	 * @return The list of output bindings of the abstract vertex.
	 */
	public ArrayList<DataportBinding> getOutputBinding() {
		return outputBinding;
	}
	
	/**
	 * Gets the parent graph, which contains the vertex.
	 * For this implementation, this is a abstract model.
	 * @return The parent graph of this abstract vertex.
	 */
	@Override
	public Graph getParentGraph() {
		// Returns null until the vertex has been added to a model.
		return this.parentModel;
	}
	
	/**
	 * Gets the pretended mapping source of this abstract vertex. 
	 * This is only used if this vertex is a pretender.
	 * @return The pretended mapping source of this abstract vertex
	 */
	public DetailedVertex getPretendedMapping() {
		return pretendedMapping;
	}

	/**
	 * Sets the pretended mapping source of this abstract vertex.
	 * @param pretendedMapping The pretended mapping source of this abstract vertex.
	 */
	public void setPretendedMapping(DetailedVertex pretendedMapping) {
		this.pretendedMapping = pretendedMapping;
	}
	
	/**
	 * Gets the id of the vertex. The id is an increasing Integer.
	 * It is unique for every vertex.
	 * @return The unique id of this abstract vertex.
	 */
	@Override
	public int getId() {
		return this.id;
	}	
	
	/**
	 * Sets the unique id of the vertex. The id is an increasing Integer.
	 * It is unique for every vertex. This method is used in AbstractModel
	 * to give the abstract vertex a unique id.
	 * @param id The generated id of the abstract vertex.
	 */
	public void setId(int id) {
		// The id is part of toString, which AbstractVertexComparator sorts by, so changing it
		// changes the vertex's sort key.
		this.id = id;
	}
	
	/** 
	 * Returns true, if the vertex is a pretender. 
	 * @return Pretender of this abstract vertex.
	 */
	public boolean isPretended() {
		return this.pretended;
	}

	/** 
	 * Set if the vertex is a pretender. 
	 * @param pretended This parameter indicates whether the 
	 * abstract vertex is a pretender vertex.
	 */
	public void setPretended(boolean pretended) {
		this.pretended = pretended;
	}
		
	/**
	 * Yields the string representation of this abstract vertex. 
	 * The string representation has the form <br>
	 * data.toString() + id.
	 * @return A string representation of the abstract vertex.
	 * @see GraphVertex#toString()
	 */
	@Override
	public String toString() {
		String s = null;
		
		s = this.data.toString();
		// Example: a group whose string is "FB" with id 3 gives "FB3".
		s += this.id;
		
		return s;
	}
	
	/**
	 * Returns whether the object is equal to the comparison object or not.
	 * @param obj The comparison object which should be tested, if it is equal.
	 * @return true, if both object are equal.
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		
		AbstractVertex vertex = (AbstractVertex) obj;
		// Equality looks only at the group; id, dataports, bindings and the pretended state are
		// ignored.
		if(!this.data.equals(vertex.data))
			return false;
	
		return true;
	}

	/**
	 * Gets the hash code of the object.
	 * @return The hash code of the object.
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		// The hash depends only on the group, to match equals. Example: a group hash h gives 217 +
		// h.
		hash = hash * 31 + this.data.hashCode();
		return hash;
	}
}
