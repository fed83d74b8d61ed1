package diplom.tud.auteg.compare.helper;

import diplom.tud.auteg.graphFramework.model.AbstractVertex;

import java.util.Comparator;

/**
 * This class is used as default comparator in the TreeSet of vertices. 
 * @see	AbstractModel#vertexSet
 *
 */
public class AbstractVertexComparator implements Comparator<AbstractVertex> {

	/**
	 * @see Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(AbstractVertex av1, AbstractVertex av2) {
		// Vertices are ordered by their string form only, so a TreeSet using this comparator
		// treats two vertices with equal strings as one element.
		String nameOne = av1.toString();
		String nameTwo = av2.toString();
		return nameOne.compareTo(nameTwo);
	}

}
