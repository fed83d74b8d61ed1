/*
 * A multimap that keeps each key's values in a LinkedList, in insertion order, duplicates
 * included.
 */
package de.nordavan.collection;

import java.util.LinkedList;
import java.util.List;

public class OneToOrderedNMap<K,V> extends AbstractOneToNMap<K, V, List<V>> {

	@Override
	public List<V> createEmptyCollection() {
		return new LinkedList<V>();
	}

}
