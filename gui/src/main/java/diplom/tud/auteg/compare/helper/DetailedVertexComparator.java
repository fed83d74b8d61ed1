package diplom.tud.auteg.compare.helper;

import diplom.tud.auteg.graphFramework.model.DetailedVertex;

import java.util.Comparator;

/**
 * This class is used as default comparator in the TreeSet of vertices. 
 * @see	DetailedModel#vertexSet
 *
 */
public class DetailedVertexComparator implements Comparator<DetailedVertex> {

	/**
	 * @see Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(DetailedVertex dv1, DetailedVertex dv2) {
		// Vertices are ordered by their string form only, so a TreeSet using this comparator
		// treats two vertices with equal strings as one element.
		String nameOne = dv1.toString();
		String nameTwo = dv2.toString();
		return nameOne.compareTo(nameTwo);
	}

}
