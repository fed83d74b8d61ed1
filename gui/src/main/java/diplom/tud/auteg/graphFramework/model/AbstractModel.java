package diplom.tud.auteg.graphFramework.model;

import de.nordavan.model.abstractdesign.FunctionBlockInstance;

import diplom.tud.auteg.compare.helper.AbstractVertexComparator;
import diplom.tud.auteg.graphFramework.Graph;
import diplom.tud.auteg.graphFramework.GraphVertex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class represents a graph that consisting of AbstractVertices.
 * The sets of graph edges and vertices returned by an AbstractModel
 * can not be altered.
 *
 */
public class AbstractModel extends Graph {

	/** Set of Vertices. */
	private TreeSet<AbstractVertex> vertexSet = new TreeSet<AbstractVertex>(new AbstractVertexComparator());
	/** 
	 * Set of Dataports.
	 * For every abstract vertex exist two dataport vertices (in and out)
	 * */
	private HashSet<Dataport> dataportSet = new HashSet<Dataport>();	
	/** Set of the connections (bindings) between Dataports. */
	private HashSet<DataportBinding> bindingSet = new HashSet<DataportBinding>();
	
	/** Id of new vertex. */
	private int vertexId = 0;

	/**
	 * AbstractModel constructor. 
	 * It creates an empty model.
	 */
	public AbstractModel() {
		// The base constructor marks the graph as modified.
		super();
	}
	
	/**
	 * AbstractModel copy constructor. 
	 * @param vertexSet Vertex set of the model.
	 * @param dataportSet Dataport set of the model.
	 * @param bindingSet Connection set of the model.
	 */
	public AbstractModel(
			TreeSet<AbstractVertex> vertexSet,
			HashSet<Dataport> dataportSet, 
			HashSet<DataportBinding> bindingSet) 
	{
		// Vertices are copied and given new ids in comparator order by addAbstractVertex.
		this.vertexSet = new TreeSet<AbstractVertex>(new AbstractVertexComparator());
		for (AbstractVertex vertex : vertexSet) { 
			this.addAbstractVertex(new AbstractVertex(vertex));
		} 
		this.dataportSet = new HashSet<Dataport>(dataportSet);

		this.bindingSet = new HashSet<DataportBinding>(bindingSet.size());
		this.bindingSet.clear();
		DataportBinding newBinding = null;
		for (DataportBinding binding : bindingSet) {	
			// The new bindings are attached to the copied vertices, looked up by group equality.
			newBinding = new DataportBinding(
					this.getVertexOfGroup(((AbstractVertex) binding.getSource()).getData()),
					this.getVertexOfGroup(((AbstractVertex) binding.getTarget()).getData()));
			this.addDataportBinding(newBinding);
		}
	}
	
	/**
	 * AbstractModel copy constructor. 
	 * @param model Model which has to be copied.
	 */
	public AbstractModel(AbstractModel model) {
		// Each vertex is copied, and addAbstractVertex assigns it a fresh id and adds its
		// dataports.
		this.vertexSet = new TreeSet<AbstractVertex>(new AbstractVertexComparator());
		for (AbstractVertex vertex : model.vertexSet) { 
			this.addAbstractVertex(new AbstractVertex(vertex));
		} 
		// This set already holds the dataports of the copied vertices, added by addAbstractVertex.
		this.dataportSet = new HashSet<Dataport>(this.dataportSet);

		this.bindingSet = new HashSet<DataportBinding>(model.bindingSet.size());
		this.bindingSet.clear();
		for (DataportBinding binding : model.bindingSet) {			
			AbstractVertex originalSource = (AbstractVertex) binding.getSource();
			AbstractVertex originalTarget = (AbstractVertex) binding.getTarget();			
			
			// Endpoints are looked up by group equality so that the new bindings attach to the
			// copied vertices; every binding endpoint must have a matching group in the copy.
			AbstractVertex newSource = this.getVertexOfGroup(originalSource.getData());
			AbstractVertex newTarget = this.getVertexOfGroup(originalTarget.getData());
			
			DataportBinding newBinding = new DataportBinding(newSource, newTarget);
			this.addDataportBinding(newBinding);
		}
	}

