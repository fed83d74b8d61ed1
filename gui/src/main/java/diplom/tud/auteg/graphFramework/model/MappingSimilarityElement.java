package diplom.tud.auteg.graphFramework.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A mapping of detailed to abstract vertices with its similarity. The natural order puts the more
 * similar mapping first.
 */
public class MappingSimilarityElement implements Comparable<MappingSimilarityElement> {

	/** The pairs of the mapping, in the order given. */
	private List<VertexPair> mapping;
	private double similarity;

	/**
	 * @param mapping
	 *            the pairs of the mapping; they are copied
	 * @param similarity
	 *            the similarity of the mapping
	 */
	public MappingSimilarityElement(Collection<VertexPair> mapping, double similarity) {
		this.mapping = new ArrayList<VertexPair>(mapping);
		this.similarity = similarity;
	}

	/**
	 * @return the pairs of the mapping, read-only
	 */
	public List<VertexPair> getMapping() {
		return Collections.unmodifiableList(mapping);
	}

	/**
	 * @return the first pair of the mapping
	 */
	public VertexPair getFirstVertexPair() {
		return mapping.get(0);
	}

	/**
	 * @return the similarity of the mapping
	 */
	public double getSimilarity() {
		return similarity;
	}

	/**
	 * Orders by descending similarity.
	 * 
	 * @see java.lang.Comparable#compareTo(Object)
	 */
	@Override
	public int compareTo(MappingSimilarityElement other) {
		return Double.compare(other.similarity, similarity);
	}
}
