package diplom.tud.auteg.graphFramework.model;

import de.nordavan.model.detaileddesign.FunctionalProfileInstance;

import diplom.tud.auteg.compare.helper.DetailedVertexComparator;
import diplom.tud.auteg.graphFramework.Graph;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class represents a graph that consists of {@link DetailedVertex}es, one per functional
 * profile instance of a detailed design, joined by the bindings between them. The sets of graph
 * edges and vertices returned by a DetailedModel can not be altered.
 */
public class DetailedModel extends Graph {

	/** Set of vertices. */
	private TreeSet<DetailedVertex> vertexSet = new TreeSet<DetailedVertex>(new DetailedVertexComparator());
	/** Set of the bindings between the vertices. */
	private HashSet<DataportBinding> bindingSet = new HashSet<DataportBinding>();

	/** Id of the next vertex. */
	private int vertexId = 0;

	/**
	 * Creates an empty model.
	 */
	public DetailedModel() {
		super();
	}

	/**
	 * Adds a vertex to this model and gives it the next id. The id is set before the vertex
	 * enters the set, since it is part of the string the set orders by: two instances of the same
	 * local name stay two vertices.
	 * 
	 * @param vertex
	 *            a vertex that belongs to no model yet
	 * @return true, if the vertex was added
	 */
	public boolean addDetailedVertex(DetailedVertex vertex) {
		if (vertex.getParentModel() != null) {
			return false;
		}
		vertex.setId(vertexId);
		vertexSet.add(vertex);
		vertex.setParentModel(this);
		vertexId++;
		this.modified();
		return true;
	}

	/**
	 * Adds a binding between two vertices of this model.
	 * 
	 * @param binding
	 *            the binding to add
	 * @return true, if the binding was added; a binding with an end outside this model (a
	 *         profile instance of another design) is not
	 */
	public boolean addDataportBinding(DataportBinding binding) {
		if (binding.getSource() == null || binding.getTarget() == null
				|| binding.getSource().getParentGraph() != this || binding.getTarget().getParentGraph() != this) {
			return false;
		}
		if (bindingSet.add(binding)) {
			binding.setParentModel(this);
			this.modified();
			return true;
		}
		return false;
	}

	/**
	 * Gets the vertex of a functional profile instance.
	 * 
	 * @param profile
	 *            the functional profile instance
	 * @return the vertex whose data is the instance, or null
	 */
	public DetailedVertex getVertexOfProfile(FunctionalProfileInstance profile) {
		for (DetailedVertex vertex : vertexSet) {
			if (vertex.getData() == profile)
				return vertex;
		}
		return null;
	}

	/**
	 * @see Graph#getEdges()
	 */
	@Override
	public Set<DataportBinding> getEdges() {
		return Collections.unmodifiableSet(bindingSet);
	}

	/**
	 * @see Graph#getVertices()
	 */
	@Override
	public Set<DetailedVertex> getVertices() {
		return Collections.unmodifiableSet(vertexSet);
	}
}
