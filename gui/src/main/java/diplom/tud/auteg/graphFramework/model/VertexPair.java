package diplom.tud.auteg.graphFramework.model;

/**
 * A detailed vertex together with the abstract vertex it is mapped to. Pairs are equal when both
 * vertices are equal, and they are ordered by the ids of the detailed and then the abstract vertex,
 * which is unambiguous for the vertices of one detailed and one abstract model.
 */
public class VertexPair implements Comparable<VertexPair> {

	private DetailedVertex detailedVertex;
	private AbstractVertex abstractVertex;

	/**
	 * @param detailedVertex
	 *            the detailed vertex
	 * @param abstractVertex
	 *            the abstract vertex it is mapped to
	 */
	public VertexPair(DetailedVertex detailedVertex, AbstractVertex abstractVertex) {
		this.detailedVertex = detailedVertex;
		this.abstractVertex = abstractVertex;
	}

	/**
	 * @return the detailed vertex
	 */
	public DetailedVertex getDetailedVertex() {
		return detailedVertex;
	}

	/**
	 * @return the abstract vertex
	 */
	public AbstractVertex getAbstractVertex() {
		return abstractVertex;
	}

	/**
	 * @see java.lang.Comparable#compareTo(Object)
	 */
	@Override
	public int compareTo(VertexPair other) {
		int result = Integer.compare(detailedVertex.getId(), other.detailedVertex.getId());
		return (result != 0) ? result : Integer.compare(abstractVertex.getId(), other.abstractVertex.getId());
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		VertexPair pair = (VertexPair) obj;
		return detailedVertex.equals(pair.detailedVertex) && abstractVertex.equals(pair.abstractVertex);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return 31 * detailedVertex.hashCode() + abstractVertex.hashCode();
	}

	/**
	 * @return "detailed vertex --> abstract vertex"
	 */
	@Override
	public String toString() {
		return detailedVertex + " --> " + abstractVertex;
	}
}
