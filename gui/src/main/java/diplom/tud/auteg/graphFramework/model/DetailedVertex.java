package diplom.tud.auteg.graphFramework.model;

import de.nordavan.model.detaileddesign.FunctionalProfileInstance;

import diplom.tud.auteg.graphFramework.Graph;
import diplom.tud.auteg.graphFramework.GraphVertex;

/**
 * This class is used to define detailed vertices in a {@link DetailedModel}: one functional
 * profile instance, local or reference, of a detailed design with an {@link InputDataport} and an
 * {@link OutputDataport}.
 */
public class DetailedVertex extends GraphVertex {

	/** The id, assigned by the owning model. */
	private int id;
	private InputDataport inDataport;
	private OutputDataport outDataport;
	/** The functional profile instance of this vertex. */
	private FunctionalProfileInstance data;
	/** The parent model of this vertex. */
	private DetailedModel parentModel;
	/** The abstract vertex this vertex is mapped to beforehand, or null. */
	private AbstractVertex pretendedMapping = null;

	/**
	 * Creates the vertex of a functional profile instance with its two dataports.
	 * 
	 * @param data
	 *            the functional profile instance of the vertex
	 */
	public DetailedVertex(FunctionalProfileInstance data) {
		super(GraphVertex.VertexKind.VERTEX);
		this.data = data;

		this.inDataport = new InputDataport();
		this.inDataport.setParentVertex(this);

		this.outDataport = new OutputDataport();
		this.outDataport.setParentVertex(this);
	}

	/**
	 * Provides the dataport of this vertex through which the shortest path to or from the
	 * destination vertex runs: the output dataport if the path leads from this vertex to it, the
	 * input dataport if it leads from it to this vertex.
	 * 
	 * @param destVertex
	 *            a vertex of the same model
	 * @return the dataport, or null if the vertices are not connected or equal
	 */
	public Dataport getDataportConnectedToVertex(DetailedVertex destVertex) {
		if (!(destVertex.getParentModel() == this.getParentModel()))
			throw new IllegalArgumentException("destVertex have to belong to the same model.");

		double d = this.parentModel.getDistance(this, destVertex);
		if (d == Graph.INFINITE || d == 0) {
			return null;
		}
		return (d > 0) ? outDataport : inDataport;
	}

	/**
	 * @return the parent model of this vertex
	 */
	public DetailedModel getParentModel() {
		return parentModel;
	}

	/**
	 * @param parentModel
	 *            the parent model of this vertex
	 */
	public void setParentModel(DetailedModel parentModel) {
		this.parentModel = parentModel;
	}

	/**
	 * @see GraphVertex#getParentGraph()
	 */
	@Override
	public Graph getParentGraph() {
		return parentModel;
	}

	/**
	 * @return the functional profile instance of this vertex
	 */
	@Override
	public FunctionalProfileInstance getData() {
		return data;
	}

	/**
	 * @return the abstract vertex this vertex is mapped to beforehand, or null
	 */
	public AbstractVertex getPretendedMapping() {
		return pretendedMapping;
	}

	/**
	 * @param pretendedMapping
	 *            the abstract vertex this vertex is mapped to beforehand
	 */
	public void setPretendedMapping(AbstractVertex pretendedMapping) {
		this.pretendedMapping = pretendedMapping;
	}

	/**
	 * @see GraphVertex#getId()
	 */
	@Override
	public int getId() {
		return id;
	}

	/**
	 * Sets the id of the vertex; used by {@link DetailedModel}.
	 * 
	 * @param id
	 *            the id of the vertex in its model
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The local name of the profile instance followed by the id, e.g. "Dimmer3".
	 * 
	 * @see GraphVertex#toString()
	 */
	@Override
	public String toString() {
		return data.getLocalName() + id;
	}
}
