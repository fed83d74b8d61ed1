/*
 * Maps each key to a collection of values but shows the Map interface as one entry per key-value
 * pair. A private HashMap holds the collections. Each collection comes from the subclass's
 * createEmptyCollection the first time put sees its key. size counts values across all keys. The
 * read-only entry set walks the keys and then each key's values.
 */
package de.nordavan.collection;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class AbstractOneToNMap<K, V, C extends Collection<V>> implements Map<K, V> {
	
	/**
	 * Looks one value ahead: after each step, currentKey and nextValue hold the pair that next()
	 * returns, and hasNextValue says whether that pair exists.
	 */
	private class OneToNMapEntryIterator implements Iterator<Entry<K, V>> {
		
		private Iterator<K> keyIterator =null;
		private Iterator<V> valueIterator = null;
		
		K currentKey = null;
		K nextKey = null;
		V nextValue = null;
		boolean hasNextKey = false;
		boolean hasNextValue = false;
		
		public OneToNMapEntryIterator() {
			keyIterator = map.keySet().iterator();
			// With no keys, valueIterator stays null and hasNextValue stays false, so hasNext
			// reports false and fetchNextValue is never reached.
			if(keyIterator.hasNext()) {
				this.currentKey = keyIterator.next();
				this.hasNextKey = keyIterator.hasNext();
				this.nextKey = hasNextKey? keyIterator.next() : null;
				valueIterator = map.get(currentKey).iterator();
				fetchNextValue();
			} 	
		}

		/**
		 * Skips keys whose collections are empty. For example, with a->[1], b->[], c->[2], after
		 * (a,1) is returned the loop passes b, leaving currentKey c and nextValue 2.
		 */
		private void fetchNextValue() {
			while(!valueIterator.hasNext() && hasNextKey) {
				currentKey = nextKey;
				hasNextKey = keyIterator.hasNext();
				nextKey = hasNextKey? keyIterator.next() : null;
				valueIterator = map.get(currentKey).iterator();
			}
			hasNextValue = valueIterator.hasNext();
			nextValue = hasNextValue? valueIterator.next() : null;
		}

		@Override
		public boolean hasNext() {
			return this.hasNextValue;
		}

		@Override
		public Entry<K, V> next() {
			if(!hasNextValue) throw new NoSuchElementException();
			
			// The entry is built before advancing, because the call below moves the fields on to
			// the following value.
			Entry<K, V> ret = new OneToNMapEntry(currentKey, nextValue);
			fetchNextValue();
			
			return ret;
		}

		@Override
		public void remove() {
			// not supported
			throw new UnsupportedOperationException();
		}
		
	}

	/**
	 * put and the remove methods never leave a key with an empty collection, but one emptied
	 * through getCollection stays.
	 */
	private Map<K, C> map = new HashMap<K, C>();

	@Override
	public void clear() {
		this.map.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return this.map.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		for (C valueSet : this.map.values()) {
			if (valueSet.contains(value)) return true;
		}
		return false;

	}
	
	private class OneToNMapEntry implements Entry<K, V> {
		
		private K key;
		private V value;
		
		public OneToNMapEntry(K key, V value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public K getKey() {
			return this.key;
		}

		@Override
		public V getValue() {
			return this.value;
		}

		@Override
		public V setValue(V value) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public String toString() {
			return this.key.toString() + "=" + this.value.toString();
		}
		
		
	}
	
	private class OneToNMapEntrySet extends AbstractSet<Map.Entry<K, V>>{
		@Override
		public Iterator<Entry<K, V>> iterator() {
			return new OneToNMapEntryIterator();
		}

		@Override
		public boolean contains(Object o) {
			if(!(o instanceof Map.Entry<?, ?>)) return false;
			
			@SuppressWarnings("unchecked")
			Map.Entry<K, V> e = (Map.Entry<K, V>)o;
			if(!map.containsKey(e.getKey())) return false;
			
			C valueSet = map.get(e.getKey());
			return valueSet.contains(e.getValue());
		}
		
		@Override
		public boolean remove(Object o) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public int size() {
			return getSize();
		}

		@Override
		public void clear() {
			throw new UnsupportedOperationException();
		}
		
	}
	
	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return new OneToNMapEntrySet();
	}

	/**
	 * For a HashSet the first value is unspecified; for a LinkedList it is the earliest one added.
	 * An absent key also gives null.
	 */
	@Override
	public V get(Object key) {
		C valueSet = this.map.get(key);
		if (valueSet == null) return null;
		Iterator<V> iter = valueSet.iterator();
		return iter.hasNext() ? iter.next() : null;
	}

	/**
	 * Returns the stored collection itself, so changes made through it change this map.
	 */
	public C getCollection(Object key) {
		return this.map.get(key);
	}

	@Override
	public boolean isEmpty() {
		return this.map.isEmpty();
	}

	/**
	 * A live view: removing a key through it drops all of that key's values.
	 */
	@Override
	public Set<K> keySet() {
		return this.map.keySet();
	}
	
	public abstract C createEmptyCollection();

	/**
	 * Adds the specified value to the collection of values associated with the
	 * specified key. If the key is not mapped yet, a new collection is created
	 * for it.
	 * 
	 * @param key
	 * @param value
	 * @return null
	 */
	@Override
	public V put(K key, V value) {
		if(!map.containsKey(key)) {
			C valueSet = createEmptyCollection();
			valueSet.add(value);
			map.put(key, valueSet);
		} else {
			C valueSet = map.get(key);
			valueSet.add(value);
		}
		// Return null due to behaviour of 1:N relations
		return null;
	}

	public void putAll(K key, Collection<? extends V> collection) {
		for (V value : collection) {
			put(key, value);
		}
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> t) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Drops every value of the key and returns null whether or not the key was present.
	 */
	@Override
	public V remove(Object key) {
		this.map.remove(key);
		return null;
	}

	/**
	 * Removes one occurrence of the value and reports whether anything was removed. A key left
	 * with no values is dropped.
	 */
	public boolean removeEntry(Object key, Object value) {
		boolean entryRemoved = false;
		if (this.map.containsKey(key)) {
			C valueSet = this.map.get(key);
			entryRemoved = valueSet.remove(value);
			if(entryRemoved && valueSet.isEmpty()) {
				this.map.remove(key);
			}
		}
		return entryRemoved;
	}
	
	public boolean removeValue(Object value) {
		boolean valueRemoved = false;
		// Keys are removed after the loop, because removing from the HashMap while iterating its
		// key set would throw ConcurrentModificationException.
		Set<K> keysToRemove = new HashSet<K>();
		for(K key : this.map.keySet()) {
			C valueSet = this.map.get(key);
			if(valueSet.contains(value)) {
				valueRemoved = true;
				valueSet.remove(value);
				if(valueSet.isEmpty()) {
					keysToRemove.add(key);
				}
			}
		}
		for(K key : keysToRemove) {
			this.map.remove(key);
		}
		return valueRemoved;
	}
	
	/**
	 * Sums the collection sizes, so a->[1,2], b->[3] gives 3 although there are two keys.
	 */
	private int getSize() {
		int size = 0;
		for(K key : this.map.keySet()) {
			size += this.map.get(key).size();
		}
		return size;
	}
	
	@Override
	public int size() {
		return getSize();
	}

	@Override
	public Collection<V> values() {
		// A new set built on each call, not a view: duplicates collapse, so a->[1,1], b->[1]
		// yields {1} while size() is 3.
		Set<V> valueSet = new HashSet<V>();
		for(K key : this.map.keySet()) {
			valueSet.addAll(this.map.get(key));
		}
		return valueSet;
	}

	@Override
	public String toString() {
		return this.map.toString();
	}
	
}
