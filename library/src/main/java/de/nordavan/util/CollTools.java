/*
 * Static helpers that sort a copy of a collection, pair two collections element by element, sum
 * integers, map, filter, test all or any elements, and flatten nested collections; the
 * list-producing helpers fill a new ArrayList. Function and Predicate are abstract one-method
 * classes passed into map, filter, all and any. Their combinators (concat, not, equalTo,
 * elementOf) return anonymous subclasses that call the wrapped object only when applied. main runs
 * a small demonstration.
 */
package de.nordavan.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollTools {
	
	/**
	 * Orders by first and uses second only to break ties; a null component on the left side throws
	 * NullPointerException.
	 */
	public static class ComparablePair<T1 extends Comparable<T1>, T2 extends Comparable<T2>> implements Comparable<ComparablePair<T1, T2>> {
		public final T1 first;
		public final T2 second;
		
		public ComparablePair(T1 first, T2 second) {
			this.first = first;
			this.second = second;
		}
		
		@Override
		public int compareTo(ComparablePair<T1, T2> o) {
			int firstResult = this.first.compareTo(o.first);
			if (firstResult != 0) return firstResult;
			return second.compareTo(o.second);
		}
		
	}
	
	public static class ToStringFunction<In> extends Function<In, String> {

		@Override
		public String apply(In in) {
			return in.toString();
		}
		
	}

	/**
	 * Sorting a copy leaves the caller's collection in its original order; Collections.sort is
	 * stable, so equal elements keep their relative order.
	 */
	public static <T extends Comparable<T>> List<T> sorted(Collection<T> comparables) {
		List<T> result = new ArrayList<>(comparables);
		Collections.sort(result);
		return result;
	}
	
	public static <T> List<T> sorted(Collection<T> things, Comparator<T> comparator) {
		List<T> result = new ArrayList<>(things);
		Collections.sort(result, comparator);
		return result;
	}
	
	/**
	 * Stops at the shorter collection, so sizes 3 and 5 give 3 pairs and the last 2 elements are
	 * dropped; pairing follows each collection's iteration order, which for a HashSet is
	 * unspecified.
	 */
	public static <T1 extends Comparable<T1>, T2 extends Comparable<T2>> List<ComparablePair<T1, T2>> zip(
			Collection<T1> l1, 
			Collection<T2> l2) {
		List<ComparablePair<T1, T2>> result = new ArrayList<>();
		Iterator<T1> it1 = l1.iterator();
		Iterator<T2> it2 = l2.iterator();
		while(it1.hasNext() && it2.hasNext()) {
			result.add(new ComparablePair<>(it1.next(), it2.next()));
		}
		return result;
	}
	
	/**
	 * A null element throws NullPointerException on unboxing, and the total wraps silently on int
	 * overflow.
	 */
	public static int sum(Collection<Integer> ints) {
		int sum = 0;
		for (int i : ints) {
			sum += i;
		}
		return sum;
	}
	
	public static abstract class Function<In, Out> {
		public abstract Out apply(In in);
		
		/**
		 * Builds the composition this(func(x)), so the argument function runs first.
		 */
		public <Pre> Function<Pre, Out> concat(final Function<Pre, In> func) {
			return new Function<Pre, Out>() {

				@Override
				public Out apply(Pre in) {
					return Function.this.apply(func.apply(in));
				}
				
			};
		}
	}
	
	public static class MapFunction<In, Out> extends Function<In, Out> {
		
		private final Map<In, Out> map;
		
		public MapFunction(Map<In, Out> map) {
			this.map = map;
		}

		@Override
		public Out apply(In in) {
			// A missing key and a key mapped to null both yield null.
			return map.get(in);
		}
		
	}
	
	public static <In, Out> List<Out> map(Collection<In> in, Function<In, Out> func) {
		List<Out> out = new ArrayList<>();
		for (In inElem : in) {
			out.add(func.apply(inElem));
		}
		return out;
	}
	
	public static abstract class Predicate<T> {
		public abstract boolean test(T elem);
		
		public static <T> Predicate<T> equalTo(final T target) {
			return new Predicate<T>() {

				@Override
				public boolean test(T elem) {
					// Calls equals on the tested element, so testing a null element throws
					// NullPointerException.
					return elem.equals(target);
				}
				
			};
		}
		
		public static <T> Predicate<T> elementOf(final Collection<T> collection) {
			return new Predicate<T>() {

				@Override
				public boolean test(T elem) {
					return collection.contains(elem);
				}
				
			};
		}
		
		public Predicate<T> not() {
			return new Predicate<T>() {

				@Override
				public boolean test(T elem) {
					return !Predicate.this.test(elem);
				}
				
			};
		}
	}
	
	public static <T> List<T> filter(Collection<T> in, Predicate<T> pred) {
		List<T> out = new ArrayList<>();
		for (T elem : in) {
			if (pred.test(elem))
				out.add(elem);
		}
		return out;
	}
	
	/**
	 * An empty collection gives true here and false in any; both return at the first element that
	 * decides the answer.
	 */
	public static <T> boolean all(Collection<T> collection, Predicate<T> predicate) {
		for (T element : collection) {
			if (!predicate.test(element))
				return false;
		}
		return true;
	}
	
	public static <T> boolean any(Collection<T> collection, Predicate<T> predicate) {
		for (T element : collection) {
			if (predicate.test(element))
				return true;
		}
		return false;
	}
	
	/**
	 * Keeps duplicates and appends the inner collections in the outer collection's iteration
	 * order.
	 */
	public static <T> List<T> join(Collection<? extends Collection<T>> colls) {
		List<T> result = new ArrayList<T>();
		for (Collection<T> coll : colls) {
			result.addAll(coll);
		}
		return result;
	}
	
	public static void main(String[] args) {
		List<List<String>> strs = new ArrayList<>();
		strs.add(new ArrayList<String>());
		strs.get(0).add("1");
		strs.get(0).add("2");
		strs.get(0).add("3");
		strs.add(new ArrayList<String>());
		strs.get(1).add("4");
		strs.get(1).add("5");
		strs.get(1).add("6");
		strs.get(1).add("7");
		// The first list has 3 elements and passes, but the second has 4 and fails, so this prints
		// false.
		System.out.println(CollTools.all(strs, new CollTools.Predicate<List<String>>() {

			@Override
			public boolean test(List<String> elem) {
				if (elem.size() < 4)
					return true;
				else
					return false;
			}
			
		}));
		
		// The HashSet's order does not affect the sum: 1 + 3 + 2 + 7 prints 13.
		Collection<Integer> s = new HashSet<>();
		s.add(1);
		s.add(3);
		s.add(2);
		s.add(7);
		System.out.println(CollTools.sum(s));
	}

}
