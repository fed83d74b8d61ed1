package diplom.tud.auteg.graphFramework.model;

import diplom.tud.auteg.graphFramework.Graph;
import diplom.tud.auteg.graphFramework.GraphEdge;
import diplom.tud.auteg.graphFramework.GraphVertex;

/**
 * This class represents a Dataport Binding in an {@link AbstractModel} or
 * a {@link DetailedModel}.
 * 
 *
 */
public class DataportBinding extends GraphEdge {
	
	/**
	 * Stays null until setParentModel is called.
	 */
	private Graph parentModel;
	
	/**
	 * The constructor of a new DataportBinding.
	 * @param source The source vertex of the dataport binding.
	 * @param target The target vertex of the dataport binding.
	 */
	public DataportBinding(GraphVertex source, GraphVertex target) {
		// The models shown connect vertices directly, not their dataports.
		super(source, target);
	}
	
	/**
	 * Copy constructor of DataportBinding.
	 * @param oldBinding The binding which has to be copied.
	 */
	public DataportBinding(DataportBinding oldBinding) {
		// The copy keeps the same endpoint objects and has no parent model.
		super(oldBinding.getSource(), oldBinding.getTarget());
		this.parentModel = null;
	}
	
	/**
	 * Gets the InputDataport of the DataportBinding.
	 * @return The InputDataport of the AbstractDataport binding.
	 * @see 	InputDataport
	 */
	public InputDataport getInputDataport() {
		// The cast succeeds only when the target is an InputDataport; with vertex endpoints it
		// throws ClassCastException.
		return (InputDataport) this.getTarget();
	}
	
	/**
	 * Gets the OutputDataport of the DataportBinding.
	 * @return The OutputDataport of the AbstractDataport binding.
	 * @see 	OutputDataport
	 */
	public OutputDataport getOutputDataport() {
		// The cast succeeds only when the source is an OutputDataport.
		return (OutputDataport) this.getSource();
	}
	
	/** 
	 * Gets the model (graph) in which the dataport binding is contained.
	 * @return graph returns the parent graph (model), which contains the graph.
	 */
	public Graph getParentModel() {
		return parentModel;
	}

	/**
	 * Sets the model (graph) in which the vertex is contained.
	 * @param parentModel The parent model, which contains this graph.
	 */
	public void setParentModel(Graph parentModel) {
		this.parentModel = parentModel;
	}
}
