package diplom.tud.auteg.graphFramework.model;

/**
 * A mapped pair together with a mapped pair of its neighbours; the key of the neighbour
 * similarities in the comparison. Equal when both pairs are equal.
 */
public class PairOfVertexPairs {

	private VertexPair pair;
	private VertexPair neighborPair;

	/**
	 * @param pair
	 *            the mapped pair
	 * @param neighborPair
	 *            the mapped pair of neighbours
	 */
	public PairOfVertexPairs(VertexPair pair, VertexPair neighborPair) {
		this.pair = pair;
		this.neighborPair = neighborPair;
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
		PairOfVertexPairs other = (PairOfVertexPairs) obj;
		return pair.equals(other.pair) && neighborPair.equals(other.neighborPair);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return 31 * pair.hashCode() + neighborPair.hashCode();
	}
}
