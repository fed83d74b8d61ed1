/*
 * A multimap that keeps each key's values in a HashSet, so a repeated value is stored once.
 */
package de.nordavan.collection;

import java.util.HashSet;
import java.util.Set;

public class OneToNMap<K, V> extends AbstractOneToNMap<K, V, Set<V>> {

	@Override
	public Set<V> createEmptyCollection() {
		return new HashSet<V>();
	}
}