	/**
	 * Adds a single {@link AbstractVertex} to this model.
	 * @param vertex {@link AbstractVertex}that should be added to this model.
	 * @return true if the set of model vertices has changed (i.e. vertex was not already in the set)
	 */
	public boolean addAbstractVertex(AbstractVertex vertex) {
		// TreeSet.add decides duplicates with the comparator, that is the string form, not equals.
		// A rejected vertex keeps its id and parent.
		if (vertexSet.add(vertex)) {
			vertex.setParentModel(this);
			// setting a unique ID for every vertex
			vertex.setId(vertexId);
			vertexId++;
			// The model tracks both dataports of every vertex it holds.
			dataportSet.add(vertex.getInDataport());
			dataportSet.add(vertex.getOutDataport());
			this.modified();
			return true;
		}
		return false;	
	}

	/**
	 * Removes a single {@link AbstractVertex} from this model.
	 * @param vertex The {@link AbstractVertex} that should be removed from this model. 
	 * @return true, if the set of model vertices has changed 
	 * (i.e. the specified {@link AbstractVertex} was in this set)
	 */
	public boolean removeAbstractVertex(AbstractVertex vertex) {
		// The remaining vertices are renumbered 0..n-1 in set order, because distance matrices are
		// indexed by id.
		if (vertexSet.remove(vertex)) {
			dataportSet.remove(vertex.getInDataport());
			dataportSet.remove(vertex.getOutDataport());
			removeDanglingBindings();
			// updating unique ID (their sequence was interrupted)
			vertexId = 0;
			for (AbstractVertex v : vertexSet) {
				v.setId(vertexId);
				vertexId++;
			}
			this.modified();
			return true;
		}
		return false;
	}

	/**
	 * Adds a single {@link DataportBinding} between two {@link AbstractVertex}
	 * to this model.
	 * @param binding The {@link DataportBinding} which should be added to this model.
	 * @return true, if the set of connections has changed 
	 * (i.e. it did not contained specified {@link DataportBinding} before)
	 */
	public boolean addDataportBinding(DataportBinding binding) {
		// Bindings use identity equality, so every new binding object is accepted. Endpoints
		// already present are not added again.
		if (bindingSet.add(binding)) {
			// add binding source and target vertex
			this.addAbstractVertex((AbstractVertex)binding.getSource());
			this.addAbstractVertex((AbstractVertex)binding.getTarget());
			// register binding at vertex
			((AbstractVertex) binding.getSource()).addOutputBinding(binding);
			((AbstractVertex) binding.getTarget()).addInputBinding(binding);
			// register this binding at this model
			bindingSet.add(binding);
			binding.setParentModel(this);
			this.modified();
			return true;
		}
		return false;
	}

	/**
	 * Removes a single {@link DataportBinding} between two {@link AbstractVertex}
	 * from this model.
	 * @param binding The {@link DataportBinding} which should be removed from this model.
	 * @return true, if the set of model bindings has changed 
	 * (i.e. the specified {@link DataportBinding} was in this set)
	 */
	public boolean removeDataportBinding(DataportBinding binding) {
		if (Collections.synchronizedSet(bindingSet).remove(binding)) {
			this.modified();
			return true;
		}
		return false;
	}	

	/**
	 * Removes the bindings whose source or target is no longer a vertex of this model.
	 */
	private void removeDanglingBindings() {
		for (Iterator<DataportBinding> it = bindingSet.iterator(); it.hasNext();) {
			DataportBinding b = it.next();
			if (!vertexSet.contains(b.getSource()) || !vertexSet.contains(b.getTarget()))
				it.remove();
		}
	}

	/**
	 * Removes a group of {@link DataportBinding}s from this model.
	 * @param bindings The {@link DataportBinding}s which should be removed from this model.
	 * @return true, if the set of model bindings has changed 
	 */
	public boolean removeBindings(List<DataportBinding> bindings) {
		if (bindingSet.removeAll(bindings)) {
			this.modified();
			return true;
		}
		return false;
	}

	/**
	 * Removes a group of {@link AbstractVertex}s from this model.
	 * @param vertices The {@link AbstractVertex}s which should be removed from this model.
	 * @return true, if the set of model vertices has changed 
	 */
	public boolean removeVertices(List<AbstractVertex> vertices) {
		// After a removal, ids are renumbered 0..n-1 in set order, as in removeAbstractVertex.
		if (vertexSet.removeAll(vertices)) {
			removeDanglingBindings();
			// updating unique ID (their sequence was interrupted)
			vertexId = 0;
			for (AbstractVertex v : vertexSet) {
				v.setId(vertexId);
				vertexId++;
			}
			this.modified();
			return true;
		}
		return false;
	}
	
	/**
	 * Gets the {@link AbstractVertex} which represents the way to map the specified 
	 * {@link FunctionBlockInstance} in the abstraction into the vertex of the 
	 * abstract model. 
	 * @param fbInstance The {@link FunctionBlockInstance} of the 
	 * abstraction, which is mapped to the vertex in the abstract model.
	 * @return The {@link AbstractVertex} that contains the specified 
	 * {@link FunctionBlockInstance}.
	 */
	public AbstractVertex getVertexOfBlock(FunctionBlockInstance fbInstance ) {
		// Only the first function block of each group is compared; returns null when none matches.
		for (AbstractVertex aVertex : vertexSet) {
			if(aVertex.getData().getFirstFunctionBlock().equals(fbInstance))
				return aVertex;	
		}
		return null;
	}
	
	/**
	 * Gets the set vertex which contains the desired function block group.
	 * @param group Function block group which is searched in the vertex.
	 * @return vertex which contains desired function block group.
	 */
	public AbstractVertex getVertexOfGroup(FunctionBlockGroup group) {
		// Returns null when no vertex holds an equal group.
		for (AbstractVertex vertex : vertexSet)
			if (vertex.getData().equals(group))
				return vertex;
		return null;
	}

	/**
	 * @see Graph#getEdges()
	 */
	@Override
	public Set<DataportBinding> getEdges() {
		// This is a read-only view backed by the live set, so later changes to the model show
		// through it.
		return Collections.unmodifiableSet(bindingSet);
	}
	
	/**
	 * @see Graph#getVertices()
	 */
	@Override
	public Set<AbstractVertex> getVertices() {
		return Collections.unmodifiableSet(vertexSet);
	}
	
	/**
	 * @return Returns a read-only and unmodifiable set of graph dataports.
	 */
	public Set<Dataport> getDataportSet() {
		return Collections.unmodifiableSet(dataportSet);
	}

	/** 
	 * Returns a set of vertices, which are within specified maximum distance.
	 * of a certain vertex.
	 * @param startVertex The specified vertex.
	 * @param maxDistance The defined maximum distance.
	 * @return The set of vertices within the maximum distance around the initial vertex.
	 */
	@Override
	public Set<? extends GraphVertex> getVerticesByMaxDistances(GraphVertex startVertex, int maxDistance) {
		// result set
		Set<GraphVertex> foundVertexSet = new HashSet<GraphVertex>();

		// get id of start vertex
		int startVertexId = startVertex.getId();

		for(int i = 0; i<this.getVertices().size();i++) { // compare startVertex with all other vertices
			if(!(i == startVertexId))					// not compare start vertex with itself
			if(!(i == startVertexId)) // not compare start vertex with itself
				if(this.getDistance(startVertexId, i) <= maxDistance 
						|| this.getDistance(i, startVertexId) <= maxDistance)  {// are these vertices within maxDistance
					GraphVertex foundVertex = this.getVertexByID(i);
					foundVertexSet.add(foundVertex);
				}
		}
		return foundVertexSet;
	}

	/**
	 * Returns whether the model is equal to the comparison model or not.
	 * @param obj The comparison model which should be tested, if it is equal to the current.
	 * @return true, if both model are equal.
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Only the vertex sets are compared, and containsAll on a TreeSet uses the comparator's
		// string order. Bindings and dataports are ignored.
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		AbstractModel model = (AbstractModel) obj;
		if (!(model.vertexSet.containsAll(this.vertexSet) && this.vertexSet.containsAll(model.vertexSet))) 
			return false;
		return true;
	}

	/**
	 * Returns the hash code of the model.
	 * @return hash code of the model.
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash is a sum over the vertex groups, so it does not depend on order. Example: two
		// groups with hashes 1 and 2 give 7 + 3 + 6 = 16.
		int hash = 7;
		for (AbstractVertex vertex : vertexSet) {
			hash += 3 * vertex.getData().hashCode();
		}
		return hash;
	}
}
